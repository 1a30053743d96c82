/*
 * Serializable holder for a list of contacts to add, each one a BaseContactData.
 */
package com.base.common.module.mine.data;

import java.io.Serializable;
import java.util.List;

public class ModifyContactsInfo implements Serializable {
    public List<BaseContactData> addContacts;
}
