// Stand-in for the Ali IM SDK: kinds of IM account (this app's are open accounts).
package com.alibaba.mobileim;

public enum YWAccountType {
    open(2);

    private final int value;

    YWAccountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static YWAccountType valueOf(int value) {
        for (YWAccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
