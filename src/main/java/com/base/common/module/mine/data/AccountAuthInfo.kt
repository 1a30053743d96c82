/*
 * Keeps an account's verification state as an integer and answers four yes/no checks by comparing
 * it with the code constants 0 to 3, through the AuthState interface.
 */
package com.base.common.module.mine.data

/**
 * @Description:账户认证
 * @FileName AccountAuthInfo
 */

open class AccountAuthInfo : AuthState, java.io.Serializable {

    var ACCOUNT_NOT_AUTH_TYPE = 0 //未认证
        private set

    /**
     * Starts at 0, so a new instance reports isAuthNone; a value outside 0 to 3 makes all four
     * checks false.
     */
    private var authState: Int = 0

    override fun getAuthState() = authState

    override fun setAuthState(authState: Int) {
        this.authState = authState
    }

    val ACCOUNT_AUTH_ING_TYPE = 1 //认证中
    val ACCOUNT_AUTH_FAILED_TYPE = 2 //认证失败
    val ACCOUNT_AUTH_SUCESS_TYPE = 3 //认证成功

    /**
     * 未认证
     */
    override fun isAuthNone(): Boolean {
        return authState == ACCOUNT_NOT_AUTH_TYPE
    }

    /**
     * 认证失败
     */
    override fun isAuthFail(): Boolean {
        return authState == ACCOUNT_AUTH_FAILED_TYPE
    }

    /**
     * 认证成功
     */
    override fun isAuthSuccess(): Boolean {
        return authState == ACCOUNT_AUTH_SUCESS_TYPE
    }

    /**
     * 认证中
     */
    override fun isAuthing(): Boolean {
        return authState == ACCOUNT_AUTH_ING_TYPE
    }
}
