/*
 * Reply data carrying a single icon message string behind a getter and a setter.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

public class IconData extends BaseData {
    private String iconMsg;

    public String getIconMsg() {
        return iconMsg;
    }

    public void setIconMsg(String iconMsg) {
        this.iconMsg = iconMsg;
    }
}
