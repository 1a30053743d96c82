// Stand-in for the Ali IM SDK: one profile of a profile fetch (a = user id, b = nick).
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {

    public String a;
    public String b;

    public YWProfileInfo(String userId, String nick) {
        a = userId;
        b = nick;
    }
}
