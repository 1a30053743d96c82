// Stand-in for the Ali IM SDK: kinds of conversation (this service holds P2P ones).
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    P2P(1), Tribe(2), HJTribe(3);

    private final int value;

    YWConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
