/*
 * Holds the signed-in account as a process-wide singleton and mirrors it into a private
 * SharedPreferences file. init must run first: it keeps the application context that every write
 * needs, and it reloads the ticket, uid, cell, email, role and law consent. Until then, writes
 * change memory only. The save and set methods update the field first, then queue an asynchronous
 * apply() write. userType and multiRole stay in memory only.
 */
package com.didi.unifylogin.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account of the login SDK, kept in its own preferences file so it outlives the
 * process.
 */
public class LoginSession {

    private static final String PREFS = "one_login_session";
    /**
     * Eager singleton, created when the class loads, so getInstance never returns null.
     */
    private static final LoginSession INSTANCE = new LoginSession();
    /**
     * Application context kept by init. It is null until then, and the write methods check for
     * that before they touch storage.
     */
    private static Context appContext;

    /**
     * Public fields, so a direct assignment changes memory only and skips storage. token is always
     * set together with ticket in init, saveTicket and clear.
     */
    public String ticket;
    public String token;
    private String uid;
    private String cell;
    private String email;
    private int roleId;
    private int userType;
    private boolean multiRole;
    private boolean lawChecked;

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads the stored account; called once when the SDK starts.
     */
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not keep an Activity alive.
        appContext = context.getApplicationContext();
        SharedPreferences sp = prefs();
        ticket = sp.getString("ticket", null);
        // token is not stored on its own; it is rebuilt from the stored ticket.
        token = ticket;
        uid = sp.getString("uid", null);
        cell = sp.getString("cell", null);
        email = sp.getString("email", null);
        // On a fresh install the defaults apply: null strings, role 0 and law unchecked. userType
        // and multiRole are never read from storage.
        roleId = sp.getInt("role", 0);
        lawChecked = sp.getBoolean("law", false);
    }

    private SharedPreferences prefs() {
        // Throws if it runs before init, because appContext is still null. The callers check for
        // that first.
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        if (appContext != null) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public String getTicket() {
        return ticket;
    }

    public void saveTicket(String ticket) {
        this.ticket = ticket;
        this.token = ticket;
        save("ticket", ticket);
    }

    public String getUid() {
        return uid;
    }

    public void saveUid(String uid) {
        this.uid = uid;
        save("uid", uid);
    }

    public String getCell() {
        return cell;
    }

    public void saveCell(String cell) {
        this.cell = cell;
        save("cell", cell);
    }

    public String getEmail() {
        return email;
    }

    /**
     * Memory only; saveEmail is the variant that also writes to storage.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void saveEmail(String email) {
        this.email = email;
        save("email", email);
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
        // Unlike setEmail, setUserType and setMultiRole, this setter persists, so a picked role
        // survives a restart.
        if (appContext != null) {
            prefs().edit().putInt("role", roleId).apply();
        }
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isMultiRole() {
        return multiRole;
    }

    public void setMultiRole(boolean multiRole) {
        this.multiRole = multiRole;
    }

    public boolean isLawChecked() {
        return lawChecked;
    }

    public void setLawChecked(boolean lawChecked) {
        this.lawChecked = lawChecked;
        if (appContext != null) {
            prefs().edit().putBoolean("law", lawChecked).apply();
        }
    }

    /**
     * Forgets the account, in memory and on disk.
     */
    public void clear() {
        // Resets the account but leaves lawChecked and userType alone and keeps the law key on
        // disk, so consent survives sign-out.
        ticket = null;
        token = null;
        uid = null;
        cell = null;
        email = null;
        roleId = 0;
        multiRole = false;
        if (appContext != null) {
            prefs().edit().remove("ticket").remove("uid").remove("cell").remove("email").remove("role").apply();
        }
    }
}
