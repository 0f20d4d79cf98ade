/*
 * Pulls identifiers out of payment models. It returns the coupon id of the first deduction whose
 * type is 1, and a comma-joined list of the ids of items whose state is 1. Both methods return ""
 * rather than null when the array or list is null or empty.
 */
package com.didi.universal.pay.biz.util;

import android.text.TextUtils;

import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.sdk.method.model.DeductionInfo;

import java.util.List;

public class UniversalPayIdUtil
{
    /**
     * 获取现金券id
     */
    public static String getCouponId(DeductionInfo[] deductionInfoList)
    {
        String couponId = "";

        if (deductionInfoList == null || deductionInfoList.length <= 0)
        {
            return couponId;
        }

        for (DeductionInfo deductionInfo : deductionInfoList)
        {
            // Only the first type-1 entry counts, because the loop breaks there. If no entry has
            // type 1, the initial "" is returned.
            if (deductionInfo.type == 1)
            {
                couponId = deductionInfo.couponId;
                break;
            }
        }
        return couponId;
    }

    /**
     * 拼接状态为 1 的支付项 id，以逗号分隔
     */
    public static String getSelectedItemIds(List<UniversalPayItemModel> itemModels)
    {
        String ids = "";
        if (itemModels != null && itemModels.size() > 0)
        {

            for (UniversalPayItemModel model : itemModels)
            {
                if (model.getState() == 1)
                {
                    // A comma goes only between ids. If items 7 and 9 are selected, the result is
                    // "7,9", not ",7,9".
                    if (TextUtils.isEmpty(ids))
                    {
                        ids += model.id;
                    } else
                    {
                        ids += "," + model.id;
                    }
                }
            }
        }
        return ids;
    }

}
