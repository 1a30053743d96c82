/*
 * Configures a UrlRequest for the login path, passing 10001 to its constructor; a NetworkRunnable
 * parses the reply into LoginData.
 */
package com.base.common.module.login.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.login.data.LoginData;

/**
 * 登录请求
 */

public class LoginRequest extends UrlRequest {

    public LoginRequest() {
        super(10001);

        //此处的数据是返回类型
        this.callback = new NetworkRunnable<>(LoginData.class);
        this.path = "User/Action/login";
    }
}
