/*
 * Holds eight fixed string fragments, each returned by its own static getter with no parameters or
 * state.
 */
package com.mobile.auth.gatewayauth;

/**
 * Nothing here joins, orders or validates the fragments, and each call returns the same literal.
 */
public class PublicKeyConstants {
    public static String getKeyPart1() {
        return "1bdeb1";
    }

    public static String getKeyPart2() {
        return "MI1e5def7";
    }

    public static String getKeyPart3() {
        return "234f9e7aa63";
    }

    public static String getKeyPart4() {
        return "014a06685f0JVDULT/MIGfMA0GCSqGSIb3DQEBAQUAA4G";
    }

    public static String getKeyPart5() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApNuVemkk/wu31vVS0EO21sUIb+16SDKTthNSp9OrNVWCQ2aRT56RB/hfF4IOJqAD/";
    }

    public static String getKeyPart6() {
        return "MIfAoCjITrE4Mubel9JuRwRQCrXkHdUVELYhkVap8om9yzblMF0YqYapY3+AshwRxyQ/JqWGb13I+V+mwl25/5N+jUUL3pIxFDpIdEOQewFjhZf9RiPtjK9wjVgDq+3A3T2r4pp1iW8kpZE";
    }

    public static String getKeyPart7() {
        return "JyEU1aXPrIo6vuSJVDULT/MIGfMA0GCSqGSIb3DQEBAQUAA4G";
    }

    public static String getKeyPart8() {
        return "1UU+dKJp8cpd+K19AR13UUms+8tUbPuSpAXHdmCMmJTFQJqi9+s/cr5w0kYeUPC9RmUu1WdDU4Ul4ZtBe8JhLElfkKXpRQKa9XYf6So8f06yeG2mMQIDAQAB";
    }
}
