/*
 * Serializable photo entry holding a path and an isShow flag that is false by default.
 */
package com.cydatia.app.module.mine;

import java.io.Serializable;

public class PhotoInfo  implements Serializable {
    /**
     * 路径
     */
    public String path;

    public boolean isShow = false;
}
