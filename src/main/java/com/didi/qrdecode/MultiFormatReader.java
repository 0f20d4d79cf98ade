/*
 * Decodes a binary bitmap by trying a list of readers in order and returning the first result. The
 * list comes from the POSSIBLE_FORMATS hint: a one-dimensional reader for any linear format, a QR
 * reader for QR_CODE, and a QR reader alone when neither applies. EAN-8 and EAN-13 results must be
 * seen twice. The first decode of a text is cached and reported as not found, and a later decode
 * of the same text is returned.
 */
package com.didi.qrdecode;

import com.didi.dqr.oned.MultiFormatOneDReader;
import com.didi.dqr.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 组合多个解码器进行解码
 */
public final class MultiFormatReader implements Reader {
    public DecodeOptions options;
    private Map<DecodeHintType, ?> hints;
    private Reader[] readers;

    // cache some decoded results
    private Map<String, Result> resultCache = new HashMap<>();
    /**
     * Holds the cached texts in insertion order so the oldest can be evicted from resultCache.
     */
    private List<String> cacheKeys = new LinkedList<>();

    /**
     * 解码一个二进制图像, 如果找不到任何条码显示NotFoundException异常
     *
     */
    @Override
    public Result decode(BinaryBitmap image, DecodeOptions options) throws NotFoundException {
        // setHints receives the stored field, so each decode call replaces the readers with new
        // instances built from the same hints. The options set here then apply to this decode and
        // to later decodeBitmap calls.
        setHints(hints);
        this.options = options;
        return decodeWithReaders(image);
    }

    /**
     * 解码一个二进制图像, 如果还没有解码器则先创建默认解码器
     *
     */
    public Result decodeBitmap(BinaryBitmap image) throws NotFoundException {
        // Builds the QR-only default readers the first time. After that it reuses the existing
        // readers and whatever options were last set.
        if (readers == null) {
            setHints(null);
        }
        return decodeWithReaders(image);
    }

    /**
     * 设置解码提示, 并据此创建解码器
     *
     */
    public void setHints(Map<DecodeHintType, ?> hints) {
        this.hints = hints;

        @SuppressWarnings("unchecked")
        Collection<BarcodeFormat> formats = hints == null ? null :
                (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        Collection<Reader> readers = new ArrayList<>();
        if (formats != null) {
            // The one-dimensional reader is added before the QR reader, so it is tried first when
            // both are present.
            boolean addOneDReader = formats.contains(BarcodeFormat.UPC_A) ||
                    formats.contains(BarcodeFormat.UPC_E) ||
                    formats.contains(BarcodeFormat.EAN_13) ||
                    formats.contains(BarcodeFormat.EAN_8) ||
                    formats.contains(BarcodeFormat.CODABAR) ||
                    formats.contains(BarcodeFormat.CODE_39) ||
                    formats.contains(BarcodeFormat.CODE_93) ||
                    formats.contains(BarcodeFormat.CODE_128) ||
                    formats.contains(BarcodeFormat.ITF) ||
                    formats.contains(BarcodeFormat.RSS_14) ||
                    formats.contains(BarcodeFormat.RSS_EXPANDED);
            if (addOneDReader) {
                readers.add(new MultiFormatOneDReader(hints));
            }
            if (formats.contains(BarcodeFormat.QR_CODE)) {
                readers.add(new QRCodeReader());
            }
        }
        if (readers.isEmpty()) {
            readers.add(new QRCodeReader());
        }

        this.readers = readers.toArray(new Reader[readers.size()]);
    }

    @Override
    public void reset() {
        Reader[] readers = this.readers;
        if (readers != null) {
            for (Reader reader : readers) {
                reader.reset();
            }
        }
    }

    private Result decodeWithReaders(BinaryBitmap image) throws NotFoundException {
        Reader[] readers = this.readers;
        if (readers != null) {
            for (Reader reader : readers) {
                try {
                    Result result = reader.decode(image, options);
                    // EAN results are only returned once the same text was decoded before
                    if (result.format == BarcodeFormat.EAN_8 || result.format == BarcodeFormat.EAN_13) {
                        synchronized (resultCache) {
                            // A hit returns the result but leaves it in the cache, so key order
                            // stays by first sighting rather than by last use.
                            if (resultCache.containsKey(result.text)) {
                                return result;
                            } else {
                                String key = result.text;
                                if (key != null) {
                                    resultCache.put(key, result);
                                    cacheKeys.add(key);
                                    // Capped at 10 entries: the 11th distinct text evicts the
                                    // first one cached.
                                    if (resultCache.size() > 10) {
                                        key = cacheKeys.remove(0);
                                        resultCache.remove(key);

                                    }
                                }
                                // Also reached when the text is null, so an EAN result with null
                                // text is never returned.
                                throw NotFoundException.getNotFoundInstance();
                            }
                        }
                    }
                    return result;
                } catch (ReaderException re) {
                    // continue
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
