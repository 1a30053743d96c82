/*
 * Reply data wrapping a single SchoolAuthInfo record in a public field.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class SchoolAuthData extends BaseData {
    public SchoolAuthInfo schoolAuthInfo;
}
