package com.base.common.module.push.upload;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

/**
 * Request that uploads a device token. setToken only stores the token; the path stays fixed.
 */
public class DeviceTokenUploadRequest extends UrlRequest {

    // 设备ID
    private String deviceId;

    // token标识
    private String token;

    public DeviceTokenUploadRequest() {
        // Each request passes its own code to super: 15002 here, 12001 and 12002 for the recommend
        // requests.
        super(15002);
        callback = new NetworkRunnable<>(BaseData.class);
        this.path = "Service/Push/uploadDeviceToken";
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
