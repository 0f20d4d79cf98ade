/*
 * Lists the account's roles for a cell, each with its login type and text, plus the user type,
 * email, credential and two text entries.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

/**
 * Answer of the gatekeeper check for a cell: the account's roles and how each signs in.
 */
public class GateKeeperResponse extends BaseResponse {

    public List<Role> roles;
    public int usertype;
    public String email;
    public String credential;
    public TextEntry faceDes;
    public TextEntry backUpEntry;

    /**
     * Login types: 1 code, 2 password, 4 and 8 face, 16 one-key.
     */
    public static boolean isLoginTypeLegal(int loginType) {
        // Only single listed values pass, not combinations: 3 (code plus password) and 0 both give
        // false, as does any value outside the five listed.
        return loginType == 1 || loginType == 2 || loginType == 4 || loginType == 8 || loginType == 16;
    }

    public static class Role {
        public int id;
        public int login_type;
        public String text;
    }

    public static class TextEntry implements java.io.Serializable {
        public String text;
        public int login_type;
    }
}
