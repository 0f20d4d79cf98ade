/*
 * Click action kinds for template cells, each pairing an action key string that matches the
 * constant's own name with a Chinese label.
 */
package com.bralavan.chengxin.template.tangram.action.click

enum class ClickActionType (@JvmField val actionType:String, val actionName:String){
    /*切换Tab标签*/
    SwitchTabPage("SwitchTabPage", "金刚位"),
    /*Router*/
    Router("Router", "路由"),
    /*GoodsDetailPage*/
    GoodsDetailPage("GoodsDetailPage", "商品详情"),
    /*新人页*/
    NewUserPage("NewUserPage", "新人页"),
    /*WxMiniProgram*/
    WxMiniProgram("WxMiniProgram", "跳转微信小程序"),
    /*加购物车*/
    AddCart("AddCart", "加购物车"),
    /*减少购物车*/
    DeleteCart("DeleteCart", "减少购物车"),
    /*打烊卡片展开*/
    ClosingCardExpand("ClosingCardExpand", "打烊卡片展开"),
    /*打烊卡片收起*/
    ClosingCardRetract("ClosingCardRetract", "打烊卡片收起")
}
