/*
 * Converts between share descriptions. toOneKeyShareInfos fans one ShareInfo that lists several
 * platforms out into one OneKeyShareInfo per usable platform. fromOneKeyShareModel maps a single
 * OneKeyShareModel back into a OneKeyShareInfo, resolving its platform by name.
 */
package com.didi.onekeyshare.util;

import cn.sharesdk.onekeyshare.OneKeyShareModel;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareInfoConverter {

    public static List<OneKeyShareInfo> toOneKeyShareInfos(ShareInfo info) {
        List<OneKeyShareInfo> shareInfos = new ArrayList<>();
        // A null info or an empty platform list gives an empty list, never null.
        if (null != info && null != info.platforms && !info.platforms.isEmpty()) {
            for (SharePlatform platform : info.platforms) {
                // Null entries and SharePlatform.UNKNOWN are dropped, so the list can be shorter
                // than platforms.
                if (null == platform || SharePlatform.UNKNOWN == platform) {
                    continue;
                }
                OneKeyShareInfo shareInfo = new OneKeyShareInfo();
                shareInfo.platform = platform;
                // Fields are assigned directly, so every entry refers to the same field values as
                // the source info; only platform differs between entries.
                shareInfo.title = info.title;
                shareInfo.content = info.content;
                shareInfo.url = info.url;
                shareInfo.imageUrl = info.imageUrl;
                shareInfo.imagePath = info.imagePath;
                shareInfo.imageData = info.imageData;
                shareInfo.phone = info.phone;
                shareInfo.smsMessage = info.smsMessage;
                shareInfo.customName = info.customName;
                shareInfo.extra = info.extra;
                shareInfo.type = info.type;
                shareInfo.recipients = info.recipients;
                shareInfos.add(shareInfo);
            }
        }
        return shareInfos;
    }

    public static OneKeyShareInfo fromOneKeyShareModel(OneKeyShareModel model) {
        if (null == model) {
            return null;
        }
        OneKeyShareInfo info = new OneKeyShareInfo();
        // The field names differ between the two types: imgUrl, imgPath and bitmap become
        // imageUrl, imagePath and imageData.
        info.title = model.title;
        info.content = model.content;
        info.url = model.url;
        info.imageUrl = model.imgUrl;
        info.imagePath = model.imgPath;
        info.imageData = model.bitmap;
        // The model's platform name is resolved through SharePlatform.valueName.
        info.platform = SharePlatform.valueName(model.getPlatform());
        info.phone = model.phone;
        info.smsMessage = model.smsMessage;
        info.type = model.type;
        info.extra = model.extra;
        info.recipients = model.recipients;
        return info;
    }

}
