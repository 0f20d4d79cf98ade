/*
 * Public signing entry point: sign from an Activity or a Fragment, cancel a sign, or query its
 * status. Sign reports through SignSuccessCallback, while cancel and query report through
 * SignCallback. SignApiImpl returns without calling back when any argument is null.
 */
package com.didi.payment.paymethod.open;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.didi.payment.paymethod.open.callback.SignCallback;
import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.CancelSignParam;
import com.didi.payment.paymethod.open.param.QuerySignStatusParam;
import com.didi.payment.paymethod.open.param.SignParam;

@Keep
public interface ISignApi {
    void sign(@NonNull Activity activity, @NonNull SignParam signParam, SignSuccessCallback signSuccessCallback);

    void sign(@NonNull Fragment fragment, @NonNull SignParam signParam, SignSuccessCallback signSuccessCallback);

    void cancelSign(@NonNull Context context, @NonNull CancelSignParam cancelSignParam, SignCallback signCallback);

    void querySignStatus(@NonNull Context context, @NonNull QuerySignStatusParam querySignStatusParam, SignCallback signCallback);
}
