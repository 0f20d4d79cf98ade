/*
 * Holds the settings for opening a web page and builds its final URL. A Builder starts empty, from
 * a Bundle using webview_ keys, or from an earlier model. build() parses params as a query string
 * and appends those pairs to url. When shouldRewriteUrl is set, it also adds placeholder keys the
 * url lacks, then fixes everything into an immutable HybridModel. newBuilder turns a model back
 * into a builder so it can be changed.
 */
package com.bralavan.chengxin.core.hybird.hybird;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralavan.chengxin.core.utils.AppUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Model of creating a Web
 */
@SuppressWarnings("unused")
public final class HybridModel implements Serializable {
    private final String mUrl;
    private final String mTitle;
    private final String mRightMenu;
    private final String mRightMenuLink;
    /**
     * Marked transient, so Java serialization skips the Intent and a deserialized model returns
     * null from getTarget.
     */
    private final transient Intent mTarget;
    private final boolean mHasTitleBar;
    private final boolean mHasGoBack;
    private final boolean mShouldRewriteUrl;
    /**
     * Raw query string from the builder, kept unparsed; each build parses it again.
     */
    private final String mParams;
    private final boolean mShouldShowClose;

    private HybridModel(Builder builder) {
        mUrl = builder.url;
        mTitle = builder.title;
        mRightMenu = builder.rightMenu;
        mRightMenuLink = builder.rightMenuLink;
        mTarget = builder.target;
        mHasTitleBar = builder.hasTitleBar;
        mHasGoBack = builder.hasGoBack;
        mShouldRewriteUrl = builder.shouldRewriteUrl;
        mParams = builder.params;
        mShouldShowClose = builder.shouldShowClose;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRightMenu() {
        return mRightMenu;
    }

    public String getRightMenuLink() {
        return mRightMenuLink;
    }

    public Intent getTarget() {
        return mTarget;
    }

    public boolean hasTitleBar() {
        return mHasTitleBar;
    }

    public boolean hasGoBack() {
        return mHasGoBack;
    }

    public boolean isShouldShowClose() {
        return mShouldShowClose;
    }


    /**
     * gen a new builder from current model
     *
     * @return a builder object
     */
    public Builder newBuilder() {
        // The builder gets copies of the field values, so changing it leaves this model as it is.
        return new Builder(this);
    }

    /**
     * Splits on & and then on the first = of each trimmed pair; a pair without = maps to an empty
     * value. Example: "a=1& b &c=x=y" gives {a=1, b=, c=x=y}. Values are not URL-decoded, and a
     * repeated key keeps its last value. Null or empty input returns an empty map, and the
     * returned map cannot be modified.
     */
    static Map<String, String> parseQueryParameters(String queryParameters) {
        if (TextUtils.isEmpty(queryParameters)) {
            return Collections.emptyMap();
        }
        Map<String, String> params = new HashMap<>();
        String[] pairs = queryParameters.trim().split("&");
        if (pairs != null && pairs.length > 0) {
            for (String pair : pairs) {
                pair = pair.trim();
                int pos = pair.indexOf('=');
                if (-1 == pos) {
                    params.put(pair, "");

                } else {
                    params.put(pair.substring(0, pos), pair.substring(pos + 1));
                }
            }
        }
        return Collections.unmodifiableMap(params);
    }

    /**
     * Builder of HybridModel
     */
    public static class Builder {
        /**
         * 标题
         */
        private String title;
        /**
         * url
         */
        private String url;
        /**
         * 配置右上角的按钮
         */
        private String rightMenu;
        /**
         * 配置右上角的按钮，点击后跳转的链接
         */
        private String rightMenuLink;
        /**
         * 可选，跳转到webview的外部跳转对象
         */
        private Intent target;
        /**
         * 是否显示标题栏
         */
        private boolean hasTitleBar;
        /**
         * 是否显示返回键
         */
        private boolean hasGoBack;
        /**
         * 是否将参数填写到URL里面
         */
        private boolean shouldRewriteUrl;
        /**
         * URL请求参数
         */
        private String params;

        /**
         * 是否显示关闭按钮
         */
        private boolean shouldShowClose;

        /**
         * Builder
         */
        public Builder() {
        }

        /**
         * Missing keys fall back to true for the title bar and back button, and to false for
         * rewriting and the close button. Null args leave every field null or false, as the no-arg
         * constructor does.
         */
        public Builder(final Bundle args) {
            if (null != args) {
                this.url = args.getString("webview_url");
                this.title = args.getString("webview_title");
                this.rightMenu = args.getString("webview_right_menu");
                this.rightMenuLink = args.getString("webview_right_menu_link");

                this.target = args.getParcelable("webview_target");

                this.hasTitleBar = args.getBoolean("webview_has_title_bar", true);
                this.hasGoBack = args.getBoolean("webview_has_go_back", true);
                this.shouldRewriteUrl = args.getBoolean("webview_extraparam", false);
                this.shouldShowClose = args.getBoolean("webview_ShouldShowClose", false);

                this.params = args.getString("webview_param");
            }
        }

        /**
         * Copies every field, including the Intent reference, so the builder starts from the
         * model's already built url.
         */
        private Builder(HybridModel model) {
            this.url = model.mUrl;
            this.title = model.mTitle;
            this.rightMenu = model.mRightMenu;
            this.rightMenuLink = model.mRightMenuLink;
            this.target = model.mTarget;
            this.hasGoBack = model.mHasGoBack;
            this.hasTitleBar = model.mHasTitleBar;
            this.params = model.mParams;
            this.shouldRewriteUrl = model.mShouldRewriteUrl;
            this.shouldShowClose = model.mShouldShowClose;
        }

        /**
         * build a HybridModel
         *
         * @return model object
         */
        public HybridModel build() {
            Map<String, String> finalParams = parseQueryParameters(params);

            // 处理网页URL中的参数
            if (!TextUtils.isEmpty(url)) {
                // The url is rebuilt from its parsed parts with the encoded setters, so its
                // existing percent-encoding stays as it is. An empty or null url skips every URL
                // change, and params is then only kept in the model.
                Uri uri = Uri.parse(url);
                Uri.Builder uriBuilder = new Uri.Builder();

                uriBuilder.scheme(uri.getScheme())
                        .encodedAuthority(uri.getEncodedAuthority())
                        .encodedPath(uri.getEncodedPath())
                        .encodedQuery(uri.getEncodedQuery())
                        .encodedFragment(uri.getEncodedFragment());

                // 参数透传
                for (Map.Entry<String, String> entry : finalParams.entrySet()) {
                    // appendQueryParameter encodes each key and value and places them after the
                    // url's own query, in HashMap iteration order, which is not fixed. Example: a
                    // url ending in ?x=1 with params "y=2" ends in ?x=1&y=2.
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }

                if (shouldRewriteUrl) {
                    // Presence is checked only against the original url's query, not against pairs
                    // just appended from params. Most added keys get an empty value; user_type
                    // gets 1 and channelId gets AppUtils.getChannelId().
                    Set<String> queryParams = uri.getQueryParameterNames();
                    if (!queryParams.contains("ticket")) {
                        uriBuilder.appendQueryParameter("ticket", "");
                    }
                    if (!queryParams.contains("lat")) {
                        uriBuilder.appendQueryParameter("lat", "");
                    }
                    if (!queryParams.contains("lng")) {
                        uriBuilder.appendQueryParameter("lng", "");
                    }
                    if (!queryParams.contains("randomKey")) {
                        uriBuilder.appendQueryParameter("randomKey", "");
                    }
                    if (!queryParams.contains("user_type")) {
                        uriBuilder.appendQueryParameter("user_type", "1");
                    }
                    if (!queryParams.contains("channelId")) {
                        uriBuilder.appendQueryParameter("channelId", AppUtils.getChannelId());
                    }

                    uriBuilder.appendQueryParameter("lChannelId", "");

                    if (!queryParams.contains("biz_type")) {
                        uriBuilder.appendQueryParameter("biz_type", "");
                    }
                    if (!queryParams.contains("utc_offset")) {
                        uriBuilder.appendQueryParameter("utc_offset", "");
                    }
                    if (!queryParams.contains("maptype")) {
                        uriBuilder.appendQueryParameter("maptype", "");
                    }
                    if (!queryParams.contains("appversion")) {
                        uriBuilder.appendQueryParameter("appversion", "");
                    }
                    if (!queryParams.contains("terminal_id")) {
                        uriBuilder.appendQueryParameter("terminal_id", "");
                    }
                    if (!queryParams.contains("lang")) {
                        uriBuilder.appendQueryParameter("lang", "");
                    }
                    if (!queryParams.contains("location_cityid")) {
                        uriBuilder.appendQueryParameter("location_cityid", "");
                    }
                    if (!queryParams.contains("location_country")) {
                        uriBuilder.appendQueryParameter("location_countrys", "");
                    }
                    if (!queryParams.contains("product_id")) {
                        uriBuilder.appendQueryParameter("product_id", "");
                    }
                }

                // 重新设置URL
                this.url = uriBuilder.build().toString();
            }
            return new HybridModel(this);
        }
    }
}
