// Backend replacement: my page and profile edits, life pictures, contacts, cards, icon, real/work/school auth, companies and careers (11000-11024).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Auth states: 0 none, 1 checking, 2 failed, 3 passed. A submission is held as checking. */
final class MineApi {

    static final long MIN_TIME = -631180800L;
    private static final int MAX_LIFE_PICTURES = 5;

    private MineApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("User/Action/mine", true, r -> mineData(s, r.user));

        b.route("User/Action/saveAccountInfo", true, r -> {
            JSONObject info = r.json("userInfo");
            JSONObject myself = info.getJSONObject("myselfInfo");
            JSONObject mate = info.getJSONObject("mateInfo");
            if (myself == null && mate == null) {
                throw new ApiError(11021, "没有要保存的资料");
            }
            if (myself != null) {
                saveMyself(r.user, myself);
            }
            if (mate != null) {
                r.user.mateInfo = mate;
            }
            return null;
        });
        b.route("User/mateInfo/getselfMateInfo", true, r -> {
            JSONObject data = new JSONObject();
            data.put("mateInfo", r.user.mateInfo);
            return data;
        });
        b.route("User/mateInfo/saveMateInfo", true, r -> {
            JSONObject mate = r.json("userInfo").getJSONObject("mateInfo");
            if (mate == null) {
                throw new ApiError(11021, "没有要保存的资料");
            }
            r.user.mateInfo = mate;
            return null;
        });

        b.route("User/Action/saveLifePicture", true, r -> {
            String url = r.need("pictureUrl");
            if (!s.isFileUrl(url)) {
                throw new ApiError(11031, "图片未上传成功，请重新上传");
            }
            if (r.user.lifePictures.size() >= MAX_LIFE_PICTURES) {
                throw new ApiError(11032, "最多上传" + MAX_LIFE_PICTURES + "张生活照");
            }
            if (!r.user.lifePictures.contains(url)) {
                r.user.lifePictures.add(url);
            }
            JSONObject data = new JSONObject();
            data.put("pictureUrl", url);
            return data;
        });
        b.route("User/Action/deleteLifePicture", true, r -> {
            String url = r.need("pictureUrl");
            if (!r.user.lifePictures.remove(url)) {
                throw new ApiError(11033, "照片不存在或已删除");
            }
            JSONObject data = new JSONObject();
            data.put("pictureUrl", url);
            return data;
        });

        b.route("User/Friends/saveContacts", true, r -> {
            JSONArray added = r.json("modifyContacts").getJSONArray("addContacts");
            if (added == null || added.isEmpty()) {
                throw new ApiError(11041, "通讯录为空");
            }
            for (Object o : added) {
                String phone = ((JSONObject) o).getString("phoneNumber");
                String digits = phone == null ? "" : phone.replaceAll("\\D", "");
                if (digits.startsWith("86") && digits.length() == 13) {
                    digits = digits.substring(2);
                }
                if (!digits.isEmpty() && !digits.equals(r.user.phone)) {
                    r.user.contacts.add(digits);
                }
            }
            return null;
        });

        b.route("User/Card/saveCard", true, r -> {
            String type = r.need("type");
            JSONObject cardType = null;
            for (Object o : s.seed.getJSONArray("cardTypes")) {
                if (type.equals(((JSONObject) o).getString("type"))) {
                    cardType = (JSONObject) o;
                }
            }
            if (cardType == null) {
                throw new ApiError(60001, "卡片类型不存在");
            }
            String content = r.need("content").trim();
            if (content.length() < cardType.getIntValue("textMinLength") || content.length() > cardType.getIntValue("textMaxLength")) {
                throw new ApiError(60003, "卡片内容需" + cardType.getIntValue("textMinLength") + "-"
                        + cardType.getIntValue("textMaxLength") + "个字");
            }
            List<String> words = new ArrayList<>();
            for (Object word : s.seed.getJSONArray("bannedWords")) {
                if (content.toLowerCase().contains(((String) word).toLowerCase())) {
                    words.add((String) word);
                }
            }
            if (!words.isEmpty()) {
                JSONObject payload = new JSONObject();
                payload.put("words", words);
                throw new ApiError(60002, "卡片内容不能包含：" + String.join("、", words), payload);
            }
            r.user.cards.put(type, content);
            return null;
        });

        b.route("User/Auth/setupUserDetail", true, r -> {
            JSONObject info = r.json("realAuthInfo");
            String icon = info.getString("icon");
            String sex = info.getString("sexual");
            if (!s.isFileUrl(icon)) {
                throw new ApiError(11051, "请上传头像");
            }
            setSex(r.user, sex);
            setIcon(r.user, icon);
            String name = info.getString("name");
            if (name != null && !name.isEmpty() && r.user.realState() != 3) {
                r.user.realAuthInfo.put("name", name);
            }
            if (info.getLongValue("birthday") >= MIN_TIME && r.user.realState() != 3) {
                r.user.realAuthInfo.put("birthday", info.getLongValue("birthday"));
            }
            return null;
        });
        b.route("User/Auth/saveRealAuthInfo", true, r -> {
            setSex(r.user, r.json("realAuthInfo").getString("sexual"));
            return null;
        });
        b.route("User/Auth/setupIcon", true, r -> {
            String icon = r.json("realAuthInfo").getString("icon");
            if (!s.isFileUrl(icon)) {
                throw new ApiError(11051, "请上传头像");
            }
            setIcon(r.user, icon);
            JSONObject data = new JSONObject();
            data.put("iconMsg", "头像已提交，审核通过后展示给其他人");
            return data;
        });

        b.route("User/Auth/getRealAuth", true, r -> {
            JSONObject data = new JSONObject();
            data.put("realAuthInfo", Profiles.ownRealAuth(s, r.user));
            return data;
        });
        b.route("User/Auth/saveRealAuth", true, r -> {
            JSONObject info = r.json("realAuthInfo");
            User user = r.user;
            if (user.realState() == 3) {
                throw new ApiError(11061, "您已完成实名认证");
            }
            if (user.realState() == 1) {
                throw new ApiError(11062, "实名认证审核中，请耐心等待");
            }
            if (!PayApi.hasPaid(s, user)) {
                throw new ApiError(11063, "请先支付实名认证费用");
            }
            String name = text(info, "name", "请填写真实姓名");
            String sex = text(info, "sexual", "请选择性别");
            if (info.getLongValue("birthday") < MIN_TIME) {
                throw new ApiError(11064, "请选择出生日期");
            }
            String hand = picture(s, info, "handIdPath", "请上传手持身份证照片");
            String face = picture(s, info, "faceIdPath", "请上传身份证正面照片");
            String icon = info.getString("icon");
            if (s.isFileUrl(icon) && !icon.equals(user.icon())) {
                setIcon(user, icon);
            } else if (!s.isFileUrl(user.icon())) {
                throw new ApiError(11051, "请上传头像");
            }
            user.realAuthInfo.put("name", name);
            user.realAuthInfo.put("sexual", sex);
            user.realAuthInfo.put("birthday", info.getLongValue("birthday"));
            user.realAuthInfo.put("handIdPath", hand);
            user.realAuthInfo.put("faceIdPath", face);
            user.realAuthInfo.put("reason", "认证审核中");
            user.realAuthInfo.put("authState", 1);
            return null;
        });

        b.route("User/Auth/getWorkAuth", true, r -> {
            JSONObject data = new JSONObject();
            data.put("workAuthInfo", r.user.workAuthInfo);
            return data;
        });
        b.route("User/Auth/saveWorkAuth", true, r -> {
            JSONObject info = r.json("workAuthInfo");
            checking(r.user.workState());
            JSONObject saved = new JSONObject(true);
            String company = text(info, "name", "请填写公司名称");
            saved.put("name", company);
            saved.put("companyId", companyId(s, company));
            saved.put("industryId", info.getString("industryId"));
            saved.put("industryName", info.getString("industryName"));
            saved.put("jobId", info.getString("jobId"));
            saved.put("jobName", text(info, "jobName", "请选择职位"));
            saved.put("authPath", picture(s, info, "authPath", "请上传工作证明"));
            saved.put("authType", kind(info, "authType", 5, "请选择证明类型"));
            saved.put("reason", "认证审核中");
            saved.put("authState", 1);
            r.user.workAuthInfo = saved;
            return null;
        });
        b.route("User/Auth/getSchoolAuth", true, r -> {
            JSONObject data = new JSONObject();
            data.put("schoolAuthInfo", r.user.schoolAuthInfo);
            return data;
        });
        b.route("User/Auth/saveSchoolAuth", true, r -> {
            JSONObject info = r.json("schoolAuthInfo");
            checking(r.user.schoolState());
            JSONObject saved = new JSONObject(true);
            saved.put("name", text(info, "name", "请填写学校名称"));
            saved.put("major", text(info, "major", "请填写专业"));
            saved.put("education", kind(info, "education", 4, "请选择学历"));
            if (info.getLongValue("date") < MIN_TIME) {
                throw new ApiError(11064, "请选择毕业时间");
            }
            saved.put("date", info.getLongValue("date"));
            saved.put("educationPath", picture(s, info, "educationPath", "请上传学历证明"));
            saved.put("educationAuthType", kind(info, "educationAuthType", 4, "请选择证明类型"));
            saved.put("reason", "认证审核中");
            saved.put("authState", 1);
            r.user.schoolAuthInfo = saved;
            return null;
        });

        b.route("Company/company/getRecommend", true, r -> {
            String key = r.str("companyName") == null ? "" : r.str("companyName").trim().toLowerCase();
            JSONArray companys = new JSONArray();
            if (!key.isEmpty()) {
                for (Object o : s.seed.getJSONArray("companies")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("companyName").toLowerCase().contains(key)) {
                        companys.add(c);
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("companys", companys);
            return data;
        });
        b.route("User/Auth/getCareerList", true, r -> {
            JSONObject data = new JSONObject();
            data.put("data", s.seed.getJSONArray("industries"));
            return data;
        });
    }

    static JSONObject mineData(Store s, User user) {
        JSONObject data = new JSONObject(true);
        data.put("cards", Profiles.cards(s, user, user));
        int colleagues = 0;
        int friends = 0;
        int hometown = 0;
        int schoolfellows = 0;
        int real = 0;
        int work = 0;
        int school = 0;
        for (User other : s.users.values()) {
            real += other.realState() == 3 ? 1 : 0;
            work += other.workState() == 3 ? 1 : 0;
            school += other.schoolState() == 3 ? 1 : 0;
            if (other == user || !Profiles.oppositeSex(user, other)) {
                continue;
            }
            colleagues += Profiles.colleagues(user, other) ? 1 : 0;
            schoolfellows += Profiles.schoolfellows(user, other) ? 1 : 0;
            hometown += Profiles.fellowTownsmen(user, other) ? 1 : 0;
            friends += Profiles.friendOfFriend(s, user, other) ? 1 : 0;
        }
        data.put("colleagueCount", colleagues);
        data.put("contactCount", user.contacts.size());
        data.put("friendCount", friends);
        data.put("hometownCount", hometown);
        data.put("lifePictures", user.lifePictures);
        data.put("mateInfo", user.mateInfo);
        data.put("myselfInfo", Profiles.myselfInfo(user));
        data.put("realAuthCount", real);
        data.put("realAuthInfo", Profiles.ownRealAuth(s, user));
        data.put("schoolAuthCount", school);
        data.put("schoolAuthInfo", user.schoolAuthInfo);
        data.put("schoolfellowCount", schoolfellows);
        data.put("workAuthCount", work);
        data.put("workAuthInfo", user.workAuthInfo);
        return data;
    }

    private static void saveMyself(User user, JSONObject myself) {
        myself.keySet().removeAll(Set.of("id", "aliId"));
        int height = myself.getIntValue("height");
        int weight = myself.getIntValue("weight");
        if (height > 0 && (height < 100 || height > 250)) {
            throw new ApiError(11022, "身高不正确");
        }
        if (weight > 0 && (weight < 30 || weight > 200)) {
            throw new ApiError(11023, "体重不正确");
        }
        user.myselfInfo = myself;
        user.submitted = true;
        user.toIM();
    }

    private static void setSex(User user, String sex) {
        if (!"男".equals(sex) && !"女".equals(sex)) {
            throw new ApiError(11052, "请选择性别");
        }
        if (user.realState() == 3 && !sex.equals(user.sex())) {
            throw new ApiError(11053, "实名认证后不能修改性别");
        }
        user.realAuthInfo.put("sexual", sex);
    }

    private static void setIcon(User user, String icon) {
        user.realAuthInfo.put("icon", icon);
        user.realAuthInfo.put("iconAuthState", 1);
        user.realAuthInfo.put("iconReason", "");
        user.toIM();
    }

    private static void checking(int state) {
        if (state == 1) {
            throw new ApiError(11062, "认证审核中，请耐心等待");
        }
    }

    private static String text(JSONObject info, String key, String missing) {
        String v = info.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(11065, missing);
        }
        return v.trim();
    }

    private static String picture(Store s, JSONObject info, String key, String missing) {
        String url = info.getString(key);
        if (!s.isFileUrl(url)) {
            throw new ApiError(11066, missing);
        }
        return url;
    }

    private static int kind(JSONObject info, String key, int max, String missing) {
        int v = info.getIntValue(key);
        if (v < 1 || v > max) {
            throw new ApiError(11067, missing);
        }
        return v;
    }

    private static int companyId(Store s, String name) {
        for (Object o : s.seed.getJSONArray("companies")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("companyName").equals(name)) {
                return c.getIntValue("id");
            }
        }
        return 0;
    }
}
