package com.didi.dimina.container.jsbridge.network;

import androidx.annotation.Nullable;

import didihttp.ab;
import didihttp.x;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.jetbrains.annotations.NotNull;

class ProgressRequestBody extends ab {
    private final ab delegate;
    public final ProgressListener listener;

    ProgressRequestBody(ab delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    @Nullable
    public x a() {
        return delegate.a();
    }

    @Override
    public long b() throws IOException {
        return delegate.b();
    }

    @Override
    public void a(@NotNull BufferedSink sink) throws IOException {
        final long totalLength = b();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            public void write(@NotNull Buffer source, long byteCount) throws IOException {
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalLength);
                }
                super.write(source, byteCount);
            }
        });

        delegate.a(progressSink);
        progressSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }
}
