// Backend replacement: accounts (10001-10005), the SMS gateway stand-in, init client (15001), push tokens (15002), uploads (11001), reports (12003).
package backend;

import com.alibaba.fastjson.JSONObject;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("User/Action/login", false, r -> {
            User user = registered(s, r.need("phoneNumber"));
            if (!user.password.equalsIgnoreCase(r.need("password"))) {
                throw new ApiError(10011, "密码错误，请重新输入");
            }
            return loginData(s, user);
        });
        b.route("User/Action/getRegisterVerifyCode", false, r -> {
            String phone = phone(r);
            if (s.userByPhone(phone) != null) {
                throw new ApiError(10012, "该手机号已注册，请直接登录");
            }
            sendCode(s, phone, "register");
            return null;
        });
        b.route("User/Action/getFindPassWordVerifyCode", false, r -> {
            sendCode(s, registered(s, phone(r)).phone, "find");
            return null;
        });
        b.route("User/Action/register", false, r -> {
            String phone = phone(r);
            if (s.userByPhone(phone) != null) {
                throw new ApiError(10012, "该手机号已注册，请直接登录");
            }
            useCode(s, phone, "register", r.need("verifyCode"));
            User user = new User();
            user.id = String.valueOf(s.newId());
            user.phone = phone;
            user.password = r.need("password").toLowerCase();
            user.aliId = "cy" + user.id;
            user.realAuthInfo.put("authState", 0);
            user.realAuthInfo.put("iconAuthState", 0);
            s.users.put(user.id, user);
            user.toIM();
            return loginData(s, user);
        });
        b.route("User/Action/modifyPassword", false, r -> {
            User user = registered(s, phone(r));
            useCode(s, user.phone, "find", r.need("verifyCode"));
            user.password = r.need("newPassword").toLowerCase();
            s.tokens.values().removeIf(user.id::equals);
            return null;
        });

        b.route("User/start/initClient", true, r -> {
            User user = r.user;
            JSONObject data = new JSONObject(true);
            data.put("realState", user.realState());
            data.put("schoolState", user.schoolState());
            data.put("companyState", user.workState());
            data.put("noticeUrl", s.base + "pages/notice");
            data.put("isSubmit", user.submitted);
            data.put("ios", s.seed.getJSONObject("config").getString("iosVersion"));
            data.put("android", s.seed.getJSONObject("config").getString("androidVersion"));
            data.put("hasPromotion", PayApi.promotionFor(s, user) != null);
            return data;
        });
        b.route("Service/Push/uploadDeviceToken", true, r -> {
            r.user.deviceTokens.put(r.need("pushChannel"), r.need("deviceToken"));
            return null;
        });

        b.route("User/upload/upload", false, r -> {
            Req.Part file = r.parts.get("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiError(11001, "没有收到图片");
            }
            byte[] bytes = file.bytes;
            boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            if (!jpeg && !png) {
                throw new ApiError(11002, "只能上传JPG或PNG图片");
            }
            JSONObject data = new JSONObject();
            data.put("url", s.saveFile(bytes, png ? "image/png" : "image/jpeg"));
            return data;
        });

        b.route("Service/Report/report", true, r -> {
            JSONObject report = new JSONObject(true);
            report.put("reporterId", r.user.id);
            report.put("type", r.need("type"));
            report.put("typeDes", r.str("typeDes"));
            report.put("content", r.str("content"));
            String aliId = r.str("reportedAliId");
            String extra = r.str("extra");
            // A topic report names its topic in "extra": it keeps the user the app sent.
            User reported = aliId == null || extra != null ? null : s.userByAliId(aliId);
            report.put("reportedUserId", reported == null ? r.str("reportedUserId") : reported.id);
            report.put("reportedAliId", aliId);
            report.put("extra", extra);
            report.put("time", Store.now());
            s.reports.add(report);
            return null;
        });
    }

    private static String phone(Req r) {
        String phone = r.need("phoneNumber").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(10013, "请输入正确的手机号");
        }
        return phone;
    }

    private static User registered(Store s, String phone) {
        User user = s.userByPhone(phone);
        if (user == null) {
            throw new ApiError(10010, "该手机号尚未注册");
        }
        return user;
    }

    /** The SMS gateway stand-in: makes a 4-digit code, prints it and keeps it for the phone. */
    private static void sendCode(Store s, String phone, String kind) {
        String code = String.format("%04d", s.random.nextInt(10000));
        s.codes.put(phone, code);
        s.codeKinds.put(phone, kind);
        System.out.println("[backend SMS] " + phone + " verify code " + code);
    }

    private static void useCode(Store s, String phone, String kind, String code) {
        if (!code.equals(s.codes.get(phone)) || !kind.equals(s.codeKinds.get(phone))) {
            throw new ApiError(10014, "验证码错误");
        }
        s.codeKinds.remove(phone);
    }

    private static JSONObject loginData(Store s, User user) {
        JSONObject data = new JSONObject(true);
        data.put("userToken", s.newToken(user));
        data.put("aliId", user.aliId);
        data.put("isSubmit", user.submitted);
        String icon = user.icon();
        data.put("isSetIcon", icon != null && !icon.isEmpty());
        return data;
    }
}
