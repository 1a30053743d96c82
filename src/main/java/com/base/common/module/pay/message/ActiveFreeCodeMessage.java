/*
 * Sets up one request with number 14005, path Order/FreeCode/activeFreeCode and a NetworkRunnable
 * callback built with BaseData.class; type is left alone.
 */
package com.base.common.module.pay.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * 激活免费码
 */
public class ActiveFreeCodeMessage extends UrlRequest {
    public ActiveFreeCodeMessage() {
        super(14005);
        callback = new NetworkRunnable<>(BaseData.class);
        path = "Order/FreeCode/activeFreeCode";
    }
}
