/*
 * Loads a user's common addresses and shows them in a CommonPoiView, using an AddressRepository
 * for the network calls and a per-uid cache. showCommonAddresses fetches the full list and stores
 * it in that cache. hideCommonAddresses redraws from the cache without a request. showError
 * fetches through loadCommonByKey with the given reason and caches nothing. Each request opens a
 * progress dialog that both callbacks dismiss, and a failure shows a network or general message
 * depending on the exception type.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepository;
import com.sdk.address.address.model.AddressRequestModel;
import com.sdk.address.address.view.CommonPoiView;
import com.sdk.address.util.NetUtils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.common.RpcCommon;

import java.io.IOException;

public class CommonAddressPresenter implements AddressQueryListener {

    public CommonPoiView view;

    public AddressRequestModel model;

    public CommonAddressPresenter(Context context, CommonPoiView view, boolean netEnable) {
        model = new AddressRepository(context, netEnable);
        this.view = view;
    }

    @Override
    public void showCommonAddresses(AddressParam param) {
        // A null param shows the empty view and sends no request.
        if (param == null) {
            view.showEmptyView();
            return;
        }
        view.showProgressDialog(true);
        model.loadCommonList(param, new ResponseCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon response) {
                view.dismissProgressDialog();
                view.showContentView();
                view.showCommonPoiList(response == null ? null : response.commonAddresses);
                // The reply is saved under the uid even when it is null, so hideCommonAddresses
                // later redraws whatever was last fetched.
                model.saveCommon(param.getUserInfoCallback.getUid(), response);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showEmptyView();
                if (NetUtils.isNetworkException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }

    @Override
    public void hideCommonAddresses(AddressParam param) {
        // param must be non-null here, because its uid callback is read directly.
        RpcCommon rpcCommon = model.loadCommon(param.getUserInfoCallback.getUid());
        view.showCommonPoiList(rpcCommon == null ? null : rpcCommon.commonAddresses);
    }

    @Override
    public void showError(final AddressParam param, String reason) {
        if (param == null) {
            return;
        }
        view.showProgressDialog(true);
        model.loadCommonByKey(param, reason, new ResponseCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon response) {
                view.dismissProgressDialog();
                view.showContentView();
                view.showCommonPoiList(response == null ? null : response.commonAddresses);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                if (NetUtils.isNetworkException(e)) {
                    view.showToastError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToastError(view.getString(R.string.poi_one_address_error_message));
                }
            }
        });
    }

}
