/*
 * Configures a UrlRequest for the password-modify path, passing 10002 to its constructor; a
 * NetworkRunnable parses the reply into PasswordModifyData, which declares no fields.
 */
package com.base.common.module.login.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.login.data.PasswordModifyData;

/**
 * 修改密码
 */

public class PasswordModifyRequest extends UrlRequest {
    public PasswordModifyRequest() {
        super(10002);

        this.callback = new NetworkRunnable<>(PasswordModifyData.class);
        this.path = "User/Action/modifyPassword";
    }
}
