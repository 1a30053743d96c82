/*
 * One recommended resource as public fields: two ids, relation text, match percentage and the same
 * profile and verification sections as the detail data. It is declared Serializable, so
 * serializing it also needs the nested info types to be serializable.
 */
package com.base.common.module.recomend.data;

import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;

import java.io.Serializable;

public class ResourceInfo implements Serializable{

    public String id;

    public String aliId;

    public String relation;

    public int matchPercent;

    public MyselfInfo myselfInfo;

    public RealAuthInfo realAuthInfo;

    public SchoolAuthInfo schoolAuthInfo;

    public WorkAuthInfo workAuthInfo;

}
