package com.didi.universal.pay.biz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the universal pay SDK's cashier page model, built from the cashier server's pay info.
 */
public class UniversalViewModel {
    public String title;
    public String subTitle;
    public boolean isGuarantyView;
    public PayButtonModel mPayModel;
    public PayButtonModel mPayModelSecond;
    public List<FeeItemModel> mTotalFeeList = new ArrayList<>();
    public List<UniversalPayItemModel> paychannelsModel = new ArrayList<>();

    public static List<UniversalPayItemModel> getPlatformpayList(List<UniversalPayItemModel> all) {
        List<UniversalPayItemModel> result = new ArrayList<>();
        if (all != null) {
            for (UniversalPayItemModel item : all) {
                if (item.isPlatform) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static List<UniversalPayItemModel> getOutsidepayList(List<UniversalPayItemModel> all) {
        List<UniversalPayItemModel> result = new ArrayList<>();
        if (all != null) {
            for (UniversalPayItemModel item : all) {
                if (!item.isPlatform) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** The pay button: state 1 enabled, 2 disabled, 3 paying. */
    public static class PayButtonModel {
        public int state;
        public String text;
    }

    /** One line of the bill. */
    public static class FeeItemModel {
        public int type;
        /** The pay result type the line's page reports under (prepay coupon lines). */
        public int name;
        public String label;
        public String subLabel;
        public String amount;
        public String amountDesc;
        public String icon;
        public String url;
        public String extra;
    }
}
