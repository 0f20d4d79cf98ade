/*
 * Serializable request body that describes the current page so the server can choose a dialog
 * type. The short constructor sets the page type and new-user compatibility and marks the page as
 * the first one. The long constructor chains to it, then fills the nested Trigger popup flag, the
 * first-page flag and the DeviceParam version. The getters expose each value, nested objects
 * included.
 */
package com.bralavan.chengxin.net;

import java.io.Serializable;

public class DialogTypeParam implements Serializable { // 用于向服务端请求获取对话框类型的实体
    private int curPageType;
    private boolean newUserCompatible; //是否兼容新人的弹框策略
    private boolean isFirstPage; // 是否是第一页
    /**
     * Created when the object is built so the long constructor can write into it; showBubble stays
     * true because neither constructor here changes it.
     */
    private Trigger trigger = new Trigger();
    private DeviceParam deviceParam = new DeviceParam();

    public DialogTypeParam(int curPageType, boolean newUserCompatible, boolean showPopup, boolean isFirstPage, String bubbleVersion) {
        this(curPageType, newUserCompatible);
        trigger.showPopup = showPopup; // 是否可以显示弹框
        this.isFirstPage = isFirstPage;
        deviceParam.version = bubbleVersion;
    }

    public DialogTypeParam(int curPageType, boolean newUserCompatible) {
        this.curPageType = curPageType;
        this.newUserCompatible = newUserCompatible;
        // Defaults to true; only the long constructor can override it.
        this.isFirstPage = true;
    }

    public int getCurPageType() {
        return this.curPageType;
    }

    public boolean getNewUserCompatible() {
        return this.newUserCompatible;
    }

    public boolean getIsFirstPage() {
        return this.isFirstPage;
    }

    public Trigger getTrigger(){
        return this.trigger;
    }

    public DeviceParam getDeviceParam(){
        return this.deviceParam;
    }

    class Trigger implements Serializable {
        public boolean showPopup = true;
        public boolean showBubble = true;

        public boolean getShowPopup() {
            return showPopup;
        }

        public boolean getShowBubble() {
            return showBubble;
        }
    }

    class DeviceParam implements Serializable {
        public String version;

        public String getVersion() {
            return version;
        }
    }
}
