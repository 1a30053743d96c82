// Stand-in for the Ali IM SDK: the SDK's global state.
package com.alibaba.mobileim;

public class g {

    /** Value of the top account type. */
    public static int h() {
        return WXAPI.getInstance().topAccountType.getValue();
    }

    /** The logged-in kit WXAPI stands for; null when none. */
    public static YWIMKit i() {
        return IMServer.current;
    }

    /** The app key given at init. */
    public static String l() {
        return IMServer.appKey;
    }
}
