/*
 * Holds the host app's login settings and exposes them through static getters that read one shared
 * instance. LoginSdk.init replaces that instance through the package-private setInstance, so the
 * static getters read the latest config. Until init runs, they see a default object: code login
 * and the no-code entry are on, the other flags are false, and texts, lists and popFrame are null.
 */
package com.didi.unifylogin.base.core;

import com.didi.unifylogin.base.net.EnvConfig;
import com.didi.unifylogin.base.net.NetConfig2;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.storage.AccountStore;
import com.didi.unifylogin.api.PopFrame;

import java.util.List;

public class LoginConfig {

    /**
     * enabled, config, store and env are read by LoginSdk.init, which hands them to ApiHosts and
     * ServiceLocator.
     */
    public boolean enabled;
    public NetConfig2 config;
    public AccountStore store;
    public EnvConfig env;



    /**
     * Switches of the login pages, set by the host app at start; the instance is what LoginSdk
     * was last initialised with.
     */
    public boolean codeLoginEnabled = true;
    public boolean skipRetrieve;
    public boolean lawCheckedByDefault;
    public String lawText;
    public List<String> promptTexts;
    public boolean weakPwdMode;
    public boolean resetPwdConfirm;
    public boolean noCodeEntryEnabled = true;
    public boolean noUseEntryHidden;
    public boolean newDevice;
    public PopFrame popFrame;

    private static final PopFrame NO_FRAME = new PopFrame() {
        @Override
        public FrameInfo getPopFrameInfo(android.content.Context context) {
            return null;
        }
    };

    /**
     * The instance is replaced, never changed in place. A caller that kept the object from
     * getInstance keeps the old settings after a later init.
     */
    private static LoginConfig instance = new LoginConfig();

    public static LoginConfig getInstance() {
        return instance;
    }

    static void setInstance(LoginConfig config) {
        instance = config;
    }

    /**
     * Unlike the static getters, this reads the object's own field, so an instance kept from
     * before init still answers with its old value.
     */
    public boolean isNewDevice() {
        return newDevice;
    }

    public static boolean isCodeLoginEnabled() {
        return instance.codeLoginEnabled;
    }

    public static boolean isSkipRetrieve() {
        return instance.skipRetrieve;
    }

    public static List<String> getPromptTexts() {
        return instance.promptTexts;
    }

    public static boolean isLawCheckedByDefault() {
        return instance.lawCheckedByDefault;
    }

    public static String getLawText() {
        return instance.lawText;
    }

    public static boolean isWeakPwdMode() {
        return instance.weakPwdMode;
    }

    public static boolean needResetPwdConfirm() {
        return instance.resetPwdConfirm;
    }

    public static boolean isNoCodeEntryEnabled() {
        return instance.noCodeEntryEnabled;
    }

    public static boolean isNoUseEntryHidden() {
        return instance.noUseEntryHidden;
    }

    /**
     * The pop frame shown before resetting a password; without one from the app there is no frame.
     */
    public static PopFrame getPopFrameProvider(FragmentMessenger messenger) {
        // Never returns null. Without an app frame it returns NO_FRAME, whose getPopFrameInfo
        // returns null, so callers must handle a null FrameInfo rather than a null provider.
        return instance.popFrame != null ? instance.popFrame : NO_FRAME;
    }
}
