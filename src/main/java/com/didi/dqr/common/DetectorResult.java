package com.didi.dqr.common;

import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码检测结果: the module grid sampled from the image, or, when none could be sampled, the
 * finder-pattern sets seen in it (best first) for a second try.
 */
public class DetectorResult {
    public BitMatrix bits;
    public List<FinderPatternInfo> candidates = new ArrayList<>();

    public boolean isSuccess() {
        return bits != null;
    }
}
