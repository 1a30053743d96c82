/*
 * Parses a settings response string and spreads each section into preferences, in-memory caches
 * and batched database updates. a(String) leads through b to c, which ignores an empty result and
 * otherwise notifies d_3 and records the server time. It then handles the set, tribe, peer, extra
 * and plugin sections in that order. Each section parser catches its own JSONException, so a
 * malformed entry stops only its section, while a section of the wrong JSON type throws in c and
 * skips the sections after it. Every preference key is prefixed with e.getLid().
 */
package com.alibaba.mobileim.a;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.k;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.utility.aa;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设置项的返回, 保存至数据库, 更新缓存, 通知上层
 */
public class a_2 extends h {

    /**
     * Custom keys copied from the extra section, loaded from the string set stored under the lid
     * plus customSettingsKeySet; stays null when no set is stored, and then extra is ignored.
     */
    private List<String> f;
    /**
     * Fixed keys copied from the set section; filled by the constructor.
     */
    private List<String> g;


    private com.alibaba.mobileim.lib.presenter.account.a_2 e;


    /**
     * Authority, the content Uri built from it, and the user path appended to that Uri for the
     * conditional peer write in c(JSONArray).
     */
    final String a = "com.alibaba.mobileim.gingko.model.provider";
    final Uri b = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + a);
    final String c = "user";

    public a_2(com.alibaba.mobileim.lib.presenter.account.a_2 accountPresenter, IWxCallback callback) {
        super(callback);
        this.e = accountPresenter;
        if (g == null) {
            g = new ArrayList<String>();
            g.add("receiveWwPcOL");
            g.add("keepOnline");
            g.add("pushWwPcOL");
            g.add("nonPushAtNight");
            g.add("msgRemindNoDisturb");
        }
        if (f == null) {
            Set<String> set = IMPrefsTools.getStringSetValue(IMChannel.c(), accountPresenter.getLid() + "customSettingsKeySet");
            if (set != null) {
                f = new ArrayList<String>(set);
            }
        }
    }


    @Override
    public void a(String attachmentInfo) {
        b(attachmentInfo);
    }

    /**
     * 处理返回的状态
     */
    public void b(String result) {

        c(result);

    }

    /**
     * 从结果中分析各类设置
     *
     * @param result
     */
    private void c(String result) {
        // TextUtils.isEmpty is also true for null, so an absent or empty result leaves d_3,
        // preferences and caches untouched.
        if (!TextUtils.isEmpty(result)) {
            if (d_3 != null) {
                // d_3 gets the raw string before parsing, so it is notified even if every section
                // later fails.
                d_3.onSuccess(result);
            }
            k.d("allsetting", result);
            //设置获取allSetting的最后服务器时间戳
            IMPrefsTools.setLongPrefs(IMChannel.c(), this.e.getLid() + "lastGetAllSettingsTime", this.e.getServerTime());
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("set")) {
                    a(jsonObject.getJSONObject("set"));
                }
                if (jsonObject.has("tribe")) {
                    b(jsonObject.getJSONArray("tribe"));
                }
                if (jsonObject.has("peer")) {
                    c(jsonObject.getJSONArray("peer"));
                }
                if (jsonObject.has("extra")) {
                    b(jsonObject.getJSONObject("extra"));
                }

                if(jsonObject.has("plugin")){
                    a(jsonObject.getJSONArray("plugin"));
                }


            } catch (JSONException e) {
                // Reached only from the JSONObject constructor or a section of the wrong type,
                // since each section parser catches its own errors; sections handled earlier keep
                // their writes.
                k.d("GetSettings", "parseSettings error!!!");
            }

        }
    }


    private void b(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                // cvArray and ags are filled at the same index i, pairing each row's values with
                // its selection argument.
                ContentValues[] cvArray = new ContentValues[jsonArray.length()];

                List<String[]> ags = new ArrayList<String[]>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    long tribeId = 0;
                    // An entry without tid keeps tribeId 0 and a null argument, yet is still
                    // cached and queued.
                    String[] arg = null;
                    if (jsonObject.has("tid")) {
                        tribeId = jsonObject.getLong("tid");
                        arg = new String[]{String.valueOf(tribeId)};
                    }

                    int flag = 0;
                    if (jsonObject.has("flag")) {
                        flag = jsonObject.getInt("flag");
                    }

                    int atFlag = 0;
                    if(jsonObject.has("atFlag")){
                        atFlag = jsonObject.getInt("atFlag");
                    }
                    // A nonzero flag forces atFlag to 1 whatever the response sent.
                    if (flag != 0) {
                        atFlag = 1;
                    }

                    com.alibaba.mobileim.gingko.model.c.c tribeSetting =
                            new com.alibaba.mobileim.gingko.model.c.c(tribeId, flag, atFlag);
                    aa.a().f().put(tribeId, tribeSetting);

                    ContentValues values = new ContentValues();
                    // flag fills the low eight bits and atFlag the bits above. Example: flag 2
                    // with atFlag forced to 1 gives (1 << 8) | 2 = 258; flag 0 with atFlag 1 gives
                    // 256.
                    int result = (atFlag << 8) | flag;
                    values.put("recType", result);
                    cvArray[i] = values;
                    ags.add(arg);

                    // 更新到内存
                    com.alibaba.mobileim.gingko.model.tribe.a_2 tribeInfo =
                            (com.alibaba.mobileim.gingko.model.tribe.a_2) this.e.getTribeManager().getSingleTribe(tribeId);
                    // The tribe object is updated only if getSingleTribe returns one; otherwise
                    // just the caches and the database row change.
                    if(tribeInfo!=null){
                        tribeInfo.d(atFlag);
                        tribeInfo.c(flag);
                    }
                }
                // Written once after the loop, matching each row by tribeid=? and its argument; a
                // JSONException mid-loop skips this write, while cache puts already made remain.
                com.alibaba.mobileim.lib.model.datamodel.a_2.a(IMChannel.c(), TribesConstract.d.a, this.e.getLid(), "tribeid=?",
                        ags, cvArray);
            }
        } catch (JSONException e) {
            k.d("GetSettings", "parseTribeSettings error!!!");
        }
    }

    private void c(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                ContentValues[] cvArray = new ContentValues[jsonArray.length()];
                List<String[]> ags = new ArrayList<String[]>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Entries without a nick are skipped entirely: no row, no cache entry, no
                    // contact update.
                    if (jsonObject.has("nick")) {
                        String uid = com.alibaba.mobileim.channel.util.a_2.a(jsonObject.getString("nick"));
                        String[] arg = new String[]{uid};

                        int flag = 0;
                        if (jsonObject.has("flag")) {
                            flag = jsonObject.getInt("flag");
                        }

                        ContentValues values = new ContentValues();
                        values.put("receiveFlag", flag);
                        // Filled at the argument's index, so each row keeps its own user id.
                        cvArray[ags.size()] = values;
                        ags.add(arg);

                        //更新内存缓存中用户的设置项信息
                        this.e.getContactManager().getContactsCache().c().put(uid, flag);
                        // 更新内存中的消息接收开关配置
                        Contact contact = (Contact) this.e.getContactManager().getContact(uid);
                        if(contact!=null){
                            contact.setMsgRecFlag(flag);
                        }
                        // 更新到内存缓存中
                        String shortNick = com.alibaba.mobileim.utility.a_2.c(uid);
                        // The contact setting cached under uid carries two values derived from uid
                        // by these helper calls, plus flag.
                        String appKey = com.alibaba.mobileim.channel.util.a_2.m(uid);
                        com.alibaba.mobileim.gingko.model.c.b contactSetting =
                                new com.alibaba.mobileim.gingko.model.c.b(appKey, shortNick, flag);
                        aa.a().d().put(uid, contactSetting);
                    }
                }
                // Entries without a nick leave no row.
                cvArray = Arrays.copyOf(cvArray, ags.size());
                // The user-path table gets the same rows only when IMChannel.f() returns 2; the
                // contacts table below always gets them. If no entry had a nick, both writes get
                // empty lists.
                if (IMChannel.f() == 2) {
                    com.alibaba.mobileim.lib.model.datamodel.a_2.a(IMChannel.c(), Uri.withAppendedPath(b, c), this.e.getLid(), "userId=?",
                            ags, cvArray);
                }
                com.alibaba.mobileim.lib.model.datamodel.a_2.a(IMChannel.c(), ContactsConstract.m.a, this.e.getLid(), "userId=?",
                        ags, cvArray);
            }
        } catch (JSONException e) {
            k.d("GetSettings", "parsePeerSetting error!!!");
        }
    }

    private void a(JSONObject jsonObject) {
        try {
            if (g != null) {
                for (String key : g) {
                    // getString throws on a missing key, so the first key absent from set ends the
                    // loop; keys stored before it stay stored.
                    String value = jsonObject.getString(key);
                    IMPrefsTools.setStringPrefs(IMChannel.c(), this.e.getLid() + key, value);
                }
            }
        } catch (JSONException e) {
            k.d("GetSettings", "parseCommonSettings error!!!");
        }

    }

    private void b(JSONObject jsonObject) {
        try {
            if (f != null) {
                // As with set, a key missing from extra ends the loop at that key, keeping the
                // ones already stored.
                for (String key : f) {
                    String value = jsonObject.getString(key);
                    IMPrefsTools.setStringPrefs(IMChannel.c(), this.e.getLid() + key, value);
                }
            }
        } catch (JSONException e) {
            k.d("GetSettings", "parseCustomSettings error!!!");
        }
    }

    public void a(JSONArray plugin) {
        try {
            for(int i =0;i<plugin.length();i++){
                JSONObject object = plugin.optJSONObject(i);
                // An element that is no object is skipped.
                if (object == null) {
                    continue;
                }
                // A missing id reads as 0, and push defaults to 1 when items or its push is missing.
                long id = object.optInt("id");
                JSONObject items = object.optJSONObject("items");
                int push = items == null ? 1 : items.optInt("push",1);

                com.alibaba.mobileim.gingko.model.c.a.b pushSetting = new com.alibaba.mobileim.gingko.model.c.a.b();
                pushSetting.a(push);

                com.alibaba.mobileim.gingko.model.c.a.a_2 settingItem = new com.alibaba.mobileim.gingko.model.c.a.a_2();
                settingItem.a(id);
                settingItem.a(pushSetting);
                aa.a().e().put(id,settingItem);
            }

            // Called only once every element is handled; when a plugin section exists, d_3 has
            // therefore also had onSuccess(result) from c.
            if(d_3!= null){
                d_3.onSuccess();
            }
        } catch (final Exception e) {
            // Any exception, not just JSONException, ends up here and skips the closing onSuccess.
            k.w("AllQueryCallback", "parseResult: ", e);
        }

    }


}
