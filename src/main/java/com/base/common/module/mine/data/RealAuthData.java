/*
 * Reply data wrapping the user's real-name authentication record, a RealAuthInfo, in a public
 * field.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class RealAuthData extends BaseData {
    public RealAuthInfo realAuthInfo;
}
