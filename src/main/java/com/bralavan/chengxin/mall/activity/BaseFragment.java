/*
 * Base for the shop's fragments: onCreateView inflates the subclass's layout without attaching it,
 * and the two-argument onViewCreated hands the root view to the subclass's one-argument overload.
 * onFragmentShown fires once at creation when the fragment is not hidden, and again each time it
 * is unhidden.
 */
package com.bralavan.chengxin.mall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 商城页面基类：子类给出布局，在 onViewCreated(View) 中初始化，在页面可见时收到 onFragmentShown
 */
public abstract class BaseFragment extends Fragment {

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View rootView);

    /**
     * 页面变为可见（首次创建、从隐藏恢复）
     */
    protected void onFragmentShown() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
        // A fragment added hidden gets no call here; it gets onFragmentShown from onHiddenChanged
        // when it is first shown instead.
        if (!isHidden()) {
            onFragmentShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentShown();
        }
    }
}
