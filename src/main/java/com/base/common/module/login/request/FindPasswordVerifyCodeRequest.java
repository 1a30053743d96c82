/*
 * Configures a UrlRequest for the find-password verification-code path, passing 10005 to its
 * constructor; a NetworkRunnable parses the reply into VerifyCodeData.
 */
package com.base.common.module.login.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.login.data.VerifyCodeData;

/**
 * 找回密码的下发验证码
 */
public class FindPasswordVerifyCodeRequest  extends UrlRequest{
    public FindPasswordVerifyCodeRequest() {
        super(10005);
        /**此处的数据是返回类型*/
        callback = new NetworkRunnable<>(VerifyCodeData.class);
        path = "User/Action/getFindPassWordVerifyCode";
    }
}
