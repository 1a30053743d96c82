/*
 * Configures a UrlRequest for the registration verification-code path, passing 10004; as with the
 * find-password code request, a NetworkRunnable parses the reply into VerifyCodeData.
 */
package com.base.common.module.login.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.login.data.VerifyCodeData;

/**
 * 注册的下发验证码
 */

public class RegisterVerifyCodeRequest extends UrlRequest {
    public RegisterVerifyCodeRequest() {
        super(10004);

        /**此处的数据是返回类型*/
        callback = new NetworkRunnable<>(VerifyCodeData.class);
        path = "User/Action/getRegisterVerifyCode";
    }
}
