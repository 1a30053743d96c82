package com.base.common.module.circleoutside.data;

/**
 * One task of a campaign, shown in ascending order; content is the task's own JSON (for type
 * "camera" a CameraTextOperation).
 */
public class CampaignOperationData {
    public int order;
    public String type;
    public String content;
}
