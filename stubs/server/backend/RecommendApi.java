// Backend replacement: the daily recommendation, another user's profile and opening it by a chance (12001, 12002, 16016).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;

/**
 * Each user gets config.dailyChances chances a day. A manual seek spends one and recommends the
 * best match (opposite sex, mate conditions) not recommended before; opening a profile from the
 * topics spends one too. With no chance left, timeDelay is the wait in seconds until the next day.
 */
final class RecommendApi {

    static final int NO_TIME = 20001;
    static final int NOT_ALLOWED = 20003;
    static final int NOT_REAL_AUTH = 20004;
    static final int NO_CHANCE = 20006;
    static final int INFO_NOT_SUBMITTED = 20007;

    private RecommendApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("User/resource/getRecomendResource", true, r -> {
            User user = r.user;
            refreshChances(s, user);
            if (r.bool("isManual")) {
                seek(s, user);
            }
            JSONObject data = new JSONObject(true);
            JSONArray list = new JSONArray();
            User current = user.current == null ? null : s.users.get(user.current);
            if (current != null) {
                list.add(resource(s, user, current, user.currentMatch));
            }
            data.put("resourceList", list);
            data.put("chanceCount", user.chances);
            data.put("isAccurate", current != null && user.currentMatch == 100);
            data.put("isObtain", user.obtainedToday);
            data.put("timeDelay", user.chances > 0 ? 0 : secondsToTomorrow());
            data.put("realAuthState", user.realState());
            data.put("schoolAuthState", user.schoolState());
            data.put("workAuthState", user.workState());
            return data;
        });
        b.route("User/resource/accountDetailInfo", true, r -> {
            User other = target(s, r);
            if (!mayView(r.user, other)) {
                throw new ApiError(NOT_ALLOWED, "消耗一次寻觅机会后才能查看Ta的资料");
            }
            return detail(s, r.user, other);
        });
        b.route("User/resource/openUserInTopic", true, r -> {
            User other = target(s, r);
            if (r.user.realState() != 3) {
                throw new ApiError(NOT_REAL_AUTH, "您尚未实名认证，不能查看对方信息或与对方聊天");
            }
            if (!mayView(r.user, other)) {
                refreshChances(s, r.user);
                if (r.user.chances == 0) {
                    throw new ApiError(NO_CHANCE, "今天的寻觅机会已用完，明天再来吧");
                }
                r.user.chances--;
                r.user.opened.add(other.id);
            }
            return detail(s, r.user, other);
        });
        b.route("User/resource/canOpenUserInTopic", true, r -> {
            User other = target(s, r);
            if (r.user.realState() != 3) {
                throw new ApiError(NOT_REAL_AUTH, "您尚未实名认证，不能查看对方信息或与对方聊天");
            }
            JSONObject data = new JSONObject();
            data.put("hasOpen", mayView(r.user, other));
            return data;
        });
    }

    static void refreshChances(Store s, User user) {
        String today = Store.today();
        if (!today.equals(user.chanceDay)) {
            user.chanceDay = today;
            user.chances = s.seed.getJSONObject("config").getIntValue("dailyChances");
            user.obtainedToday = false;
        }
    }

    static long secondsToTomorrow() {
        ZonedDateTime now = ZonedDateTime.now(Store.ZONE);
        ZonedDateTime tomorrow = LocalDate.now(Store.ZONE).plusDays(1).atStartOfDay(Store.ZONE);
        return Math.max(1, Duration.between(now, tomorrow).getSeconds());
    }

    private static void seek(Store s, User user) {
        if (!user.submitted) {
            throw new ApiError(INFO_NOT_SUBMITTED, "完成个人信息之后才可进行寻觅");
        }
        if (user.chances == 0) {
            throw new ApiError(NO_TIME, "今天的寻觅机会已用完");
        }
        User best = null;
        int bestPercent = -1;
        int bestSeen = Integer.MAX_VALUE;
        for (User other : s.users.values()) {
            if (other == user || !Profiles.oppositeSex(user, other) || other.icon() == null || other.icon().isEmpty()
                    || other.id.equals(user.current)) {
                continue;
            }
            int seen = user.recommended.lastIndexOf(other.id) + 1;
            int percent = Profiles.matchPercent(user, other);
            if (best == null || seen < bestSeen || (seen == bestSeen && percent > bestPercent)) {
                best = other;
                bestPercent = percent;
                bestSeen = seen;
            }
        }
        user.obtainedToday = true;
        if (best == null) {
            user.current = null;
            return;
        }
        user.chances--;
        user.current = best.id;
        user.currentMatch = bestPercent;
        user.recommended.remove(best.id);
        user.recommended.add(best.id);
    }

    /** By userId, or by aliId when no userId is given (a chat avatar knows only the IM id). */
    private static User target(Store s, Req r) {
        String id = r.str("userId");
        User other = id != null ? s.users.get(id) : r.str("aliId") != null ? s.userByAliId(r.str("aliId")) : null;
        if (other == null) {
            throw new ApiError(20002, "该用户不存在");
        }
        return other;
    }

    /**
     * A profile is open to its owner, to those it was recommended to or listed for, to those who
     * opened it with a chance, and to the users its owner reached the same way (they may chat).
     */
    static boolean mayView(User viewer, User other) {
        return viewer == other || reached(viewer, other) || reached(other, viewer);
    }

    /** Both were recommended to or opened by each other. */
    static boolean met(User a, User b) {
        return (a.recommended.contains(b.id) || a.opened.contains(b.id)) && (b.recommended.contains(a.id) || b.opened.contains(a.id));
    }

    private static boolean reached(User from, User to) {
        return from.recommended.contains(to.id) || from.opened.contains(to.id) || from.listed.contains(to.id);
    }

    static JSONObject resource(Store s, User viewer, User other, int matchPercent) {
        JSONObject o = new JSONObject(true);
        o.put("id", other.id);
        o.put("aliId", other.aliId);
        o.put("matchPercent", matchPercent);
        o.put("relation", Profiles.relation(s, viewer, other));
        o.put("myselfInfo", Profiles.myselfInfo(other));
        o.put("realAuthInfo", Profiles.publicRealAuth(other));
        o.put("schoolAuthInfo", Profiles.publicSchoolAuth(other));
        o.put("workAuthInfo", Profiles.publicWorkAuth(other));
        return o;
    }

    private static JSONObject detail(Store s, User viewer, User other) {
        JSONObject data = new JSONObject(true);
        data.put("myselfInfo", Profiles.myselfInfo(other));
        data.put("realAuthInfo", Profiles.publicRealAuth(other));
        data.put("schoolAuthInfo", Profiles.publicSchoolAuth(other));
        data.put("workAuthInfo", Profiles.publicWorkAuth(other));
        data.put("lifePictures", other.lifePictures);
        data.put("myPicture", !viewer.lifePictures.isEmpty());
        data.put("pictureTips", "上传自己的生活照后才能查看Ta的生活照");
        data.put("mateInfo", other.mateInfo);
        data.put("cards", Profiles.cards(s, other, viewer));
        return data;
    }
}
