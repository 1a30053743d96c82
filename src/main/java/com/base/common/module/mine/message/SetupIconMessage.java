/*
 * Configures one request with number 11018, path User/Auth/setupIcon, type 1 and a NetworkRunnable
 * callback built with IconData.class.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.IconData;

public class SetupIconMessage extends UrlRequest {
    public SetupIconMessage() {
        super(11018);
        callback = new NetworkRunnable<>(IconData.class);
        path = "User/Auth/setupIcon";
        type = 1;
    }


}
