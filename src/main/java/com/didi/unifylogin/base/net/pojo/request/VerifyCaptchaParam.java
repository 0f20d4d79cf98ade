/*
 * Request that checks a captcha answer for a cell. Both values are stored as given, with no
 * trimming or checks, and the setters return this for chaining.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class VerifyCaptchaParam extends BaseParam {
    private String cell;
    private String captchaCode;

    public VerifyCaptchaParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public VerifyCaptchaParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public VerifyCaptchaParam setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
        return this;
    }

    public String getCaptchaCode() {
        return captchaCode;
    }
}
