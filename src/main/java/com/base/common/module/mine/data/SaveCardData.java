/*
 * Reply data carrying a list of word strings in its words field.
 */
package com.base.common.module.mine.data;

import com.base.BaseData;

import java.util.ArrayList;

public class SaveCardData extends BaseData {
    public ArrayList<String> words;
}
