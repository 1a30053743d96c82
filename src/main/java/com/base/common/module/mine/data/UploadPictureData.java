package com.base.common.module.mine.data;

import com.base.BaseData;

/**
 * Reply of a picture upload: the URL the picture is served from.
 */
public class UploadPictureData extends BaseData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
