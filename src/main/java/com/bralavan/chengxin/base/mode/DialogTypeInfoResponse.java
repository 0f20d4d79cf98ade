/*
 * Gson-mapped response describing which dialog to show: an int dialogType, payloads for several
 * dialog kinds and bubble data. Named int constants sit beside dialogType, and named string
 * constants sit beside FullCouponBackBubble.status. Its two coupon group classes hold lists whose
 * elements are CouponResponse's nested coupon classes.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DialogTypeInfoResponse implements Serializable {

    /**
     * Named codes with the same int type as dialogType.
     */
    public static final int NEW_USER_GOODS_DIALOG = 3;
    public static final int HOME_ACTIVITY_DIALOG = 4;
    public static final int FULL_COUPON_BACK_DIALOG = 9;
    public static final int NOT_CLOSING_TIPS_DIALOG = 10;


    /**
     * Status codes kept as strings, matching the String type of FullCouponBackBubble.status;
     * compare them with equals, not ==.
     */
    public static final String FULL_COUPON_BACK_NO_TASK = "-1";
    public static final String FULL_COUPON_BACK_DOING_TASK = "1";
    public static final String FULL_COUPON_BACK_RECEIVE_REWARD = "2";
    public static final String FULL_COUPON_BACK_WAITING = "4";

    @SerializedName("dialogType")
    public int dialogType;
    @SerializedName("dialogData")
    public DialogData dialogData;
    @SerializedName("bubbleData")
    public BubbleData bubbleData;

    public static class DialogData implements Serializable {

        @SerializedName("newUserGoodsDialog")
        public NewUserGoodsDialog newUserGoodsDialog;
        /**
         * A list, unlike the other two entries, which are single objects.
         */
        @SerializedName("activityDialog")
        public List<ActivityDialog> activityDialog;
        @SerializedName("notClosingTipsDialog")
        public NotClosingTipsDialog notClosingTipsDialog;
    }

    public static class NotClosingTipsDialog implements Serializable {

        /**
         * Named values for the int type field below.
         */
        public static final int STYLE_TYPE_0 = 0;
        public static final int STYLE_TYPE_1 = 1;

        @SerializedName("type")
        public int type;
    }

    public static class NewUserGoodsDialog implements Serializable {

        /**
         * GOODS entries keep prices and picture fields as strings.
         */
        @SerializedName("goodsList")
        public List<GOODS> goodsList;
        @SerializedName("newUserAlertUrl")
        public String newUserAlertUrl;
        /**
         * These groups share names with CouponResponse's groups but are this class's own
         * public-field versions.
         */
        @SerializedName("firstOrderCouponList")
        public FirstOrderCouponListBean firstOrderCouponList;
        @SerializedName("firstOrderReturnCouponList")
        public FirstOrderReturnCouponListBean firstOrderReturnCouponList;

    }

    public static class GOODS implements Serializable {

        @SerializedName("price")
        public String price;
        @SerializedName("linePrice")
        public String linePrice;
        @SerializedName("picUrls")
        public String picUrls;
        @SerializedName("thumPic")
        public String thumPic;
    }

    public static class ActivityDialog implements Serializable {

        @SerializedName("pic")
        public String pic;
        @SerializedName("link")
        public String link;
        @SerializedName("title")
        public String title;
    }

    public static class BubbleData implements Serializable {

        /**
         * The JSON key is upper case, so the annotation is what binds it to this camelCase field.
         */
        @SerializedName("FULL_COUPON_BACK_BUBBLE")
        public FullCouponBackBubble fullCouponBackBubble;
    }

    public static class FullCouponBackBubble implements Serializable {

        @SerializedName("status")
        public String status;
        @SerializedName("returnMoney")
        public String returnMoney;
        @SerializedName("instanceId")
        public String instanceId;
    }

    public static class FirstOrderCouponListBean implements Serializable {

        @SerializedName("totalAmountYuan")
        public String totalAmountYuan;
        /**
         * No annotation here, so Gson uses the field name couponList as the key; elements are
         * CouponResponse's coupon class with all its fields.
         */
        public List<CouponResponse.FirstOrderCouponListBean.CouponListBean> couponList;

        public static class CouponListBean implements Serializable {

            @SerializedName("amountYuan")
            public String amountYuan;
        }
    }

    public static class FirstOrderReturnCouponListBean implements Serializable {

        @SerializedName("totalAmountYuan")
        public String totalAmountYuan;
        /**
         * Same as the first group, but with CouponResponse's return-group coupon class.
         */
        public List<CouponResponse.FirstOrderReturnCouponListBean.CouponListBean> couponList;

        public static class CouponListBean implements Serializable {

            @SerializedName("amountYuan")
            public String amountYuan;
        }
    }

}
