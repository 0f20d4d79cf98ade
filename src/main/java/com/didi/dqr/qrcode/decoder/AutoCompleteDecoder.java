package com.didi.dqr.qrcode.decoder;

import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.Utils;
import com.didi.qrdecode.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.Map;

/**
 * 补全解码: when the detector saw the finder patterns but could not sample the code (its size
 * estimate was off, or the alignment pattern was not found), tries the code sizes next to the
 * estimate, with the fourth corner completed from the other three, and keeps the first grid that
 * decodes.
 */
public class AutoCompleteDecoder {

    private static final int MAX_VERSION_STEPS = 2;

    private final BitMatrix image;

    public AutoCompleteDecoder(BitMatrix image) {
        this.image = image;
    }

    @SuppressWarnings("unchecked")
    public DetectorResult decode(FinderPatternInfo candidate, Map hints) throws NotFoundException {
        ResultPoint topLeft = candidate.getTopLeft();
        ResultPoint topRight = candidate.getTopRight();
        ResultPoint bottomLeft = candidate.getBottomLeft();
        float moduleSize = (candidate.getTopLeft().getEstimatedModuleSize()
                + candidate.getTopRight().getEstimatedModuleSize()
                + candidate.getBottomLeft().getEstimatedModuleSize()) / 3f;
        if (moduleSize < 1f) {
            throw NotFoundException.getNotFoundInstance();
        }
        float side = (ResultPoint.distance(topLeft, topRight) + ResultPoint.distance(topLeft, bottomLeft)) / 2f;
        int estimated = Math.round(side / moduleSize) + 7;
        // nearest valid size: 17 + 4 * version
        int version = Math.max(1, Math.min(40, Math.round((estimated - 17) / 4f)));

        com.google.zxing.common.BitMatrix matrix = Utils.toZxing(image);
        Decoder decoder = new Decoder();
        for (int step = 0; step <= MAX_VERSION_STEPS * 2; step++) {
            // version, version + 1, version - 1, version + 2, ...
            int v = version + ((step + 1) / 2) * (step % 2 == 1 ? 1 : -1);
            if (v < 1 || v > 40) {
                continue;
            }
            int dimension = 17 + 4 * v;
            try {
                com.google.zxing.common.BitMatrix bits = sample(matrix, topLeft, topRight, bottomLeft, dimension);
                decoder.decode(bits, hints);
                DetectorResult result = new DetectorResult();
                result.bits = Utils.fromZxing(bits);
                return result;
            } catch (ReaderException e) {
                // try the next size
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private static com.google.zxing.common.BitMatrix sample(com.google.zxing.common.BitMatrix matrix,
            ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft, int dimension)
            throws com.google.zxing.NotFoundException {
        float dimMinusThree = dimension - 3.5f;
        float bottomRightX = topRight.getX() - topLeft.getX() + bottomLeft.getX();
        float bottomRightY = topRight.getY() - topLeft.getY() + bottomLeft.getY();
        PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(
                3.5f, 3.5f, dimMinusThree, 3.5f, dimMinusThree, dimMinusThree, 3.5f, dimMinusThree,
                topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
                bottomRightX, bottomRightY, bottomLeft.getX(), bottomLeft.getY());
        return GridSampler.getInstance().sampleGrid(matrix, dimension, dimension, transform);
    }
}
