package com.didi.dqr.qrcode;

import com.didi.dqr.DecodeParams;
import com.didi.dqr.ImageSource;
import com.didi.dqr.common.DecodeResult;
import com.didi.dqr.common.Utils;
import com.didi.dqr.task.base.TaskChain;
import com.didi.dqr.task.base.TaskResult;
import com.didi.dqr.task.detector.DetectorTask;
import com.didi.qrdecode.BarcodeFormat;
import com.didi.qrdecode.BinaryBitmap;
import com.didi.qrdecode.DecodeOptions;
import com.didi.qrdecode.NotFoundException;
import com.didi.qrdecode.Reader;
import com.didi.qrdecode.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.qrcode.decoder.Decoder;

import java.util.Map;

/**
 * 二维码解码器: runs the detector task over the black matrix, then reads the sampled grid (zxing's
 * decoder does the format, error correction and bit-stream parts).
 */
public class QRCodeReader implements Reader {

    private final Decoder decoder = new Decoder();

    @SuppressWarnings("unchecked")
    @Override
    public Result decode(BinaryBitmap image, DecodeOptions options) throws NotFoundException {
        Map hints = options == null ? null : options.hints;
        TaskResult input = new TaskResult();
        input.imageSource = new ImageSource(image.getBlackMatrix());
        input.decodeParams = new DecodeParams();
        input.decodeParams.hints = hints;

        TaskResult output = new TaskChain().addTask(new DetectorTask()).run(input);
        if (output == null || output.qrResult == null || !output.qrResult.isSuccess()) {
            throw NotFoundException.getNotFoundInstance();
        }
        try {
            String text = decoder.decode(Utils.toZxing(output.qrResult.bits), hints).getText();
            output.detectResult = new DecodeResult(text);
        } catch (ReaderException e) {
            throw NotFoundException.getNotFoundInstance();
        }
        return new Result(output.detectResult.content, BarcodeFormat.QR_CODE);
    }

    @Override
    public void reset() {
        // nothing kept between images
    }
}
