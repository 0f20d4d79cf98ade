/*
 * Runs three kinds of background network work on one shared five-thread pool: querying vendor
 * credentials, uploading a track record, and fetching cloud SDK config. Each public method returns
 * at once, doing nothing unless AuthLogger.isDebugEnabled() is true, and otherwise submits a
 * Runnable, so results come back only through the callback or through AuthCacheStore. Each task
 * checks TaskStateStore under its own number (2 for vendor query, 1 for upload, 3 for config) to
 * skip work already done in the current round. A config fetch whose result code is "OK" and whose
 * model is present calls resetState on that store.
 */
package com.mobile.auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.ResultCallback;
import com.mobile.auth.gatewayauth.model.AuthRecord;
import com.mobile.auth.gatewayauth.model.ConfigResponseEnvelope;
import com.mobile.auth.gatewayauth.model.RequestOptions;
import com.mobile.auth.gatewayauth.model.VendorCredentials;
import com.mobile.auth.gatewayauth.model.VendorQueryEnvelope;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiTaskManager {
    /**
     * Shared by every task submitted through this singleton, so at most five requests run at once
     * and the rest wait in the pool's queue.
     */
    private ExecutorService executor;
    /**
     * Kept from whichever caller first created the instance; the context argument of later
     * getInstance calls is ignored.
     */
    private Context context;

// 第一步：将构造函数私有化
    private ApiTaskManager(Context context){
        // A fixed pool queues extra submissions instead of creating more threads.
        this.executor = Executors.newFixedThreadPool(5);
        this.context=context;
    }

// 第二步：使用 volatile 关键字保证一致性
    private volatile static ApiTaskManager instance = null;
// 第三步：提供 public 的 getInstance() 方法获取实例
    public static ApiTaskManager getInstance(Context context) {
        // The unlocked check avoids taking the lock once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two managers, and
        // volatile makes the constructed object visible to other threads.
        if (instance== null) {
            synchronized (ApiTaskManager.class){
                if (instance == null) {
                    instance = new ApiTaskManager(context);
                }
            }
        }
        return instance;
    }

    //执行公有密钥托管
    public void queryVendorAsync(final ResultCallback callback) {
        // When debug is disabled the task is never submitted, so neither callback method is
        // called.
        if (!AuthLogger.isDebugEnabled()){
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //判断是否为本轮任务中请求过 如果有 则不再进行请求
                    boolean queryVendorTaskLock = TaskStateStore.getInstance(context).isTaskActive(2);
                    if(queryVendorTaskLock){
                        return;
                    }
                    TaskStateStore.getInstance(context).markTaskState(2);
                    //执行接口请求
                    String terminalInfo = RequestBuilder.buildTerminalInfo();
                    AuthRecord authRecord = new AuthRecord();
                    authRecord.setAction("alibaba.aliqin.pns.vendor.query");
                    authRecord.setStartTime(TimeUtils.now());
                    RequestOptions requestOptions=new RequestOptions();
                    // Sends an empty RequestOptions; the raw response string is kept for failure
                    // reporting.
                    String result = TopApiClient.queryVendorList(RequestBuilder.buildRequestParams(context,terminalInfo,requestOptions));
                    authRecord.setEndTime(TimeUtils.now());
                    // Duration is measured from the recorded start time to the current clock
                    // rather than to the stored end time; for example, a start of 1000 ms and a
                    // current time of 1250 ms give "250".
                    long wholeMS=System.currentTimeMillis() - TimeUtils.toMillis(authRecord.getStartTime());
                    authRecord.setWholeMS(String.valueOf(wholeMS));
                    //对获取到的结果进行解析
                    VendorQueryEnvelope vendorQueryEnvelope = JSON.parseObject(result, VendorQueryEnvelope.class);
                    // Any missing level of the envelope (envelope, response, result) counts as
                    // failure, and the raw result string goes both into the track record and to
                    // the callback.
                    if(vendorQueryEnvelope==null||vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response()==null
                            ||vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getResult()==null){
                        authRecord.setFailRet(result);
                        authRecord.setSuccess(false);
                        // Goes through uploadTrack, so the upload is also subject to the debug
                        // gate and the task-1 lock.
                        uploadTrack(authRecord);
                        callback.onFailed(result);
                        return;
                    }
                    //表示密钥托管需要获取密钥托管相关数据
                    if(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list()
                            !=null&&vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getResult().getModule_list()
                            .getModule()!=null&&!vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getResult()
                            .getModule_list().getModule().isEmpty()&&vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getResult()
                            .getModule_list().getModule().get(0)!=null){
                        // Only the first module in the list is used; its access id, access secret
                        // and key are each decrypted with terminalInfo.
                        VendorCredentials data = new VendorCredentials();
                        data.setRequestId(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
                        data.setVendorAccessId(CryptoUtils.decrypt(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response()
                                .getResult().getModule_list().getModule().get(0).getVendor_access_id(),terminalInfo));
                        data.setVendorAccessSecret(CryptoUtils.decrypt(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response()
                                .getResult().getModule_list().getModule().get(0).getVendor_access_secret(),terminalInfo));
                        data.setVendorKey(CryptoUtils.decrypt(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response()
                                .getResult().getModule_list().getModule().get(0).getVendor_key(),terminalInfo));
                        //上送轨迹
                        authRecord.setSuccess(true);
                        authRecord.setRequestId(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
                        // The decrypted vendor key is attached to the track upload, with an empty
                        // token.
                        uploadTrackWithParams(authRecord,"",data.getVendorKey());
                        // The caller receives the decrypted credentials serialized as a JSON
                        // string.
                        callback.onSuccess(JSON.toJSONString(data));
                        return;
                    }
                    // Reached when a result exists but its module list is absent, empty or starts
                    // with null; this is reported as failure with the request id still recorded.
                    authRecord.setSuccess(false);
                    authRecord.setFailRet(result);
                    authRecord.setRequestId(vendorQueryEnvelope.getAlibaba_aliqin_pns_vendor_query_response().getRequest_id());
                    uploadTrackWithParams(authRecord,"","");
                    callback.onFailed(result);
                } catch (Exception e) {
                    // Exceptions from the network, parsing or decryption are only logged; neither
                    // onSuccess nor onFailed is called on this path.
                    AuthLogger.log(ExceptionFormatter.format(e));
                }
            }
        });
    }

    //上送用户轨迹
    public void uploadTrack(AuthRecord authRecord) {
        // Calls the full upload with an empty token and vendor key.
        if (!AuthLogger.isDebugEnabled()){
            return;
        }
        uploadTrackWithParams(authRecord, "", "");
    }
    //上送用户轨迹
    public void uploadTrackWithParams(final AuthRecord authRecord,final String token,final String vendorKey) {
        if (!AuthLogger.isDebugEnabled()){
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike tasks 2 and 3, the upload marks its state only after the send
                    // completes, so a failed upload leaves task 1 open for a retry, while a
                    // successful one blocks further uploads until the state is reset.
                    boolean uploadTaskLock = TaskStateStore.getInstance(context).isTaskActive(1);
                    //判断是否为本轮任务中请求过 如果有 则不再进行请求
                    if(uploadTaskLock){
                        return;
                    }
                    //开始进行上送
                    String terminalInfo = RequestBuilder.buildTerminalInfo();
                    String params = RequestBuilder.buildRequestParams(context,terminalInfo,authRecord,token,vendorKey);
                    // The request parameters are encrypted as UTF-8 bytes before being placed in
                    // the upload_info field.
                    String encryptData=Encryptor.encrypt(params.getBytes("UTF-8"));
                    // The response is not inspected; reaching the next step without an exception
                    // is treated as success.
                    TopApiClient.uploadTrackInfo(encryptData);
                    //设置上送完成
                    TaskStateStore.getInstance(context).markTaskState(1);
                } catch (Exception e) {
                    AuthLogger.log(ExceptionFormatter.format(e));
                }
            }
        });
    }


    //拉取云端配置
    public void fetchSdkConfigAsync(final String terminalInfo) {
        if (!AuthLogger.isDebugEnabled()){
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean configTaskLock = TaskStateStore.getInstance(context).isTaskActive(3);
                    //判断是否为本轮任务中请求过 如果有 则不再进行请求
                    if(configTaskLock){
                        return;
                    }
                    // Marked before the request, so even a failed or unparseable config fetch
                    // blocks retries for the rest of the round.
                    TaskStateStore.getInstance(context).markTaskState(3);
                    //请求云端配置数据
                    String result = TopApiClient.getSdkConfig(RequestBuilder.buildRequestParams(context,terminalInfo));
                    //结果解析
                    ConfigResponseEnvelope configResponseEnvelope = JSON.parseObject(result, ConfigResponseEnvelope.class);
                    // A null parse result leaves nothing cached and task 3 still marked.
                    if(configResponseEnvelope==null){
                        return;
                    }
                    //表明获取正常
                    if(configResponseEnvelope.getAlibaba_aliqin_psc_query_config_response()!=null
                            &&configResponseEnvelope.getAlibaba_aliqin_psc_query_config_response().getResult()!=null){
                        //表示需要进行获取配置结果
                        if(configResponseEnvelope.getAlibaba_aliqin_psc_query_config_response().getResult().getModel()
                                !=null&&"OK".equals(configResponseEnvelope.getAlibaba_aliqin_psc_query_config_response().getResult().getCode())){
                            // The model is cached as a JSON string only when the result code is
                            // exactly "OK"; after caching, the task state is reset.
                            AuthCacheStore.setSdkConfig(context, JSON.toJSONString(configResponseEnvelope.getAlibaba_aliqin_psc_query_config_response().getResult().getModel()));
                            //每次执行完本轮次任务后缓存数据应该进行重置
                            TaskStateStore.getInstance(context).resetState();
                        }
                        // Once a response body with a result is present, the error branch below is
                        // never checked, even when no model was cached.
                        return;
                    }
                    //表明获取出错
                    if(configResponseEnvelope.getError_response()!=null){
                        //错误码是22的时候需要将本次云端配置的开关进行变更
                        if(configResponseEnvelope.getError_response().getCode()==22){
                            // Error code 22 sets the close-config flag and code 7 stores
                            // SdkConfig's default as the limited vendor list; all other codes
                            // change nothing.
                            AuthCacheStore.setCloseGetConfigFlag(context,true);
                        }else if(configResponseEnvelope.getError_response().getCode()==7){
                            AuthCacheStore.setLimitVendorList(context, SdkConfig.getDefaultValue());
                        }
                    }
                } catch (Exception e) {
                    // Errors here are only logged and nothing is cached.
                    AuthLogger.log(ExceptionFormatter.format(e));
                }
            }
        });
    }
}
