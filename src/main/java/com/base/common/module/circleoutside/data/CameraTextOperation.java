package com.base.common.module.circleoutside.data;

import java.util.List;

/**
 * Content of a "camera" task: its description, the least number of photos, and the photo URLs.
 */
public class CameraTextOperation {
    public String description;
    public int minPhotoCount;
    public List<String> photoUrls;
}
