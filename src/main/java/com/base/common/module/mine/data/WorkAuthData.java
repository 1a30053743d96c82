/*
 * Reply data wrapping a single WorkAuthInfo record in a public field.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class WorkAuthData extends BaseData {
    public WorkAuthInfo workAuthInfo;
}
