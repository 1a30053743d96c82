// Stand-in for the Ali IM SDK: one message (sub type 0 = text).
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

public class YWMessage implements Serializable {

    public static final int SUB_TYPE_TEXT = 0;

    private final int subType;
    private final String content;
    private final String authorUserId;
    private final long time;

    public YWMessage(int subType, String content, String authorUserId, long time) {
        this.subType = subType;
        this.content = content;
        this.authorUserId = authorUserId;
        this.time = time;
    }

    public int getSubType() {
        return subType;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorUserId() {
        return authorUserId;
    }

    /** Milliseconds since the epoch. */
    public long getTime() {
        return time;
    }
}
