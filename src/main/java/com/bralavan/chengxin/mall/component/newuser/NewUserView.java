/*
 * Home-feed cell listing new-user goods in a three-column grid with a sub-title image above.
 * cellInited creates a NewUserPresenter unless one was already set, and postBindView asks it to
 * load. bindData takes the goods and a translate flag, shows or hides the Tangram component by
 * whether any goods exist, hands the list to NewUserGoodsAdapter, and chooses the sub-title's
 * background and tap behaviour.
 */
package com.bralavan.chengxin.mall.component.newuser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.api.UserInfoFacade;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.base.mode.ResourceResp;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.List;

public class NewUserView extends FrameLayout implements ITangramViewLifeCycle {

    NewUserGoodsAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Used by bindData and postBindView without a null check; setting one before cellInited keeps
     * it from being replaced by a default.
     */
    NewUserPresenter presenter;
    ImageView subTitle;

    public NewUserView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setPresenter(NewUserPresenter presenter) {
        this.presenter = presenter;
    }

    public NewUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.v_component_new_user, this, true);

        recyclerView = findViewById(R.id.table_rc);
        subTitle = findViewById(R.id.sub_title);
        adapter = new NewUserGoodsAdapter();
        GridLayoutManager GridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(GridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void bindData(List<ResourceResp.NewGoods> goods, boolean translate) {
        // A null or empty list hides the component, but the adapter still receives the list as
        // given.
        if(goods != null && goods.size() > 0) {
            presenter.getComponent().show();
        } else {
            presenter.getComponent().hide();
        }

        adapter.setGoods(goods);
        subTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfoFacade.getUserInfo().isVisitor()) {
                    OneLoginFacade.getAction().startLogin(getContext());
                } else {
                    presenter.getComponent().getRouter().navigate(getContext(), 1, null);
                }
            }
        });
        // With translate set, the long sub-title is shown and taps go to
        // presenter.onSubTitleClick; otherwise the short sub-title is shown and the image has no
        // click listener.
        if (translate) {
            subTitle.setBackgroundResource(R.drawable.icon_new_user_sub_long_title);
            subTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onSubTitleClick();
                }
            });
        } else {
            subTitle.setBackgroundResource(R.drawable.icon_new_user_sub_title);
            subTitle.setOnClickListener(null);
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
        if (presenter == null) {
            setPresenter(new NewUserPresenter(this));
        }
    }

    @Override
    public void postBindView(BaseCell cell) {
        // Relies on a presenter from cellInited or setPresenter; loading is restarted on every
        // bind.
        presenter.load();
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
