/*
 * Describes one web page to open: URL, title, right menu, target intent and display flags. Values
 * are gathered in ModelBuilder, which can be filled from an intent Bundle's "webview_*" extras or
 * copied from a model through newBuilder. build() rewrites the URL: it appends pairs from the
 * params string, adds a set of common keys with defaults when shouldRewriteUrl is set, and may
 * append a "jwt" token either to the URL fragment or to the whole URL. parseQueryParameters and
 * constructQueryParamsString convert between "a=1&b=2" strings and maps.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bralavan.chengxin.base.login.LoginServiceLocator;
import com.bralavan.chengxin.utils.ApolloConfigs;
import com.bralavan.chengxin.utils.AppEnv;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class HybridModel implements Serializable {
    /**
     * Keys and defaults that build() appends when shouldRewriteUrl is true. Most defaults are
     * empty; user_type defaults to "1", and channelId takes AppEnv's channel name instead of its
     * constant.
     */
    public final static String TICKET_KEY = "ticket";
    public final static String TICKET_DEF_VALUE = "";
    public final static String LAT_KEY = "lat";
    public final static String LAT_DEF_VALUE = "";
    public final static String LNG_KEY = "lng";
    public final static String LNG_DEF_VALUE = "";
    public final static String RANDOMKEY_KEY = "randomKey";
    public final static String RANDOMKEY_DEF_VALUE = "";
    public final static String USER_TYPE_KEY = "user_type";
    public final static String USER_TYPE_DEF_VALUE = "1";
    public final static String CHANNEL_ID_KEY = "channelId";
    public final static String LCHANNEL_ID_KEY = "lChannelId";
    public final static String CHANNEL_ID_DEF_VALUE = "";
    public final static String BIZ_TYPE_KEY = "biz_type";
    public final static String BIZ_TYPE_DEF_VALUE = "";
    public final static String UTC_OFFSET_KEY = "utc_offset";
    public final static String UTC_OFFSET_DEF_VALUE = "";
    public final static String MAP_TYPE_KEY = "maptype";
    public final static String MAP_TYPE_DEF_VALUE = "";
    public final static String APP_VERSION_KEY = "appversion";
    public final static String APP_VERSION_DEF_VALUE = "";
    public final static String TERMINAL_ID_KEY = "terminal_id";
    public final static String TERMINAL_ID_DEF_VALUE = "";
    public final static String LANG_KEY = "lang";
    public final static String LANG_DEF_VALUE = "";
    public final static String COUNTRY_ID_KEY = "location_cityid";
    public final static String COUNTRY_ID_DEF_VALUE = "";
    public final static String COUNTRY_KEY = "location_countrys";
    public final static String COUNTRY_DEF_VALUE = "";


    private final static String PRODUCT_ID_KEY = "product_id";
    private final static String PRODUCT_ID_DEF_VALUE = "";

    public final String mUrl;
    public final String mTitle;
    public final String mRightMenu;
    public final String mRightMenuLink;
    /**
     * transient, so Java serialization skips it and a deserialized model has a null mTarget.
     */
    public final transient Intent mTarget;
    public final boolean mHasTitleBar;
    public final boolean mHasGoBack;
    public final boolean mShouldRewriteUrl;
    /**
     * A raw query-style string such as "k1=v1&k2=v2"; build() parses it and appends each pair to
     * the URL.
     */
    public final String mParams;
    public final boolean mShouldShowClose;
    public final boolean isFeedPageRequest;

    private HybridModel(ModelBuilder builder) {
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
        isFeedPageRequest = builder.feedPageRequest;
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

    public boolean isFeedPageRequestValue() {
        return isFeedPageRequest;
    }

    /**
     * The copy holds the URL this model already rebuilt and the same params, so building it again
     * runs the whole rewrite over that URL a second time.
     */
    public ModelBuilder newBuilder() {
        return new ModelBuilder(this);
    }

    public static class ModelBuilder {
        public String url;
        public String title;
        public String rightMenu;
        public String rightMenuLink;
        public Intent target;
        public boolean hasTitleBar;
        public boolean hasGoBack;
        public boolean shouldRewriteUrl;
        public String params;
        public boolean shouldShowClose;
        public boolean feedPageRequest;

        public ModelBuilder() {
        }

        /**
         * Title bar and go-back default to true, the other flags to false. With a null bundle,
         * every field keeps its Java default, so hasTitleBar is then false.
         */
        public ModelBuilder(Bundle parameters) {
            if (parameters != null) {
                url = parameters.getString("webview_url");
                title = parameters.getString("webview_title");
                rightMenu = parameters.getString("webview_right_menu");
                rightMenuLink = parameters.getString("webview_right_menu_link");
                target = parameters.getParcelable("webview_target");
                hasTitleBar = parameters.getBoolean("webview_has_title_bar", true);
                hasGoBack = parameters.getBoolean("webview_has_go_back", true);
                shouldRewriteUrl = parameters.getBoolean("webview_extraparam", false);
                shouldShowClose = parameters.getBoolean("webview_ShouldShowClose", false);
                params = parameters.getString("webview_param");
                feedPageRequest = parameters.getBoolean("action_feed", false);
            }
        }

        private ModelBuilder(HybridModel model) {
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
            this.feedPageRequest = model.isFeedPageRequest;
        }

        /**
         * 根据当前参数构建 HybridModel
         */
        public HybridModel build() {
            // A null or empty params gives an empty map, so only the common keys and jwt can
            // change the URL.
            Map<String, String> mapParams = HybridModel.parseQueryParameters(params);
            // With no URL, nothing is rewritten and the model keeps url as given.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // The builder copies scheme, authority, path and query but not the fragment, which
                // is set back below.
                final Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme())
                        .encodedAuthority(uri.getEncodedAuthority())
                        .encodedPath(uri.getEncodedPath())
                        .encodedQuery(uri.getEncodedQuery());
                //参数
                for (Map.Entry<String, String> param : mapParams.entrySet()) {
                    builder.appendQueryParameter(param.getKey(), param.getValue());
                }
                if (shouldRewriteUrl) {
                    // Presence is checked against the original URL's query only. Example: params
                    // "lat=1" on a URL without lat appends both "lat=1" and "lat=".
                    Set<String> paramSet = uri.getQueryParameterNames();
                    //拼接公共参数
                    if (!paramSet.contains(TICKET_KEY)) {
                        builder.appendQueryParameter(TICKET_KEY, TICKET_DEF_VALUE);
                    }
                    if (!paramSet.contains(LAT_KEY)) {
                        builder.appendQueryParameter(LAT_KEY, LAT_DEF_VALUE);
                    }
                    if (!paramSet.contains(LNG_KEY)) {
                        builder.appendQueryParameter(LNG_KEY, LNG_DEF_VALUE);
                    }
                    if (!paramSet.contains(RANDOMKEY_KEY)) {
                        builder.appendQueryParameter(RANDOMKEY_KEY, RANDOMKEY_DEF_VALUE);
                    }
                    if (!paramSet.contains(USER_TYPE_KEY)) {
                        builder.appendQueryParameter(USER_TYPE_KEY, USER_TYPE_DEF_VALUE);
                    }
                    if (!paramSet.contains(CHANNEL_ID_KEY)) {

                        builder.appendQueryParameter(CHANNEL_ID_KEY, AppEnv.getChannelName());
                    }
                    // Appended even when the URL already has lChannelId.
                    builder.appendQueryParameter(LCHANNEL_ID_KEY, CHANNEL_ID_DEF_VALUE);

                    if (!paramSet.contains(BIZ_TYPE_KEY)) {
                        builder.appendQueryParameter(BIZ_TYPE_KEY, BIZ_TYPE_DEF_VALUE);
                    }
                    if (!paramSet.contains(UTC_OFFSET_KEY)) {
                        builder.appendQueryParameter(UTC_OFFSET_KEY, UTC_OFFSET_DEF_VALUE);
                    }
                    if (!paramSet.contains(MAP_TYPE_KEY)) {
                        builder.appendQueryParameter(MAP_TYPE_KEY, MAP_TYPE_DEF_VALUE);
                    }
                    if (!paramSet.contains(APP_VERSION_KEY)) {
                        builder.appendQueryParameter(APP_VERSION_KEY, APP_VERSION_DEF_VALUE);
                    }
                    if (!paramSet.contains(TERMINAL_ID_KEY)) {
                        builder.appendQueryParameter(TERMINAL_ID_KEY, TERMINAL_ID_DEF_VALUE);
                    }
                    if (!paramSet.contains(LANG_KEY)) {
                        builder.appendQueryParameter(LANG_KEY, LANG_DEF_VALUE);
                    }
                    if (!paramSet.contains(COUNTRY_ID_KEY)) {
                        builder.appendQueryParameter(COUNTRY_ID_KEY, COUNTRY_ID_DEF_VALUE);
                    }
                    if (!paramSet.contains("location_country")) {
                        builder.appendQueryParameter(COUNTRY_KEY, COUNTRY_DEF_VALUE);
                    }
                    if (!paramSet.contains(PRODUCT_ID_KEY)) {
                        builder.appendQueryParameter(PRODUCT_ID_KEY, PRODUCT_ID_DEF_VALUE);
                    }
                }

                // When the URL has a fragment (for example "#/page?x=1"), jwt goes into the
                // fragment text, giving "#/page?x=1&jwt=<token>". Otherwise it goes at the end of
                // the whole URL.
                if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
                    String fragmentUrl = uri.getEncodedFragment();
                    Uri fragmentUri = Uri.parse(fragmentUrl);
                    // The fragment is parsed as its own URI so that its query decides between "?"
                    // and "&".
                    String fragmentQuery = fragmentUri.getQuery();
                    StringBuilder urlBuilder = new StringBuilder(uri.getEncodedFragment());
                    //jwt
                    if (ApolloConfigs.isJwtAppendEnabled(uri.toString())) {
                        appendParam(urlBuilder, fragmentQuery, "jwt", LoginServiceLocator.getService().getToken());
                    }
                    // encodedFragment inserts the text as is, with no further encoding of the
                    // token.
                    builder.encodedFragment(urlBuilder.toString());
                    url = builder.build().toString();
                } else {
                    StringBuilder urlBuilder = new StringBuilder(builder.build().toString());
                    String query = uri.getQuery();
                    //jwt
                    if (ApolloConfigs.isJwtAppendEnabled(uri.toString())) {
                        appendParam(urlBuilder, query, "jwt", LoginServiceLocator.getService().getToken());
                    }
                    url = urlBuilder.toString();
                }
            }
            return new HybridModel(this);
        }

        /**
         * Uses "?" only when the query is empty and the text has no '?' after its first character;
         * otherwise it uses "&". Example: "/page" becomes "/page?jwt=t". The value is appended
         * without URL encoding.
         */
        private void appendParam(StringBuilder builder, String query, String key, String value) {
            if (TextUtils.isEmpty(query) && builder.indexOf("?") <= 0) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }
    }

    /**
     * Splits on '&' and then at the first '='. Example: "a=1&b&c=x=y" gives {a:"1", b:"",
     * c:"x=y"}, and "a=1&&b=2" also yields key "" with value "". A later duplicate key overwrites
     * an earlier one. Values are not decoded, and the map returned cannot be modified.
     */
    static Map<String, String> parseQueryParameters(String queryString) {
        if (TextUtils.isEmpty(queryString)) return Collections.emptyMap();

        Map<String, String> map = new HashMap<>();
        String[] array = queryString.trim().split("&");
        if (array != null && array.length > 0) {
            String key;
            String value;
            int idx;
            for (String item : array) {
                item = item.trim();
                idx = item.indexOf('=');
                if (-1 == idx) {
                    key = item;
                    value = "";
                } else {
                    key = item.substring(0, idx);
                    value = item.substring(idx + 1);
                }
                map.put(key, value);
            }
        }
        return Collections.unmodifiableMap(map);
    }

    @Nullable
    public static String constructQueryParamsString(@Nullable Map<String, String> params) {
        if (params == null || params.size() == 0) return null;

        String key;
        String value;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (null != entry && !TextUtils.isEmpty(entry.getKey())) {
                key = entry.getKey();
                value = null != entry.getValue() ? entry.getValue() : "";
                //每个参数前都加上&符号，开头的一个在后面去掉
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(value);
            }
        }

        if (builder.length() > 0) {
            //这里要除去开头的&符号
            builder.deleteCharAt(0);
        }

        return builder.toString();
    }
}
