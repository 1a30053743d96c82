/*
 * Declares the contract for an object holding an integer authentication state, with four status
 * checks.
 */
package com.base.common.module.mine.data;

public interface AuthState {
    int getAuthState();

    boolean isAuthFail();

    boolean isAuthNone();

    boolean isAuthSuccess();

    boolean isAuthing();

    void setAuthState(int authState);
}
