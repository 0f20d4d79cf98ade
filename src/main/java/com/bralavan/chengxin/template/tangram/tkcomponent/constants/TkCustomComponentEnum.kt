/*
 * Lists the custom view classes available as template components, pairing each with a Chinese
 * label. Seven entries point at views in the tkcomponent package, imported above. The other six
 * name views from mall.component packages by their full path.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent.constants

import android.view.View
import com.bralavan.chengxin.template.tangram.tkcomponent.CXCartOperateView
import com.bralavan.chengxin.template.tangram.tkcomponent.CXPlatformRuleView
import com.bralavan.chengxin.template.tangram.tkcomponent.CXRoundImageView
import com.bralavan.chengxin.template.tangram.tkcomponent.CXSearchView
import com.bralavan.chengxin.template.tangram.tkcomponent.CXSelfPickView
import com.bralavan.chengxin.template.tangram.tkcomponent.CXTextView
import com.bralavan.chengxin.template.tangram.tkcomponent.cxstickytablayout.CXStickyTabLayout

/**
 * clazz is bounded to View subclasses, so every entry must reference a View type at compile time.
 * component has no val, so the label is not stored and cannot be read from a constant.
 */
enum class TkCustomComponentEnum (val clazz : Class<out View>,component:String){

    /*提货点信息*/
    CX_SelfPickView(CXSelfPickView::class.java,"提货点"),
    /*圆角图*/
    CX_RoundImageView(CXRoundImageView::class.java,"轮播图带圆角"),
    /*吸顶Tab*/
    CX_StickyTabLayout(CXStickyTabLayout::class.java,"吸顶Tab"),
    /*纯文字*/
    CX_TextView(CXTextView::class.java,"纯文字"),
    /*主端-搜索栏目*/
    CX_SearchView(CXSearchView::class.java,"主端-搜索栏目"),
    /*平台规则*/
    CX_PlatformRuleView(CXPlatformRuleView::class.java,"平台规则"),
    /*商品加购按钮*/
    CX_CartOperateView(CXCartOperateView::class.java,"加购按钮"),
    /*首页轮播图与打烊倒计时*/
    CX_BannerView(com.bralavan.chengxin.mall.component.banner.BannerView::class.java,"首页轮播图"),
    /*时段标签&标签卡片*/
    CX_ChipView(com.bralavan.chengxin.mall.component.chip.ChipView::class.java,"标签卡片"),
    /*限时秒杀*/
    CX_SeckillView(com.bralavan.chengxin.mall.component.seckill.SeckillView::class.java,"限时秒杀"),
    /*拼团*/
    CX_GrouponView(com.bralavan.chengxin.mall.component.groupon.view.MacaroonGrouponView::class.java,"拼团"),
    /*新人专享：新人商品与新人券*/
    CX_NewPersonView(com.bralavan.chengxin.mall.component.newuser.NewPersonView::class.java,"新人专享"),
    /*新人商品宫格*/
    CX_NewUserView(com.bralavan.chengxin.mall.component.newuser.NewUserView::class.java,"新人商品"),

}
