/*
 * Caches the signed-in user's session values in memory and mirrors them to a disk key-value store.
 * Each getter loads its field from disk on first use, treating -1 or null as not loaded, and keeps
 * it until clearSession resets it. saveUserInfo and saveVisitorInfo write the whole profile in one
 * pass and differ only in the visitor flag. The city id lives in a LiveData so pages can observe
 * changes. initDiskStore has to run before any read or write, since every disk call passes the
 * context it stores.
 */
package com.bralavan.chengxin.base.login;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.didi.sdk.store.KeyValueStore;
import com.didi.sdk.util.StringUtils;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.foundation.toolkit.MainThreadHandler;

public class UserSessionStore extends KeyValueStore {

    private static volatile UserSessionStore instance = null;
    private static Context appContext;

    private String token;
    private String uid;
    private String openId;
    private String pid;

    /**
     * Overrides setValue so it can be called from any thread. On the main thread it sets the value
     * at once; elsewhere it posts, so getValue stays stale until the main thread runs the post.
     */
    public MutableLiveData<Integer> cityIdLiveData =
            new MutableLiveData<Integer>() {
                @Override
                public void setValue(Integer value) {
                    dispatchValue(value);
                }

                public void dispatchValue(Integer value) {
                    if (MainThreadHandler.isMainThread()) {
                        super.setValue(value);
                    } else {
                        postValue(value);
                    }
                }
            };

    private int coordCityId = -1;
    private int coordCityOpened = -1;
    private String coordCityName;
    private String ozInfo;
    private String shopCityName;
    private int leaderFlag = -1;
    private int visitorFlag = -1;
    private long leaderUid = -1;
    private int channel = -1;
    private int needUserInfo = -1;
    private int role = -1; // 角色
    private int userType = -1;

    private UserSessionStore() {
        // Names the backing store that holds every key below.
        super("com.didi.sdk.login.c.j");
    }

    public static UserSessionStore getInstance() {
        if (instance == null) {
            synchronized (UserSessionStore.class) {
                if (instance == null) {
                    instance = new UserSessionStore();
                }
            }
        }
        return instance;
    }

    public void initDiskStore(Context context) {
        // Keeps the application context rather than the one passed, so the store does not hold on
        // to an activity.
        appContext = context.getApplicationContext();
    }

    public void saveUserInfo(UserInfo info) {
        applyUserInfo(info, false);
    }

    public void saveVisitorInfo(UserInfo info) {
        applyUserInfo(info, true);
    }

    private void applyUserInfo(UserInfo info, boolean isVisitor) {
        // A null profile leaves memory and disk untouched.
        if (info == null) {
            return;
        }

        visitorFlag = isVisitor ? 1 : 0;
        // Either leader field being true makes the user a leader. The flag is stored as the text
        // true or false so that isLeader can read it with readBoolean.
        leaderFlag = info.leader || info.isLeader ? 1 : 0;
        leaderUid = info.leaderUid;
        setUid(info.userId);
        channel = info.channel;
        needUserInfo = info.needUserInfo;
        setUserType(info.userType);

        putString(appContext, "wj_leader_uid", String.valueOf(leaderUid));
        putString(appContext, "wj_channel", String.valueOf(info.channel));
        putString(appContext, "wj_is_leader", String.valueOf(leaderFlag == 1));
        putString(appContext, "wj_need_user_info", String.valueOf(info.needUserInfo));
        // Stored as 1 or 0 and read back with readInt.
        putString(appContext, "wj_is_visitor", String.valueOf(visitorFlag));
        openId = info.openId;
        putString(appContext, "wj_open_id", info.openId);

        setCityId(info.cityId);

        coordCityId = info.coordCity;
        putString(appContext, "wj_coord_city_id", String.valueOf(info.coordCity));

        coordCityName = info.coordCityName;
        putString(appContext, "wj_coord_city_name", info.coordCityName);

        // Reset rather than set, so the next isCoordCityOpened reads back the text just stored.
        coordCityOpened = -1;
        putString(appContext, "wj_coord_city_opened", String.valueOf(info.coordCityOpened));

        setOzInfo(info.ozInfo);
        putString(appContext, "wj_avatar", info.avatar);

        // Token and pid are set last. Their setters skip empty values, keeping whatever was stored
        // before.
        setToken(info.jwt);
        setPid(info.pid);
    }

    public int getCityId() {
        int storedCityId;
        // Off the main thread, the setValue below only posts. Until that post is delivered,
        // getValue stays null and each call rereads disk.
        if (cityIdLiveData.getValue() == null) {
            storedCityId = readInt("wj_city_id", 0);
            cityIdLiveData.setValue(storedCityId);// 初始化
        } else {
            storedCityId = cityIdLiveData.getValue();
        }
        return storedCityId;
    }

    public int getCoordCityId() {
        if (coordCityId == -1) {
            coordCityId = readInt("wj_coord_city_id", 0);
        }
        return coordCityId;
    }

    public String getCoordCityName() {
        if (coordCityName == null) {
            coordCityName = readString("wj_coord_city_name");
        }
        return coordCityName;
    }

    public boolean isCoordCityOpened() {
        if (coordCityOpened == -1) {
            coordCityOpened = readBoolean("wj_coord_city_opened", false) ? 1 : 0;
        }
        return coordCityOpened == 1;
    }

    public String getOzInfo() {
        if (ozInfo == null) {
            ozInfo = readString("wj_oz_info");
        }
        return ozInfo;
    }

    public void setOzInfo(String ozInfo) {
        this.ozInfo = ozInfo;
        putString(appContext, "wj_oz_info", ozInfo);
    }

    public void setCityId(int cityId) {
        // The LiveData changes only when the id differs, so observers are not told about a repeat;
        // disk is written either way. With 12 held, setCityId(12) writes disk only.
        if (cityIdLiveData.getValue() == null || cityIdLiveData.getValue() != cityId) {
            cityIdLiveData.setValue(cityId);
        }
        putString(appContext, "wj_city_id", String.valueOf(cityId));
    }

    public void setToken(String token) {
        if (!StringUtils.isEmpty(token)) {
            this.token = token;
            putString(appContext, "wj_Token", token);
        }
    }

    public void setPid(String pid) {
        if (!StringUtils.isEmpty(pid)) {
            this.pid = pid;
            putString(appContext, "wj_Pid", pid);
        }
    }

    public void setUserType(int userType) {
        this.userType = userType;
        putString(appContext, "wj_user_type", String.valueOf(userType));
    }

    public void setUid(String uid) {
        this.uid = uid;
        putString(appContext, "wj_uid", uid);
    }

    public String getUid() {
        if (uid == null) {
            uid = readString("wj_uid");
        }
        return uid;
    }

    public int getUserType() {
        if (userType == -1) {
            userType = readInt("wj_user_type", 0);
        }
        return userType;
    }

    public boolean isBusinessUser() {
        // User type 1 counts as a business user; a type never stored reads as 0.
        return getUserType() == 1;
    }

    public String getOpenId() {
        if (openId == null) {
            openId = readString("wj_open_id");
        }
        return openId;
    }

    public String getPid() {
        if (pid == null) {
            pid = readString("wj_Pid");
        }
        return pid;
    }

    public boolean isVisitor() {
        if (visitorFlag == -1) {
            // Defaults to 1 when the key is absent, so the user reports as a visitor until a
            // profile is saved.
            visitorFlag = readInt("wj_is_visitor", 1);
        }
        return visitorFlag == 1;
    }

    public long getLeaderUid() {
        if (leaderUid == -1) {
            leaderUid = readLong("wj_leader_uid", 0L);
        }
        return leaderUid;
    }

    public int getChannel() {
        if (channel == -1) {
            channel = readInt("wj_channel", 0);
        }
        return channel;
    }

    public int getNeedUserInfo() {
        if (needUserInfo == -1) {
            needUserInfo = readInt("wj_need_user_info", 0);
        }
        return needUserInfo;
    }

    public boolean isLeader() {
        if (leaderFlag == -1) {
            leaderFlag = readBoolean("wj_is_leader", false) ? 1 : 0;
        }
        return leaderFlag == 1;
    }

    public int getRole() {
        if (role == -1) {
            // The default equals the not-loaded sentinel, so with no stored role every call reads
            // disk again.
            role = readInt("wj_role", -1);
        }
        return role;
    }

    public String getToken() {
        if (token == null) {
            token = readString("wj_Token");
        }
        return token;
    }

    public String getAvatar() {
        // Not cached; reads disk on every call.
        return readString("wj_avatar");
    }

    public String getShopCityName() {
        if (shopCityName == null) {
            shopCityName = readString("wj_shop_city_name");
        }
        return shopCityName;
    }

    // 清除登录信息
    public void clearSession() {
        // 清除内存中保存的缓存
        token = null;
        // openId, pid, channel, needUserInfo, shopCityName and the city id are not reset here, and
        // their keys stay on disk, so they survive this call.
        uid = null;
        leaderUid = -1;
        leaderFlag = -1;
        role = -1;
        visitorFlag = -1;
        userType = -1;
        coordCityId = -1;
        coordCityName = null;
        coordCityOpened = -1;
        ozInfo = null;

        // 清除本地存储的缓存
        remove(appContext, "wj_user_type");
        // Keys are removed as well as fields nulled; if only the fields were reset, the getters
        // would reload the old values from disk.
        remove(appContext, "wj_Token");
        remove(appContext, "wj_role");
        remove(appContext, "wj_is_visitor");
        remove(appContext, "wj_uid");
        remove(appContext, "wj_leader_uid");
        remove(appContext, "wj_is_leader");

        remove(appContext, "wj_coord_city_id");
        remove(appContext, "wj_coord_city_opened");
        remove(appContext, "wj_coord_city_name");
        remove(appContext, "wj_avatar");

        remove(appContext, "wj_oz_info");
    }

    private String readString(String key) {
        Object result = get(appContext, key);

        String value = null;
        // A value may come back as raw bytes, which are decoded with the platform default charset;
        // anything else is cast to String.
        if (result instanceof byte[]) {
            value = new String((byte[]) result);
        } else {
            value = (String) result;
        }

        return value;
    }

    private int readInt(String key, int defVal) {
        try {
            String value = readString(key);
            // Any exception thrown while reading or parsing falls back to defVal.
            return CxLogger.getParser().parseInt(value, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defVal;
    }

    private long readLong(String key, long defVal) {
        try {
            String value = readString(key);
            return CxLogger.getParser().parseLong(value, defVal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defVal;
    }

    private boolean readBoolean(String key, boolean defVal) {
        try {
            String value = readString(key);
            // Null or empty text gives the default; otherwise only the text true, in any letter
            // case, gives true.
            if (!StringUtils.isEmpty(value)) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defVal;
    }

}
