/*
 * Base response data: an integer error code and message, both printed by toString.
 */
package com.base;

public class BaseData {
    public int error;
    public String errorMsg;

    @Override
    public String toString() {
        return "BaseData{" +
                "error=" + error +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
