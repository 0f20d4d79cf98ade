/*
 * Wraps an OkHttp response body so that reading it reports progress. source() routes the wrapped
 * body's bytes through a counting InputStream, which tells the listener how many bytes have been
 * read out of the content length. Without a listener it returns the wrapped source directly. The
 * wrapping source is kept so that close() can release it.
 */
package com.didi.dimina.container.jsbridge.network;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final ProgressListener listener;
    /**
     * Set only when source() builds a counting wrapper; close() closes it.
     */
    private BufferedSource source;

    ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // With no listener there is no counting, so the wrapped source is returned as is.
        if (listener == null) {
            return delegate.source();
        } else {
            InputStream progressInputStream = new ProgressInputStream(
                    delegate.source().inputStream(),
                    listener,
                    contentLength()
            );
            // Each call builds a new wrapper whose byte count starts at zero, and it replaces the
            // stored one.
            source = Okio.buffer(Okio.source(progressInputStream));
            return source;
        }
    }

    @Override
    public void close() {
        // Only the wrapper from source() is closed, which closes the wrapped body's stream through
        // ProgressInputStream. Exceptions are printed, not thrown.
        if (source != null) {
            try {
                source.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Counts bytes read from the wrapped stream and reports each running total to the listener.
     */
    private static class ProgressInputStream extends InputStream {
        private final InputStream stream;
        private final ProgressListener listener;
        private final long totalLength;
        private long bytesRead = 0;

        ProgressInputStream(InputStream is, ProgressListener listener, long totalLength) {
            this.stream = is;
            this.listener = listener;
            this.totalLength = totalLength;
        }

        @Override
        public int read() throws IOException {
            int data = stream.read();
            // A negative total, as with an unknown length, reports -1 for both values on every
            // read, including end of stream.
            if (totalLength < 0) {
                listener.onProgress(-1, -1);
                return data;
            }
            // End of stream (-1) is not counted and sends no report.
            if (data >= 0) {
                bytesRead++;
                listener.onProgress(bytesRead, totalLength);
            }
            return data;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int size = stream.read(b, off, len);
            if (totalLength < 0) {
                listener.onProgress(-1, -1);
                return size;
            }
            // For example, with a total of 1000 and reads of 600 then 400, the listener gets
            // 600/1000 and then 1000/1000; the final -1 read is not reported.
            if (size >= 0) {
                bytesRead += size;
                listener.onProgress(bytesRead, totalLength);
            }
            return size;
        }

        @Override
        public void close() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
