/*
 * Holds a parsed authentication reply: an integer result, a message and a nested TokenData with
 * the access code, expiry, number and operator type. Every field is set and read through plain
 * setters and getters, with no validation or defaults beyond Java's zero and null.
 */
package com.mobile.auth;

public class AuthResponse {
    private int result;

    private String msg;

    /**
     * This stays null until setData is called, so callers of getData must handle null when a reply
     * carries no token data.
     */
    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Being static, it can be created and filled on its own, without an enclosing AuthResponse,
     * before being handed to setData.
     */
    public static class TokenData {
        private String accessCode;
        private int expiredTime;
        private String number;
        private String operatorType;

        public String getAccessCode() {
            return accessCode;
        }

        public int getExpiredTime() {
            return expiredTime;
        }

        public String getNumber() {
            return number;
        }

        public String getOperatorType() {
            return operatorType;
        }

        public void setAccessCode(String accessCode) {
            this.accessCode = accessCode;
        }

        public void setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }
    }
}
