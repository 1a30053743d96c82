/*
 * Empty BaseData subclass used as the element type of CampaignManagerData's child list.
 */
package com.cydatia.app.module.circleoutside;

import com.base.BaseData;

public class CampaignManagerChildData extends BaseData {
}
