// Stand-in for the Ali IM SDK: the kit of an account.
package com.alibaba.mobileim;

public class YWAPI {

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return d.b(userId, appKey);
    }
}
