/*
 * Chooses a camera preview size from a sorted set of supported sizes. A size is skipped if it is
 * under the pixel minimum, or if its aspect ratio, turned to the preview's orientation, differs
 * from the preview's by more than the allowed distortion. An exact match is returned at once;
 * otherwise the largest remaining size wins. The default is returned when the set is null or no
 * size qualifies, and an IllegalStateException is thrown if that default is also null.
 */
package com.google.android.cameraview;

import java.util.Iterator;
import java.util.SortedSet;

public class BestPreviewSizeUtil {
    private static final double MAX_ASPECT_DISTORTION = 0.15;
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    public static Size findBestPreviewSizeValue(SortedSet<Size> sizeSorted, Size defaultSize, Size previewSize) {
        if (sizeSorted == null) {
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
            return defaultSize;
        }
        Size resultSize = null;
        double screenAspectRatio = (double) previewSize.getWidth() / (double) previewSize.getHeight();
        // Find a suitable size, with max resolution
        int maxResolution = 0;
        // For a portrait preview such as 1080x1920, each candidate is swapped before comparing:
        // 1920x1080 becomes 1080x1920, ratio 0.5625, distortion 0, and as an exact match it is
        // returned unswapped as 1920x1080.
        boolean isPreviewScreenWidthSmaller = previewSize.getWidth() < previewSize.getHeight();

        Iterator<Size> it = sizeSorted.iterator();
        while (it.hasNext()) {
            Size supportSize = it.next();
            int realWidth = supportSize.getWidth();
            int realHeight = supportSize.getHeight();
            int resolution = realWidth * realHeight;
            // The minimum is 153,600 pixels, so 320x240 (76,800) is skipped.
            if (resolution < MIN_PREVIEW_PIXELS) {
                continue;
            }

            int maybeFlippedWidth = isPreviewScreenWidthSmaller ? realHeight : realWidth;
            int maybeFlippedHeight = isPreviewScreenWidthSmaller ? realWidth : realHeight;

            // Check if the photo aspect ratio matches the screen as best as possible.
            // There is a little deviation allowed.
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            // Against a 0.5625 screen, 960x1280 gives 0.75, a distortion of 0.1875, which is over
            // the 0.15 limit.
            if (distortion > MAX_ASPECT_DISTORTION) {
                continue;
            }

            // An exact match with the preview size ends the search
            if (maybeFlippedWidth == previewSize.getWidth()
                    && maybeFlippedHeight == previewSize.getHeight()) {
                return new Size(realWidth, realHeight);
            }

            // Otherwise keep the highest resolution that fits the aspect ratio
            if (resolution > maxResolution) {
                maxResolution = resolution;
                resultSize = supportSize;
            }
        }

        if (resultSize != null) {
            return new Size(resultSize.getWidth(), resultSize.getHeight());
        } else {
            if (defaultSize == null) {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
        }

        return defaultSize;
    }
}
