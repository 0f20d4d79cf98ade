/*
 * Thresholds a grey image into a black-and-white matrix and caches it. getBlackMatrix counts the
 * luminances into 32 buckets, estimateBlackPoint picks one threshold from that histogram, and
 * every darker pixel is set. getBlackRow and getSmallBlackRow both read the cached matrix, the
 * latter column by column. Only the first call does the work; an image whose peaks lie too close
 * together raises NotFoundException instead of returning a matrix.
 */
package com.didi.dqr.common;

import com.didi.qrdecode.Binarizer;
import com.didi.qrdecode.LuminanceSource;
import com.didi.qrdecode.NotFoundException;

/**
 * 全局直方图二值化: one black point for the whole image, taken from the valley between the two
 * highest peaks of a 32-bucket luminance histogram (pixels darker than it are black).
 */
public class GlobalHistogramBinarizer extends Binarizer {

    private static final int LUMINANCE_SHIFT = 3;
    /**
     * 1 << 5 gives 32 buckets of 8 grey levels each, so luminance 200 falls in bucket 200 >> 3 =
     * 25.
     */
    private static final int LUMINANCE_BUCKETS = 1 << (8 - LUMINANCE_SHIFT);

    /**
     * Set on the first getBlackMatrix call and returned as is by each later call.
     */
    private BitMatrix matrix;

    public GlobalHistogramBinarizer(LuminanceSource source) {
        super(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return getBlackMatrix().getRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (matrix != null) {
            return matrix;
        }
        int width = source.width;
        int height = source.height;
        byte[] luminances = source.getMatrix();
        int[] buckets = new int[LUMINANCE_BUCKETS];
        // Reads the first width * height bytes row by row; & 0xff turns a signed byte such as -56
        // into 200 before it is bucketed.
        for (int i = 0; i < width * height; i++) {
            buckets[(luminances[i] & 0xff) >> LUMINANCE_SHIFT]++;
        }
        int blackPoint = estimateBlackPoint(buckets);
        BitMatrix result = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if ((luminances[offset + x] & 0xff) < blackPoint) {
                    result.set(x, y);
                }
            }
        }
        // Keeps the grey bytes on the matrix for code that reads luminances after thresholding.
        result.luminances = luminances;
        matrix = result;
        return result;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new GlobalHistogramBinarizer(source);
    }

    /**
     * Row y of the transposed image: column y of this one.
     */
    @Override
    public BitArray getSmallBlackRow(int y, BitArray row) throws NotFoundException {
        BitMatrix black = getBlackMatrix();
        int height = black.getHeight();
        if (row == null || row.getSize() < height) {
            row = new BitArray(height);
        } else {
            row.clear();
        }
        for (int x = 0; x < height; x++) {
            // The arguments are swapped on purpose: x walks down column y, so the returned row is
            // that column and has height bits.
            if (black.get(y, x)) {
                row.set(x);
            }
        }
        return row;
    }

    private static int estimateBlackPoint(int[] buckets) throws NotFoundException {
        int numBuckets = buckets.length;
        int maxBucketCount = 0;
        int firstPeak = 0;
        int firstPeakSize = 0;
        // Both loops track the largest bucket; strict > keeps the darkest bucket on a tie, and
        // maxBucketCount is used later in the valley score.
        for (int x = 0; x < numBuckets; x++) {
            if (buckets[x] > firstPeakSize) {
                firstPeak = x;
                firstPeakSize = buckets[x];
            }
            if (buckets[x] > maxBucketCount) {
                maxBucketCount = buckets[x];
            }
        }
        // The second peak is weighted by its distance from the first, so a close neighbour of the
        // first peak does not win.
        int secondPeak = 0;
        int secondPeakScore = 0;
        for (int x = 0; x < numBuckets; x++) {
            int distanceToBiggest = x - firstPeak;
            // Squared distance favours far buckets: with firstPeak 5, bucket 25 holding 100 pixels
            // scores 40000, and bucket 6 holding 1000 scores only 1000.
            int score = buckets[x] * distanceToBiggest * distanceToBiggest;
            if (score > secondPeakScore) {
                secondPeak = x;
                secondPeakScore = score;
            }
        }
        // From here on firstPeak is the darker peak and secondPeak the lighter one.
        if (firstPeak > secondPeak) {
            int temp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temp;
        }
        // Peaks too close together: the image has no dark and light parts to tell apart.
        if (secondPeak - firstPeak <= numBuckets / 16) {
            throw NotFoundException.getNotFoundInstance();
        }
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        // The score grows with the squared distance from the dark peak, the plain distance to the
        // light peak and how empty the bucket is: peaks 4 and 24, bucket 14 with 50 pixels and a
        // maximum of 1000 give 10*10*10*950.
        for (int x = secondPeak - 1; x > firstPeak; x--) {
            int fromFirst = x - firstPeak;
            int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
            if (score > bestValleyScore) {
                bestValley = x;
                bestValleyScore = score;
            }
        }
        // Turns the bucket back into a luminance: bucket 14 gives 112, so values 0 to 111 become
        // black.
        return bestValley << LUMINANCE_SHIFT;
    }
}
