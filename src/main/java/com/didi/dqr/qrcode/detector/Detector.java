package com.didi.dqr.qrcode.detector;

import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.Utils;
import com.google.zxing.ReaderException;
import com.google.zxing.multi.qrcode.detector.MultiFinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.Collections;
import java.util.Map;

/**
 * 二维码检测: finds the three finder patterns and samples the code's module grid (zxing's
 * detector does the geometry). When no grid can be sampled, the finder-pattern sets that were
 * seen are kept as candidates.
 */
public class Detector {

    private final BitMatrix image;

    public Detector(BitMatrix image) {
        this.image = image;
    }

    @SuppressWarnings("unchecked")
    public DetectorResult detect(Map hints) {
        DetectorResult result = new DetectorResult();
        com.google.zxing.common.BitMatrix matrix = Utils.toZxing(image);
        try {
            result.bits = Utils.fromZxing(
                    new com.google.zxing.qrcode.detector.Detector(matrix).detect(hints).getBits());
        } catch (ReaderException e) {
            try {
                FinderPatternInfo[] found = new MultiFinderPatternFinder(matrix, null).findMulti(hints);
                Collections.addAll(result.candidates, found);
            } catch (ReaderException none) {
                // no finder patterns at all
            }
        }
        return result;
    }
}
