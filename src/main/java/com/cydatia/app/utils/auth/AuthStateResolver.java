/*
 * Maps stored auth info to a per-state resolver object. The setters store what clone() returns in
 * static fields. getRealResolver and getIconResolver pass the matching base resolver and info to
 * resolve, which asks that resolver for its Unverified, Pending, Rejected or Approved instance by
 * state code. Each subclass returns singletons of its own nested classes, so the casts in the
 * getters hold.
 */
package com.cydatia.app.utils.auth;

import com.base.common.module.mine.data.AuthState;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;

public abstract class AuthStateResolver {

    /**
     * These serve only as dispatch targets for resolve, each handing back the state singletons of
     * its own subclass.
     */
    private static RealAuthResolver realResolver = new RealAuthResolver();
    private static SchoolAuthResolver schoolResolver = new SchoolAuthResolver();
    private static WorkAuthResolver workResolver = new WorkAuthResolver();
    private static IconAuthResolver iconResolver = new IconAuthResolver();

    private static RealAuthInfo realAuthInfo;
    private static SchoolAuthInfo schoolAuthInfo;
    private static WorkAuthInfo workAuthInfo;
    private static RealAuthInfo iconAuthInfo;

    public static RealAuthResolver getRealResolver() {
        return (RealAuthResolver)resolve(realResolver, realAuthInfo);
    }

    public static IconAuthResolver getIconResolver() {
        return (IconAuthResolver)resolve(iconResolver, iconAuthInfo);
    }

    /**
     * The icon entry is a second clone whose auth state is overwritten with the icon auth state.
     * So getIconResolver resolves on that value, while getRealResolver uses the original state. A
     * null authInfo throws a NullPointerException.
     */
    public static void setRealAuthInfo(RealAuthInfo authInfo) {
        realAuthInfo = authInfo.clone();
        iconAuthInfo = authInfo.clone();
        iconAuthInfo.setAuthState(iconAuthInfo.getIconAuthState());
    }

    public static void setWorkAuthInfo(WorkAuthInfo authInfo) {
        workAuthInfo = authInfo.clone();
    }

    public static void setSchoolAuthInfo(SchoolAuthInfo authInfo) {
        schoolAuthInfo = authInfo.clone();
    }

    public static RealAuthInfo getRealAuthInfo() {
        return realAuthInfo;
    }

    /**
     * State codes: 0 unverified, 1 pending, 2 rejected, 3 approved. Returns null when no info was
     * set or the code is anything else, so callers must check for null.
     */
    private static AuthStateResolver resolve(AuthStateResolver resolver, AuthState authInfo) {

        if((authInfo != null) && (resolver != null)) {
            switch(authInfo.getAuthState()) {
                case 0:
                    return resolver.getUnverifiedResolver();
                case 1:
                    return resolver.getPendingResolver();
                case 2:
                    return resolver.getRejectedResolver();
                case 3:
                    return resolver.getApprovedResolver();

            }
        }

        return null;
    }

    protected abstract AuthStateResolver getUnverifiedResolver();
    protected abstract AuthStateResolver getApprovedResolver();
    protected abstract AuthStateResolver getPendingResolver();
    protected abstract AuthStateResolver getRejectedResolver();

}
