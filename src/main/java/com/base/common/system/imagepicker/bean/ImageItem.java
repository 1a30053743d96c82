package com.base.common.system.imagepicker.bean;

/**
 * A picked picture: its file path.
 */
public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
