// Stand-in for the Ali IM SDK: login state of an account.
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle, success
}
