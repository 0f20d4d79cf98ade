/*
 * Carries one scan's image source, options and params between chained tasks, plus the detector and
 * decoder outputs; hasResult is true only when the DecodeResult has non-empty content.
 */
package com.didi.dqr.task.base;

import com.didi.dqr.common.DecodeResult;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.Utils;

public class TaskResult {

    public com.didi.dqr.ImageSource imageSource;
    public com.didi.dqr.DecodeOptions decodeOptions;
    public com.didi.dqr.DecodeParams decodeParams;

    public DetectorResult qrResult;//二维码扫描结果
    public DecodeResult detectResult;

    // 标记产生结果的Task
    protected DqrTaskType taskType;

    public boolean hasResult() {
        return detectResult != null && !Utils.isEmpty(detectResult.content);
    }
}
