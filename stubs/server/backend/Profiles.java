// Backend replacement: profile views shared by the mine, recommend and circle parts (auth infos, cards, circles, matching).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.Objects;
import java.util.Set;

final class Profiles {

    private Profiles() {
    }

    /** Own real auth info, with the payment state and age filled in. */
    static JSONObject ownRealAuth(Store s, User user) {
        JSONObject info = user.realAuthInfo.clone();
        boolean paid = PayApi.hasPaid(s, user);
        info.put("hasPayed", paid ? 1 : 0);
        info.put("payDes", paid ? "实名认证费用已支付" : "实名认证需支付认证费用");
        info.put("age", age(info));
        return info;
    }

    /** What another user may see: no ID photos, proofs or review notes. */
    static JSONObject publicRealAuth(User user) {
        JSONObject info = user.realAuthInfo.clone();
        info.keySet().removeAll(Set.of("handIdPath", "faceIdPath", "reason", "iconReason", "hasPayed", "payDes"));
        info.put("age", age(info));
        return info;
    }

    static JSONObject publicWorkAuth(User user) {
        JSONObject info = user.workAuthInfo.clone();
        info.keySet().removeAll(Set.of("authPath", "authType", "reason"));
        return info;
    }

    static JSONObject publicSchoolAuth(User user) {
        JSONObject info = user.schoolAuthInfo.clone();
        info.keySet().removeAll(Set.of("educationPath", "educationAuthType", "reason"));
        return info;
    }

    static JSONObject myselfInfo(User user) {
        JSONObject info = user.myselfInfo.clone();
        info.put("id", user.id);
        info.put("aliId", user.aliId);
        return info;
    }

    /** Age in years from the birthday (seconds), or -1 when none is set. */
    static int age(JSONObject realAuthInfo) {
        if (!realAuthInfo.containsKey("birthday") || realAuthInfo.getLongValue("birthday") < -631180800L) {
            return -1;
        }
        LocalDate birthday = Instant.ofEpochSecond(realAuthInfo.getLongValue("birthday")).atZone(Store.ZONE).toLocalDate();
        return Period.between(birthday, LocalDate.now(Store.ZONE)).getYears();
    }

    /**
     * The owner's cards as the viewer sees them (viewer == owner: own cards to edit). Another
     * user's written card opens when its rule is met: openType "card" needs the viewer's own card
     * of that type (else openErr 3), openType "chat" needs the two to have reached each other
     * (recommended or opened, both ways: the server's sign that they talked; else openErr 2).
     */
    static JSONArray cards(Store s, User owner, User viewer) {
        JSONArray list = new JSONArray();
        for (Object o : s.seed.getJSONArray("cardTypes")) {
            JSONObject type = (JSONObject) o;
            String key = type.getString("type");
            String content = owner.cards.get(key);
            JSONObject card = new JSONObject(true);
            card.put("id", content == null ? "" : owner.id + "_" + key);
            card.put("title", type.getString("title"));
            card.put("type", key);
            card.put("openType", type.getString("openType"));
            card.put("order", type.getIntValue("order"));
            card.put("contentTint", type.getString("contentTint"));
            card.put("displayStyle", type.getString("displayStyle"));
            card.put("outSideTitle", type.getString("outSideTitle"));
            card.put("textMaxLength", type.getIntValue("textMaxLength"));
            card.put("textMinLength", type.getIntValue("textMinLength"));
            card.put("hasCreate", content != null);
            boolean canOpen;
            int openErr = 0;
            if (owner == viewer) {
                canOpen = true;
            } else if ("card".equals(type.getString("openType"))) {
                canOpen = viewer.cards.containsKey(key);
                openErr = canOpen ? 0 : 3;
            } else {
                canOpen = RecommendApi.met(viewer, owner);
                openErr = canOpen ? 0 : 2;
            }
            card.put("canOpen", canOpen);
            card.put("openErr", openErr);
            card.put("openTips", canOpen ? "" : type.getString(openErr == 3 ? "tipsNeedCard" : "tipsNeedChat"));
            card.put("content", canOpen && content != null ? content : "");
            String des;
            if (content == null) {
                des = owner == viewer ? type.getString("emptyDes") : "Ta还没有填写";
            } else {
                des = canOpen ? content : "Ta已填写，暂时不能查看";
            }
            card.put("outSideDes", des);
            list.add(card);
        }
        return list;
    }

    static boolean oppositeSex(User a, User b) {
        return a.sex() != null && b.sex() != null && !a.sex().equals(b.sex());
    }

    static String placeKey(JSONObject myselfInfo, String field) {
        JSONObject place = myselfInfo.getJSONObject(field);
        String province = place == null ? null : place.getString("provinceName");
        return province == null || province.isEmpty() ? null : province + "/" + place.getString("cityName");
    }

    private static boolean friends(User a, User b) {
        return a.contacts.contains(b.phone) || b.contacts.contains(a.phone);
    }

    /** Second degree: not friends, but a shared contact or a friend in between. */
    static boolean friendOfFriend(Store s, User a, User b) {
        if (friends(a, b)) {
            return false;
        }
        for (String phone : a.contacts) {
            if (b.contacts.contains(phone)) {
                return true;
            }
        }
        for (User f : s.users.values()) {
            if (f != a && f != b && friends(a, f) && friends(f, b)) {
                return true;
            }
        }
        return false;
    }

    static boolean colleagues(User a, User b) {
        return a.workState() == 3 && b.workState() == 3
                && Objects.equals(a.workAuthInfo.getString("name"), b.workAuthInfo.getString("name"));
    }

    static boolean schoolfellows(User a, User b) {
        return a.schoolState() == 3 && b.schoolState() == 3
                && Objects.equals(a.schoolAuthInfo.getString("name"), b.schoolAuthInfo.getString("name"));
    }

    static boolean fellowTownsmen(User a, User b) {
        String home = placeKey(a.myselfInfo, "hometown");
        return home != null && home.equals(placeKey(b.myselfInfo, "hometown"));
    }

    private static boolean colleagueFriend(Store s, User colleagueSide, User friendSide) {
        for (User f : s.users.values()) {
            if (f != colleagueSide && f != friendSide && colleagues(colleagueSide, f) && friends(f, friendSide)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The relation mask of FilterOptions.friendTypes, one 'y'/'n' each: 朋友的朋友, 朋友的同事,
     * 同事的朋友, 同事, 校友, 老乡.
     */
    static String relation(Store s, User viewer, User other) {
        boolean[] r = {
                friendOfFriend(s, viewer, other),
                colleagueFriend(s, other, viewer),
                colleagueFriend(s, viewer, other),
                colleagues(viewer, other),
                schoolfellows(viewer, other),
                fellowTownsmen(viewer, other)
        };
        StringBuilder sb = new StringBuilder();
        for (boolean b : r) {
            sb.append(b ? 'y' : 'n');
        }
        return sb.toString();
    }

    /**
     * How well the other user meets the viewer's mate conditions, in percent of the conditions
     * set (100 when none is set). 0 and -1 mean "不限".
     */
    static int matchPercent(User viewer, User other) {
        JSONObject mate = viewer.mateInfo;
        JSONObject self = other.myselfInfo;
        int set = 0;
        int met = 0;
        String state = mate.getJSONObject("mateState") == null ? null : mate.getJSONObject("mateState").getString("state");
        if (state != null && !state.isEmpty() && !"不限".equals(state)) {
            set++;
            met += state.equals(self.getString("mateState")) ? 1 : 0;
        }
        JSONObject age = mate.getJSONObject("age");
        if (age != null && (bound(age, "minAge") || bound(age, "maxAge"))) {
            set++;
            met += within(age(other.realAuthInfo), age, "minAge", "maxAge") ? 1 : 0;
        }
        JSONObject height = mate.getJSONObject("height");
        if (height != null && (bound(height, "minHeight") || bound(height, "maxHeight"))) {
            set++;
            met += within(self.getIntValue("height"), height, "minHeight", "maxHeight") ? 1 : 0;
        }
        JSONObject weight = mate.getJSONObject("weight");
        if (weight != null && (bound(weight, "minWeight") || bound(weight, "maxWeight"))) {
            set++;
            met += within(self.getIntValue("weight"), weight, "minWeight", "maxWeight") ? 1 : 0;
        }
        JSONObject income = mate.getJSONObject("income");
        if (income != null && bound(income, "minIncome")) {
            set++;
            JSONObject own = self.getJSONObject("income");
            int max = own == null ? 0 : own.getIntValue("maxIncome");
            met += own != null && (max == 0 || max >= income.getIntValue("minIncome")) ? 1 : 0;
        }
        for (String place : new String[]{"workPlace", "hometown"}) {
            JSONObject wanted = mate.getJSONObject(place);
            String province = wanted == null ? null : wanted.getString("provinceName");
            if (province != null && !province.isEmpty() && !"不限".equals(province)) {
                set++;
                JSONObject own = self.getJSONObject(place);
                String city = wanted.getString("cityName");
                boolean ok = own != null && province.equals(own.getString("provinceName"))
                        && (city == null || city.isEmpty() || "不限".equals(city) || city.equals(own.getString("cityName")));
                met += ok ? 1 : 0;
            }
        }
        return set == 0 ? 100 : met * 100 / set;
    }

    private static boolean bound(JSONObject range, String key) {
        return range.getIntValue(key) > 0;
    }

    private static boolean within(int value, JSONObject range, String minKey, String maxKey) {
        int min = range.getIntValue(minKey);
        int max = range.getIntValue(maxKey);
        return value > 0 && (min <= 0 || value >= min) && (max <= 0 || value <= max);
    }
}
