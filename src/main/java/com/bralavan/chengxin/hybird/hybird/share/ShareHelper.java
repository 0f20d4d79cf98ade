/*
 * Turns share entries into OneKeyShareInfo items and shows them in a share panel, keeping the
 * returned panel fragment in a field. Each entry yields exactly one item, in input order, even
 * when it has no share model.
 */
package com.bralavan.chengxin.hybird.hybird.share;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.SharePanel;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.view.fragment.SharePanelFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * Holds the panel from the most recent showShareDialog call. Each call replaces it.
     */
    private SharePanelFragment shareDialog;

    /**
     * 转换为分享信息列表
     *
     * @param shareEntries 分享内容
     * @return 列表结果
     */
    public ArrayList<OneKeyShareInfo> convertToShareInfos(List<ShareEntry> shareEntries) {
        ArrayList<OneKeyShareInfo> items = new ArrayList<>();
        for (ShareEntry shareEntry : shareEntries) {
            OneKeyShareModel shareModel = shareEntry.shareModel;
            OneKeyShareInfo item = new OneKeyShareInfo();
            // Content fields, and customName from the entry, are copied only when a model exists.
            // Without one, the item gets only phone, SMS text and platform from the entry.
            if (shareModel != null) {
                item.content = shareModel.content;
                item.imageData = shareModel.bitmap;
                item.imagePath = shareModel.imgPath;
                item.imageUrl = shareModel.imgUrl;
                item.url = shareModel.url;
                item.title = shareModel.title;
                item.customName = shareEntry.customName;
                item.smsMessage = shareModel.smsMessage;
                item.type = shareModel.type;
                item.extra = shareModel.extra;
            }

            item.phone = shareEntry.phone;

            // A non-empty SMS text on the entry overrides the model's.
            if (!TextUtils.isEmpty(shareEntry.smsMessage)) {
                item.smsMessage = shareEntry.smsMessage;
            }
            // An invalid platform leaves item.platform at its default instead of resolving it.
            if (ShareEntry.isPlatformValid(shareEntry.platform)) {
                item.platform = ShareEntry.resolvePlatform(shareEntry.platform);
            }
            items.add(item);
        }
        return items;
    }


    /**
     * 弹出分享对话框
     */
    public void showShareDialog(FragmentActivity activity, List<ShareEntry> shareEntries, ShareCallback.ShareCompleteCallback completeListener) {
        ArrayList<OneKeyShareInfo> items = convertToShareInfos(shareEntries);
        shareDialog = SharePanel.show(activity, items, completeListener);
    }

}
