/*
 * Decodes one-dimensional barcodes by scanning up to 30 rows outwards from the middle of the
 * image. Each row is converted to zxing's BitArray and handed to zxing's multi-format one-D
 * reader, first as read and then reversed. The hints' format list is translated to zxing's types
 * once, in the constructor. The first row that decodes wins, and its text and format are mapped
 * back to this package's Result and enum.
 */
package com.didi.dqr.oned;

import com.didi.dqr.common.BitArray;
import com.didi.dqr.common.Utils;
import com.didi.qrdecode.BarcodeFormat;
import com.didi.qrdecode.BinaryBitmap;
import com.didi.qrdecode.DecodeHintType;
import com.didi.qrdecode.DecodeOptions;
import com.didi.qrdecode.NotFoundException;
import com.didi.qrdecode.Reader;
import com.didi.qrdecode.Result;
import com.google.zxing.ReaderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 一维码解码器: reads rows from the middle of the image outwards (forwards and reversed) and hands
 * each to zxing's one-D readers until one decodes.
 */
public final class MultiFormatOneDReader implements Reader {

    private static final int MAX_ROWS = 15;

    private final Map hints;
    private final com.google.zxing.oned.MultiFormatOneDReader delegate;

    @SuppressWarnings("unchecked")
    public MultiFormatOneDReader(Map hints) {
        this.hints = hints;
        this.delegate = new com.google.zxing.oned.MultiFormatOneDReader(toZxingHints(hints));
    }

    /** The hint's formats under zxing's own key and enum, so zxing's one-D readers keep to them. */
    private static Map<com.google.zxing.DecodeHintType, ?> toZxingHints(Map hints) {
        // Only a Collection of this package's BarcodeFormat values is carried over, each looked up
        // by name in zxing's enum; anything else gives null hints to the delegate.
        Object formats = hints == null ? null : hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (!(formats instanceof Collection)) {
            return null;
        }
        List<com.google.zxing.BarcodeFormat> zFormats = new ArrayList<>();
        for (Object format : (Collection) formats) {
            zFormats.add(com.google.zxing.BarcodeFormat.valueOf(((BarcodeFormat) format).name()));
        }
        return Collections.singletonMap(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, zFormats);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Result decode(BinaryBitmap image, DecodeOptions options) throws NotFoundException {
        int height = image.getHeight();
        int middle = height / 2;
        // Spreads the 30 rows over the height: a height of 300 gives a step of 10, while a height
        // of 20 gives 0, which is raised to 1.
        int rowStep = Math.max(1, height / (MAX_ROWS * 2));
        BitArray row = null;
        for (int i = 0; i < MAX_ROWS * 2; i++) {
            // i = 0 to 4 give offsets 0, 10, 10, 20, 20, so with middle 150 the rows are 150, 140,
            // 160, 130, 170.
            int offset = ((i + 1) / 2) * rowStep;
            int y = middle + (i % 2 == 0 ? offset : -offset);
            // Offsets only grow, so the first row that falls outside the image ends the whole
            // scan.
            if (y < 0 || y >= height) {
                break;
            }
            // Reuses the same row array from one row to the next; getBlackRow clears it before
            // filling.
            row = image.getBlackRow(y, row);
            com.google.zxing.common.BitArray zRow = Utils.toZxing(row);
            // reverse() flips zRow in place, so the second attempt reads the row right to left and
            // finds a code that lies upside down.
            for (int attempt = 0; attempt < 2; attempt++) {
                if (attempt == 1) {
                    zRow.reverse();
                }
                try {
                    com.google.zxing.Result result = delegate.decodeRow(y, zRow, hints);
                    return new Result(result.getText(), BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
                } catch (ReaderException | IllegalArgumentException e) {
                    // next row
                }
            }
        }
        // Reached when no scanned row decoded either forwards or reversed.
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() {
        delegate.reset();
    }
}
