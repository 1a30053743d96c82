/*
 * Configures a UrlRequest for the register path, passing 10003; the reply is parsed into
 * LoginData, the same type the login request uses.
 */
package com.base.common.module.login.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.login.data.LoginData;

/**
 * 注册
 */

public class RegisterRequest extends UrlRequest {

    public RegisterRequest() {
        super(10003);

        this.callback = new NetworkRunnable<>(LoginData.class);
        this.path = "User/Action/register";
    }
}
