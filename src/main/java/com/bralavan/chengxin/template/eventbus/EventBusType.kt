/*
 * Event-bus actions, each carrying its action key string in actionName for senders and receivers.
 */
package com.bralavan.chengxin.template.eventbus

enum class EventBusType (val actionName:String){
    /*首页切换城市刷新首页内容*/
    HOME_FRAGMENT_REFRESH_DATA("refreshDataFromChangeCity"),
    /*首页切换feed流数据*/
    HOME_FRAGMENT_SWITCH_FEED_DATA("switchFeedData"),
}
