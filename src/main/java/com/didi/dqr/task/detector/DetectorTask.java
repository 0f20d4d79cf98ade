/*
 * Locates a QR code in the source's bit matrix using the request hints and stores the
 * DetectorResult in qrResult. If detection fails and QrConfig.shouldTryHarder allows it, a second
 * attempt decodes from the first candidate, and the failed result is kept if that attempt throws.
 */
package com.didi.dqr.task.detector;

import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.qrcode.decoder.AutoCompleteDecoder;
import com.didi.dqr.qrcode.detector.Detector;
import com.didi.dqr.task.base.DqrTaskType;
import com.didi.dqr.task.base.QrTask;
import com.didi.dqr.task.base.TaskResult;
import com.didi.qr.QrConfig;
import com.didi.qr.event.EventTracker;

import java.util.Map;

public class DetectorTask extends QrTask {

    @Override
    public DqrTaskType getTaskType() {
        return DqrTaskType.TASK_DETECTOR;
    }

    @Override
    public TaskResult process(TaskResult input) throws Exception {
        Map hints = input.decodeParams.hints;
        BitMatrix image = input.imageSource.getMatrix();

        DetectorResult detectResult = new Detector(image).detect(hints);
        // 检测未成功且配置允许时，尝试补全解码
        if (!detectResult.isSuccess() && QrConfig.shouldTryHarder()) {
            try {
                AutoCompleteDecoder decoder = new AutoCompleteDecoder(image);
                long start = System.currentTimeMillis();
                // Only the first candidate is tried; an empty list throws here, and the catch
                // keeps the earlier detection result.
                detectResult  = decoder.decode(detectResult.candidates.get(0), hints);
                long cost = System.currentTimeMillis() - start;
                System.out.println("autoCompleDecode cost = " + cost);
            } catch (Exception e) {
                EventTracker.trackEvent("dqr_scan_get_qr");
            }
        } else {
            EventTracker.trackEvent("dqr_scan_get_qr");
        }


        // detectResult is not set here, so unless the input already held decoded content,
        // TaskChain passes this same object to the next task.
        input.qrResult = detectResult;
        return input;
    }
}
