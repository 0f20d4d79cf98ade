/*
 * Wraps an OkHttp request body so that, while the body is written to the network, the running
 * count of bytes written and the total length are reported to a listener. Content type and length
 * come from the wrapped body.
 */
package com.didi.dimina.container.jsbridge.network;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;

class ProgressRequestBody extends RequestBody {
    private final RequestBody delegate;
    public final ProgressListener listener;

    ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(@NotNull BufferedSink sink) throws IOException {
        // Read once before writing; it is -1 when the wrapped body's length is unknown.
        final long totalLength = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            public void write(@NotNull Buffer source, long byteCount) throws IOException {
                // Counts at each write the buffer pushes through, so reports arrive in chunks
                // rather than per byte, and the last one equals the total.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalLength);
                }
                super.write(source, byteCount);
            }
        });

        delegate.writeTo(progressSink);
        // The flush pushes bytes still held by the Okio buffer through the counting sink; without
        // it the final data and progress would not reach sink.
        progressSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }
}
