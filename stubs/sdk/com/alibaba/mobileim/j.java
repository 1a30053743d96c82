// Stand-in for the Ali IM SDK: makes a login parameter (YWLoginParam.createLoginParam).
package com.alibaba.mobileim;

public class j {

    public static YWLoginParam a(String userId, String password) {
        return YWLoginParam.createLoginParam(userId, password);
    }
}
