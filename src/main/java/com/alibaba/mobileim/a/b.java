/*
 * Parses a response whose common object holds account settings, stores the chosen keys through l.a
 * under lid-prefixed names, and hands a built settings object to the cache and to d_3. The key
 * list comes from the constructor, or is the five common keys when none is given. b(String)
 * reports onError(0, ...) when common is absent or the JSON is malformed, and onSuccess with the
 * built object otherwise. a(JSONObject) always reads the five known keys from common, whatever the
 * list holds.
 */
package com.alibaba.mobileim.a;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.aa;
import com.alibaba.mobileim.utility.l;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends h {

    /**
     * Keys copied from common, in list order.
     */
    private List<String> b;
    private com.alibaba.mobileim.lib.presenter.account.a_2 a;

    public b(com.alibaba.mobileim.lib.presenter.account.a_2 accountPresenter, List<String> keys, IWxCallback callback) {
        super(callback);
        this.a = accountPresenter;
        this.b = keys;

        // Checked after assignment, so a null keys argument is replaced and b is not null once
        // construction ends.
        if (b == null) {
            b = new ArrayList<String>();
            b.add("receiveWwPcOL");
            b.add("keepOnline");
            b.add("pushWwPcOL");
            b.add("nonPushAtNight");
            b.add("msgRemindNoDisturb");
        }

    }

    @Override
    public void a(String source) {
        b(source);
    }

    public void b(String source) {
        try {
            JSONObject json = new JSONObject(source);

            // A missing common, or one that is not an object, is reported as not found.
            JSONObject jsonObject = json.optJSONObject("common");
            if (jsonObject == null) {
                if (d_3 != null) {
                    d_3.onError(0,"没查到普通设置项信息!");
                }
            } else {
                if (null != b) {
                    for (String key : b) {
                        if (!jsonObject.has(key)) {
                            continue;
                        }
                        // msgRemindNoDisturb is stored as a string. Every other key is read with
                        // getInt, and a non-int value throws and ends the whole parse as an error.
                        if (!key.equals("msgRemindNoDisturb")) {
                            int value = jsonObject.getInt(key);
                            l.a(IMChannel.c(), a.getLid() + key, value);
                        } else {
                            String value = jsonObject.getString(key);
                            l.a(IMChannel.c(), a.getLid() + key, value);
                        }
                    }

                    // Built from common directly, so it reflects all five known keys even when b
                    // names fewer; it is cached under the lid and then passed to onSuccess.
                    com.alibaba.mobileim.gingko.model.c.a_2 accountSettings = a(jsonObject);
                    aa.a().b().put(a.getLid(),accountSettings);

                    if(d_3!= null){
                        d_3.onSuccess(accountSettings);
                    }
                }

            }
        } catch (JSONException e) {
            // Any JSONException, including one from a non-int value, replaces success with
            // onError(0, message); keys stored before the failure stay stored.
            e.printStackTrace();
            if (d_3 != null) {
                d_3.onError(0, e.getMessage());
            }
        }
    }

    private com.alibaba.mobileim.gingko.model.c.a_2 a(JSONObject jsonObject) {

        // Defaults for any key missing from common, or left unread after a parse error.
        int receiveWwPcOL = 0;
        int keepOnline = 0;
        int pushWwPcOL = 0;
        int nonPushAtNight = 0;
        int msgRemindNoDisturbType = 0;
        String msgRemindNoDisturbStart = "0000";
        String msgRemindNoDisturbEnd = "0000";

        try {
            if (jsonObject.has("receiveWwPcOL")) {
                receiveWwPcOL = jsonObject.getInt("receiveWwPcOL");
            }

            if (jsonObject.has("keepOnline")) {
                keepOnline = jsonObject.getInt("keepOnline");
            }

            if (jsonObject.has("pushWwPcOL")) {
                pushWwPcOL = jsonObject.getInt("pushWwPcOL");
            }

            if (jsonObject.has("nonPushAtNight")) {
                nonPushAtNight = jsonObject.getInt("nonPushAtNight");
            }

            if (jsonObject.has("msgRemindNoDisturb")) {
                // The value is a JSON object serialized as a string and is parsed a second time.
                // Example: the string {"type":1} gives type 1 while start and end stay 0000.
                String msgRemindNoDisturb = jsonObject.getString("msgRemindNoDisturb");
                JSONObject msg = new JSONObject(msgRemindNoDisturb);

                if (msg.has("type")) {
                    msgRemindNoDisturbType = msg.getInt("type");
                }

                if (msg.has("start")) {
                    msgRemindNoDisturbStart = msg.getString("start");
                }

                if (msg.has("end")) {
                    msgRemindNoDisturbEnd = msg.getString("end");
                }
            }

        } catch (JSONException e) {
            // Errors are only printed: values read before the failure are kept, the rest keep
            // their defaults, and an object is still returned and cached.
            e.printStackTrace();
        }

        return new com.alibaba.mobileim.gingko.model.c.a_2(receiveWwPcOL, keepOnline, pushWwPcOL,
                nonPushAtNight, msgRemindNoDisturbType,
                msgRemindNoDisturbStart, msgRemindNoDisturbEnd
        );
    }

}
