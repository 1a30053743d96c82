/*
 * Request for "User/start/initClient" with code 15001, whose callback parses the response into
 * UserInitClientData.
 */
package com.base.common.module.global.request;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.global.data.UserInitClientData;

public class InitClientRequest extends UrlRequest {
    public InitClientRequest() {
        super(15001);
        this.callback = new NetworkRunnable<>(UserInitClientData.class);
        this.path = "User/start/initClient";
    }
}
