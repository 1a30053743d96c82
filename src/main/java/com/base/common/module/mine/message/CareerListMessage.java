/*
 * Sets up one request with number 11017, path User/Auth/getCareerList and a NetworkRunnable
 * callback built with CareerInfoData.class; this class leaves type alone.
 */
package com.base.common.module.mine.message;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.common.module.mine.data.CareerInfoData;

/**
 * 获取职业列表
 */
public class CareerListMessage extends UrlRequest {
    public CareerListMessage() {
        super(11017);
        callback = new NetworkRunnable<>(CareerInfoData.class);
        path = "User/Auth/getCareerList";
    }
}
