/*
 * Binarizes luminance bytes with OpenCV adaptive mean thresholding, treating each output pixel of
 * 0 as black, and caches the resulting BitMatrix. getBlackRow reads rows from that matrix.
 * getSmallBlackRow reads rows of a transposed matrix built from the thresholded bytes, so
 * getBlackMatrix must run first. The block size scales with the smaller image side; with autofocus
 * on, it steps around a middle value through static state shared across instances.
 */
package com.didi.qrdecode;

import com.didi.dqr.common.BitArray;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.qr.QrConfig;
import com.didi.qr.event.SessionTracker;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * This GlobalHistogramBinarizer implementation applies OpenCv adaptive threshold.
 */
public class OpenCvBinarizer extends GlobalHistogramBinarizer {

    private BitMatrix binarized;
    private BitMatrix binarizedTransposed;

    private static boolean openCvLoaded;
    static {
        NativeLoader.load();
        // Captures the loader's flag once, at class load; isOpenCvLoaded reports that snapshot.
        openCvLoaded = NativeLoader.loaded;
    }

    public static boolean isOpenCvLoaded() {
        return openCvLoaded;
    }

    public OpenCvBinarizer(LuminanceSource source) {
        super(source);
    }

    private byte[] luminanceBytes;
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {

        // Tracked on every call, including calls served from the cache.
        SessionTracker.trackEvent("dqr_ccreate_opencv_binarizer");
        // If we have already binarized this Source, don't do it again.
        BitMatrix result = binarized;
        if (result != null) {
            return result;
        }
        LuminanceSource source = this.source;
        int width = source.width;
        int height = source.height;
        binarized = result = new BitMatrix(width, height);
        threshold(result, source.getMatrix(),width, height);
        // The matrix keeps the raw source luminance, not the thresholded bytes.
        binarized.luminances = source.getMatrix();
        return result;
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new OpenCvBinarizer(source);
    }

    private void threshold(BitMatrix result, byte[] array, int width, int height) {
        // pad odd dimensions to even ones for the YUV420 Mat
        int pic_width = width%2 == 0? width : width+1;
        int pic_height = height%2 == 0? height : height+1;
        // The I420 layout is a full-size luma plane plus two quarter-size chroma planes, so the
        // Mat has 1.5 times the padded height in rows. A 641 by 480 image gives 720 rows by 642
        // columns.
        Mat yuv = new Mat(pic_height+pic_height/2,pic_width,CvType.CV_8UC1);
        yuv.put(0, 0, array);
        final boolean finderPatternMode = QrConfig.isFinderEnabled();
        if (finderPatternMode) {
            // Converting to gray keeps only the luma plane; without it, the threshold also runs
            // over the chroma rows.
            Imgproc.cvtColor(yuv, yuv, Imgproc.COLOR_YUV2GRAY_I420);
        }
        // THRESH_BINARY sets a pixel to 0 when it is not above its block mean minus 1, and to 255
        // otherwise.
        Imgproc.adaptiveThreshold(yuv, yuv, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, computeBlockSize(), 1);
        if (finderPatternMode) {
            // 腐蚀操作
            Imgproc.erode(yuv, yuv, new Mat());
            // 膨胀操作
            Imgproc.dilate(yuv, yuv, new Mat());
        }
        // Kept in a field so getSmallBlackRow can later transpose the thresholded bytes.
        luminanceBytes = new byte[(int)(yuv.channels() * yuv.cols() * yuv.rows())];
        yuv.get(0, 0, luminanceBytes);
        setBlackPixels(result, luminanceBytes, width, height);
        yuv.release();
    }


    public static int blockSize;
    public float blockScale = 1.0f;
    private static int blockStep = 1;
    /**
     * Without autofocus, a smaller side of 480 at scale 1 gives 480>>4 = 30, made odd as 31. With
     * autofocus the range is 15 to 60 and the middle is 37. With two threads the step goes from 1
     * to -4 (33), then 4 (41), -16 (21), 16 (53), then -64, which leaves the range, so 37 is used
     * and the step resets to 1. The size is kept odd because adaptiveThreshold requires an odd
     * block.
     */
    private int computeBlockSize() {
        if (!QrConfig.isAutoFocus()) {
            int size = (int)(blockScale * (Math.min(this.source.width,
                    this.source.height) >> 4));
            return ((size % 2) == 0 ? size + 1 : size);
        }
        int minBlockSize = (int)(blockScale * (Math.min(this.source.width,
                this.source.height)>>5));
        int maxBlockSize = (int)(blockScale * (Math.min(this.source.width,
                this.source.height)>>3));
        synchronized (OpenCvBinarizer.class) {
            blockSize = (maxBlockSize+minBlockSize)>>1;
            if (blockSize%2==0) {
                ++blockSize;
            }
            // alternate the step around the middle size on each call
            if (blockStep > 0) {
                blockStep *= -2*QrConfig.getThreadCount();
            } else {
                blockStep *= -1;
            }
            blockSize += blockStep;
            if (blockSize < minBlockSize || blockSize > maxBlockSize) {
                blockSize -= blockStep;
                blockStep = 1;
            }
            if (blockSize%2 == 0) {
                ++blockSize;
            }

            return blockSize;
        }
    }

    private static void setBlackPixels(BitMatrix result, byte[] matrix, int width, int height) {
        for (int y = 0, offset = 0; y < height; y++, offset += width) {
            for (int x = 0; x < width; x++) {
                if (matrix[offset + x] == 0) {
                   result.set(x, y);
                }
            }
        }
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        BitMatrix matrix = getBlackMatrix();
        return matrix.getRow(y, row);
    }

    @Override
    public BitArray getSmallBlackRow(int y, BitArray row) throws NotFoundException {
        if (binarizedTransposed == null) {
            int width = source.width;
            int height = source.height;
            binarizedTransposed = new BitMatrix(height, width);
            transpose(binarizedTransposed, luminanceBytes, height, width);
        }
        return binarizedTransposed.getRow(y, row);
    }

    /**
     * Called with the height as width and the width as height, so row y of the result is column y
     * of the image.
     */
    private static void transpose(BitMatrix result, byte[] matrix, int width, int height) {
        for (int y = 0, offset = 0; y < width; y++, offset += height) {
            for (int x = 0; x < height; x++) {
                if (matrix[offset + x] == 0) {
                    result.set(y, x);
                }
            }
        }
    }
}
