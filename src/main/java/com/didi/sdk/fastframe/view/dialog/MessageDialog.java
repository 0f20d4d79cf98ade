/*
 * A loading dialog that keeps its message text in a field and in the saved-state Bundle, so the
 * text is shown again after recreation; every dismissal also fires an optional cancel listener.
 */
package com.didi.sdk.fastframe.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.didi.sdk.view.dialog.LoadingDialog;

/**
 * 可以更新提示信息的LoadingDialog,
 * 横竖屏切换时保存并恢复提示信息
 */

public class MessageDialog extends LoadingDialog{

    private String message;

    //取消回调
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public void setMessage(String message, boolean cancelable) {
        // onSaveInstanceState writes this field, so it must be updated before delegating.
        this.message = message;
        this.setCancelable(cancelable);
        super.setMessage(message,cancelable);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here and again in onActivityCreated, both times from the same Bundle key.
            restoreMessage(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            restoreMessage(savedInstanceState);
        }
    }

    private void restoreMessage(Bundle savedInstanceState) {
        message = savedInstanceState.getString("message");
        // Reapplies the text with the current cancelable flag, which is not saved under this key.
        super.setMessage(message,isCancelable());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //输出取消的回调
        if(cancelListener != null){
            // Fires on every dismissal, not only user cancels, passing the underlying Dialog.
            cancelListener.onCancel(this.getDialog());
        }
    }
}
