package com.cydatia.app.utils;

/**
 * Texts of the auth states: 0 none, 1 checking, 2 failed, 3 verified.
 */
public class AuthStateUtil {

    public static String getAuthStateText(int authState) {
        switch (authState) {
            case 1:
                return "认证中";
            case 2:
                return "认证失败";
            case 3:
                return "已认证";
            default:
                return "未认证";
        }
    }
}
