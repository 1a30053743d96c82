/*
 * Holds one serializable company entry: its icon, its name and an integer id.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

public class CompanyName implements Serializable {
    public String companyIcon;
    public String companyName;
    public int id;
}
