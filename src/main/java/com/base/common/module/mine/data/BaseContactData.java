/*
 * Holds one serializable contact, an alias and a phone number; toString joins both into one
 * labelled string.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;

public class BaseContactData implements Serializable {
    public String alias;
    public String phoneNumber;

    @Override
    public String toString() {
        return "alias:" + alias + "+phoneNumber:" + phoneNumber;
    }
}
