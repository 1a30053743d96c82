/*
 * Configures one request with number 11000, path User/Action/mine and a NetworkRunnable callback
 * built with MineData.class; type is left alone.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.MineData;

/**
 * Function：我的模块message
 */
public class MineMessage extends UrlRequest {
    public MineMessage() {
        super(11000);
        callback = new NetworkRunnable<>(MineData.class);
        path = "User/Action/mine";
    }
}
