// Stand-in for the Ali IM SDK: user ids and the long ids that conversations and receivers are named by.
package com.alibaba.mobileim.channel.util;

public class a_2 {

    private static final String PREFIX = "yw_";

    /** The user id inside a long id or conversation id; a plain user id comes back unchanged. */
    public static String m(String longId) {
        return longId != null && longId.startsWith(PREFIX) ? longId.substring(PREFIX.length()) : longId;
    }

    /** The long id of a user id; a long id comes back unchanged. */
    public static String s(String userId) {
        return userId == null || userId.startsWith(PREFIX) ? userId : PREFIX + userId;
    }
}
