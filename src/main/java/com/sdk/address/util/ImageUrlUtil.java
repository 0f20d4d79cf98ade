/*
 * Builds a resized-image address by appending fixed-size resize parameters to a non-empty address.
 * For example, w 100 and h 50 add "w_100,h_50" at the end, and an empty input returns "".
 */
package com.sdk.address.util;

import com.didi.sdk.util.StringUtils;

/**
 * 图片地址拼接缩放参数
 */
public class ImageUrlUtil {

    /**
     * 拼接后缀名
     *
     * @param url 原始字符串
     */
    public static String buildResizedImageUrl(String url, int w, int h) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("?x-s3-process=image/resize,m_fixed,w_")
                .append(w).append(",h_").append(h);
        return builder.toString();
    }
}
