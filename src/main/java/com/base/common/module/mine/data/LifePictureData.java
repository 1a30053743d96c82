package com.base.common.module.mine.data;

import com.base.BaseData;

/**
 * Reply of saving or deleting a life picture: the URL of that picture.
 */
public class LifePictureData extends BaseData {
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
