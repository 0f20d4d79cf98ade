/*
 * Card picker screen: sets a back-arrow title and status bar padding, then orders a
 * DidipayGetPayInfo's cards into rows for the base list.
 */
package com.didi.didipay.pay.view;

import android.content.Context;

import com.didi.didipay.R;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DidipayCardListView extends DidipayCardBaseView {


    public DidipayCardListView(Context context) {
        super(context);
    }

    @Override
    protected void initTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        titleView.setTitle(getResources().getString(R.string.didipay_card_list_title));

        adjustContentPadding();
    }

    @Override
    protected List<DidipayCardItem> convertData(Object data) {
        // The data passed to setData must be a DidipayGetPayInfo, or this cast throws
        // ClassCastException.
        DidipayGetPayInfo info = (DidipayGetPayInfo) data;
        List<DidipayCardItem> finalList = new ArrayList<>();
        List<DidipayCardItem> selectedList = new ArrayList<>();
        List<DidipayCardItem> signedList = new ArrayList<>();
        List<DidipayCardItem> moneyList = new ArrayList<>();
        // With a null or empty card list only the bind row is produced.
        if (info.bank_card_list != null && info.bank_card_list.size() > 0) {
            for (DidipayCardInfo cardInfo : info.bank_card_list) {

                // Invisible cards produce no row at all.
                if (cardInfo.isInVisible()) {
                    continue;
                }

                DidipayCardItem item = new DidipayCardItem();
                item.icon = cardInfo.icon;
                item.dispay_name = cardInfo.dispay_name;
                item.desplay_type = cardInfo.display_type;
                item.selected = cardInfo.selected;
                item.info = cardInfo.info;
                item.desc = cardInfo.desc;
                item.special = cardInfo.special_hint;
                item.need_sign = cardInfo.need_sign;
                item.card_id = cardInfo.card_id;
                item.detail_type = cardInfo.detail_type;

                if (cardInfo.isDisplay()) {
                    if (cardInfo.needSign()) {
                        signedList.add(item);
                    } else {
                        selectedList.add(item);
                    }
                } else {
                    // Money items are pushed to the front, others appended: non-display cards A
                    // (money), B, C (money) end up as C, A, B.
                    if (item.isMoney()) {
                        moneyList.add(0, item);
                    } else {
                        moneyList.add(item);
                    }
                }
            }
        }

        // Final order is selectable cards, cards needing signing, the bind row, then non-display
        // cards.
        finalList.addAll(selectedList);
        finalList.addAll(signedList);

        // The bind row is always added; without bindCardInfo it keeps default field values.
        DidipayCardItem bindCardItem = new DidipayCardItem();

        if (info.extra_info != null && info.extra_info.bindCardInfo != null) {
            bindCardItem.icon = info.extra_info.bindCardInfo.icon;
            bindCardItem.dispay_name = info.extra_info.bindCardInfo.title;
            bindCardItem.desc = info.extra_info.bindCardInfo.desc;
            bindCardItem.info = info.extra_info.bindCardInfo.card_disc_desc;
            bindCardItem.bindCard = true;
        }

        finalList.add(bindCardItem);
        finalList.addAll(moneyList);
        return finalList;
    }

    /**
     * Public, so padding can be applied again after construction; it is also called from
     * initTitle.
     */
    public void adjustContentPadding() {
        StatusBarUtils.setStatusBarPadding(contentLayout);
    }

}
