/*
 * Implements the login API by forwarding every call unchanged to an RPC proxy of LoginRpcApi,
 * built once in the constructor against the base URL from ApiHosts. Each method passes its request
 * object and callback straight through, so results and failures arrive on the caller's callback as
 * the RPC layer delivers them. No method adds checks, retries, caching or state of its own, so
 * changing a call's behaviour means changing the proxy interface or its caller.
 */
package com.didi.unifylogin.base.core;

import android.content.Context;

import com.didi.unifylogin.base.net.ApiHosts;
import com.didi.unifylogin.base.net.LoginRpcApi;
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
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.Map;

public class LoginApiImpl implements LoginApi{


    /**
     * The proxy that does all the work; it is set once in the constructor and never reassigned in
     * this class.
     */
    private LoginRpcApi rpc;
    /**
     * Holds the application context rather than the context passed in, so an Activity given to the
     * constructor is not kept by this field.
     */
    private Context appContext;


    /**
     * ApiHosts is asked for the base URL only here, at construction. The proxy is built from the
     * caller's context, not from appContext.
     */
    public LoginApiImpl(Context context){
        this.appContext = context.getApplicationContext();

        rpc = new RpcServiceFactory(context).newRpcService(LoginRpcApi.class, ApiHosts.getInstance().getBaseUrl());
    }

    /**
     * Nothing is checked locally: a null param or callback is handed to the proxy unchanged, here
     * and in every method below.
     */
    @Override
    public void getCountryList(CountryRequseParam param,RpcService.Callback<CountryListResponse>callback) {
        rpc.getCountryList(param, callback);
    }


    @Override
    public void gateKeeper(GateKeeperParam param,RpcService.Callback<GateKeeperResponse>callback) {
        rpc.gateKeeper(param, callback);
    }


    /**
     * getCodeMt and verifyCode use separate request and reply types. Nothing in this class links a
     * code request to its verification, so the caller carries any state between the two.
     */
    @Override
    public void getCodeMt(CodeMtParam param,RpcService.Callback<CodeMtResponse>callback) {
        rpc.getCodeMt(param, callback);
    }


    @Override
    public void verifyCode(VerifyCodeParam param,RpcService.Callback<VerifyCodeResponse>callback) {
        rpc.verifyCode(param, callback);
    }


    @Override
    public void signInByCode(SignInByCodeParam param,RpcService.Callback<SignInByCodeResponse>callback) {
        rpc.signInByCode(param, callback);
    }


    /**
     * Shares its reply type, BaseLoginSuccessResponse, with forgetPassword. Code and face sign-in
     * each have their own reply type.
     */
    @Override
    public void signInByPassword(SignInByPasswordParam param,RpcService.Callback<BaseLoginSuccessResponse>callback) {
        rpc.signInByPassword(param, callback);
    }


    @Override
    public void signOff(SignOffParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.signOff(param, callback);
    }


    /**
     * Unlike the other calls, the request is a plain Map of string pairs rather than a request
     * object, and it is passed on as given.
     */
    @Override
    public void validateTicket(Map<String, String> param,RpcService.Callback<BaseResponse>callback) {
        rpc.validateTicket(param, callback);
    }


    /**
     * getEmailInfo, sendSimpleRequest, checkPassword and getIdentityStatus all take SimpleParam.
     * They differ only in the proxy method called and in the reply type.
     */
    @Override
    public void getEmailInfo(SimpleParam param,RpcService.Callback<GetEmailInfoResponse>callback) {
        rpc.getEmailInfo(param, callback);
    }


    /**
     * Replies with a bare BaseResponse, so the caller gets only the shared fields such as errno
     * and error.
     */
    @Override
    public void sendSimpleRequest(SimpleParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.sendSimpleRequest(param, callback);
    }


    @Override
    public void resetEmail(ResetEmailParam param,RpcService.Callback<SetEmailResponse>callback) {
        rpc.resetEmail(param, callback);
    }


    @Override
    public void checkPassword(SimpleParam param,RpcService.Callback<CheckPwdResponse>callback) {
        rpc.checkPassword(param, callback);
    }


    @Override
    public void loginAction(LoginActionParam param,RpcService.Callback<ActionResponse>callback) {
        rpc.loginAction(param, callback);
    }


    @Override
    public void getIdentityStatus(SimpleParam param,RpcService.Callback<IdentityStatusResponse>callback) {
        rpc.getIdentityStatus(param, callback);
    }


    @Override
    public void confirmQR(ConfirmQRParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.confirmQR(param, callback);
    }


    @Override
    public void checkIdentity(CheckIdentityParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.checkIdentity(param, callback);
    }


    @Override
    public void signInByFace(SignInByFaceParam param,RpcService.Callback<SignInByFaceResponse>callback) {
        rpc.signInByFace(param, callback);
    }


    /**
     * auth, getAuth and getAuthList share AuthParam. Only the reply type tells them apart for the
     * caller: BaseResponse, AuthResponse and AuthListResponse.
     */
    @Override
    public void auth(AuthParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.auth(param, callback);
    }


    @Override
    public void getAuth(AuthParam param,RpcService.Callback<AuthResponse>callback) {
        rpc.getAuth(param, callback);
    }


    @Override
    public void getAuthList(AuthParam param,RpcService.Callback<AuthListResponse>callback) {
        rpc.getAuthList(param, callback);
    }


    @Override
    public void setEmail(SetEmailParam param,RpcService.Callback<SetEmailResponse>callback) {
        rpc.setEmail(param, callback);
    }


    /**
     * setPassword and resetPassword take different request types, but both reply with
     * BaseResponse. forgetPassword instead replies with the same type as password sign-in.
     */
    @Override
    public void setPassword(SetPasswordParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.setPassword(param, callback);
    }


    @Override
    public void resetPassword(ResetPasswordParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.resetPassword(param, callback);
    }


    @Override
    public void forgetPassword(ForgetPasswordParam param,RpcService.Callback<BaseLoginSuccessResponse>callback) {
        rpc.forgetPassword(param, callback);
    }


    @Override
    public void deleteAccount(DeleteAccountParam param,RpcService.Callback<DeleteAccountResponse>callback) {
        rpc.deleteAccount(param, callback);
    }


    @Override
    public void setCell(SetCellParam param,RpcService.Callback<SetCellResponse>callback) {
        rpc.setCell(param, callback);
    }


    @Override
    public void getIdentity(GetIdentityParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.getIdentity(param, callback);
    }


    /**
     * Replies with GetCaptchaResponse, while verifyCaptcha below replies with a bare BaseResponse.
     */
    @Override
    public void getCaptcha(GetCaptchaParam param,RpcService.Callback<GetCaptchaResponse>callback) {
        rpc.getCaptcha(param, callback);
    }


    @Override
    public void verifyCaptcha(VerifyCaptchaParam param,RpcService.Callback<BaseResponse>callback) {
        rpc.verifyCaptcha(param, callback);
    }


}
