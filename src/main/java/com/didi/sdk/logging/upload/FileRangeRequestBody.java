package com.didi.sdk.logging.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;

/**
 * Streams only the byte range [offset, offset + byteCount) of the file, so one file can be
 * uploaded as several separate parts.
 */
public class FileRangeRequestBody extends RequestBody {

    private static final MediaType multipartFormType = MediaType.parse("multipart/form-data");

    private final MediaType mediaType;

    private final File file;

    private final long offset;

    private final long byteCount;

    public FileRangeRequestBody(MediaType mediaType, File file, long offset, long byteCount) {
        this.mediaType = mediaType;
        this.file = file;
        this.offset = offset;
        this.byteCount = byteCount;

    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return byteCount;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Buffer buffer = new Buffer();
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            randomAccessFile.seek(offset);
            // The whole range is read into one array, so byteCount must fit in an int and in
            // memory. The range is read fully; if the file ends before the range does, an
            // EOFException is thrown before anything reaches the sink.
            byte[] bytes = new byte[(int) byteCount];
            randomAccessFile.readFully(bytes);
            buffer.write(bytes);
            // Exactly byteCount bytes are written, which matches contentLength.
            sink.write(buffer, byteCount);
        } finally {
            Util.closeQuietly(randomAccessFile);
            Util.closeQuietly(buffer);
        }
    }

    /**
     * Every body built here carries the multipart/form-data type. Only a null file is rejected;
     * offset and byteCount are not checked.
     */
    public static FileRangeRequestBody fromFileRange(File file, long offset, long byteCount) {
        if (file == null) throw new NullPointerException("content == null");
        FileRangeRequestBody fileRangeRequestBody = new FileRangeRequestBody(multipartFormType, file, offset, byteCount);
        return fileRangeRequestBody;
    }
}
