/*
 * Declares the passport calls as an RpcService interface. Each method takes one request object and
 * a typed callback and returns nothing, so results arrive only through the callback. Most calls
 * take their own BaseParam subclass, which brings the scene number and device id along;
 * validateTicket alone takes a plain string map. A few param types serve several calls,
 * SimpleParam for four and AuthParam for three, so the method chosen, not the param, decides which
 * response type comes back.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthListResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.CheckPwdResponse;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.Map;

/**
 * The passport service: each call posts its param to the method's path and answers through the callback.
 */
public interface LoginRpcApi extends RpcService {

    /**
     * Its param holds only the base scene and device id fields.
     */
    void getCountryList(CountryRequseParam param, RpcService.Callback<CountryListResponse>callback);

    void gateKeeper(GateKeeperParam param, RpcService.Callback<GateKeeperResponse>callback);

    /**
     * Takes the cell and codeType set on CodeMtParam; a codeType that was never set is 0.
     */
    void getCodeMt(CodeMtParam param, RpcService.Callback<CodeMtResponse>callback);

    void verifyCode(VerifyCodeParam param, RpcService.Callback<VerifyCodeResponse>callback);

    void signInByCode(SignInByCodeParam param, RpcService.Callback<SignInByCodeResponse>callback);

    /**
     * Shares BaseLoginSuccessResponse with forgetPassword, so both calls end in the same success
     * shape.
     */
    void signInByPassword(SignInByPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse>callback);

    void signOff(SignOffParam param, RpcService.Callback<BaseResponse>callback);

    /**
     * Takes a raw map rather than a BaseParam, so scene and device id travel only if the caller
     * puts them in the map.
     */
    void validateTicket(Map<String, String> param, RpcService.Callback<BaseResponse>callback);

    /**
     * getEmailInfo, sendSimpleRequest, checkPassword and getIdentityStatus all take SimpleParam,
     * and only the method name tells them apart; for that reason LoginModel.request refuses
     * SimpleParam.
     */
    void getEmailInfo(SimpleParam param, RpcService.Callback<GetEmailInfoResponse>callback);

    void sendSimpleRequest(SimpleParam param, RpcService.Callback<BaseResponse>callback);

    /**
     * resetEmail and setEmail both answer with SetEmailResponse.
     */
    void resetEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse>callback);

    void checkPassword(SimpleParam param, RpcService.Callback<CheckPwdResponse>callback);

    void loginAction(LoginActionParam param, RpcService.Callback<ActionResponse>callback);

    void getIdentityStatus(SimpleParam param, RpcService.Callback<IdentityStatusResponse>callback);

    void confirmQR(ConfirmQRParam param, RpcService.Callback<BaseResponse>callback);

    void checkIdentity(CheckIdentityParam param, RpcService.Callback<BaseResponse>callback);

    void signInByFace(SignInByFaceParam param, RpcService.Callback<SignInByFaceResponse>callback);

    /**
     * auth, getAuth and getAuthList share AuthParam and differ only in the answer: BaseResponse,
     * AuthResponse or AuthListResponse.
     */
    void auth(AuthParam param, RpcService.Callback<BaseResponse>callback);

    void getAuth(AuthParam param, RpcService.Callback<AuthResponse>callback);

    void getAuthList(AuthParam param, RpcService.Callback<AuthListResponse>callback);

    void setEmail(SetEmailParam param, RpcService.Callback<SetEmailResponse>callback);

    /**
     * setPassword and resetPassword both answer with a bare BaseResponse, and LoginModel calls
     * each with a callback of that type.
     */
    void setPassword(SetPasswordParam param, RpcService.Callback<BaseResponse>callback);

    void resetPassword(ResetPasswordParam param, RpcService.Callback<BaseResponse>callback);

    void forgetPassword(ForgetPasswordParam param, RpcService.Callback<BaseLoginSuccessResponse>callback);

    void deleteAccount(DeleteAccountParam param, RpcService.Callback<DeleteAccountResponse>callback);

    /**
     * The param holds both the current and the new cell, each with its own code fields.
     */
    void setCell(SetCellParam param, RpcService.Callback<SetCellResponse>callback);

    /**
     * Answers with a plain BaseResponse even though it is a get call.
     */
    void getIdentity(GetIdentityParam param, RpcService.Callback<BaseResponse>callback);

    void getCaptcha(GetCaptchaParam param, RpcService.Callback<GetCaptchaResponse>callback);

    /**
     * Answers with only BaseResponse, unlike getCaptcha, which returns a GetCaptchaResponse.
     */
    void verifyCaptcha(VerifyCaptchaParam param, RpcService.Callback<BaseResponse>callback);

}
