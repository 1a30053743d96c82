package com.base.common.module.circleoutside.data;

import com.base.BaseData;

import java.util.List;

/**
 * Detail response; operations elements are untyped Objects, so callers must cast them.
 */
public class CampaignDetailData extends BaseData {
    public String contentUrl;
    public List<Object> operations;
}
