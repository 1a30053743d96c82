// Backend replacement: the outside-circle list and the campaigns with their photo tasks (13001-13005).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lists are paged by pageNum (0 first), 5 rows a page, as the screens count them. */
final class CircleApi {

    private static final int PAGE = 5;

    private CircleApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("User/resource/getCircleOutside", true, r -> {
            User user = r.user;
            RecommendApi.refreshChances(s, user);
            List<User> outside = new ArrayList<>();
            for (User other : s.users.values()) {
                if (other != user && Profiles.oppositeSex(user, other)
                        && Profiles.relation(s, user, other).indexOf('y') < 0) {
                    outside.add(other);
                }
            }
            JSONArray list = new JSONArray();
            for (User other : page(outside, r)) {
                user.listed.add(other.id);
                list.add(RecommendApi.resource(s, user, other, Profiles.matchPercent(user, other)));
            }
            JSONObject data = new JSONObject(true);
            data.put("chanceCount", user.chances);
            data.put("isObtain", user.obtainedToday);
            data.put("campaignContent", s.seed.getJSONObject("config").getString("campaignContent"));
            data.put("resourceList", list);
            return data;
        });
        b.route("Campaign/Campaign/getCampaignList", true, r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : page(campaigns(s), r)) {
                list.add(item(s, c));
            }
            JSONObject data = new JSONObject();
            data.put("campaignList", list);
            return data;
        });
        b.route("Campaign/Campaign/getMyCampaignList", true, r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject c : campaigns(s)) {
                if (s.submissions.getOrDefault(c.getString("id"), Map.of()).containsKey(r.user.id)) {
                    mine.add(c);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject c : page(mine, r)) {
                list.add(item(s, c));
            }
            JSONObject data = new JSONObject();
            data.put("campaignList", list);
            return data;
        });
        b.route("Campaign/Campaign/getCampaignDetail", true, r -> {
            JSONObject campaign = campaign(s, r.need("id"));
            JSONArray submitted = s.submissions.getOrDefault(campaign.getString("id"), Map.of()).get(r.user.id);
            JSONArray operations = new JSONArray();
            for (Object o : campaign.getJSONArray("operations")) {
                JSONObject op = (JSONObject) o;
                JSONObject text = new JSONObject(true);
                text.put("description", op.getString("description"));
                text.put("minPhotoCount", op.getIntValue("minPhotoCount"));
                text.put("photoUrls", photos(submitted, op.getIntValue("order")));
                JSONObject operation = new JSONObject(true);
                operation.put("order", op.getIntValue("order"));
                operation.put("type", op.getString("type"));
                operation.put("content", text.toJSONString());
                operations.add(operation);
            }
            JSONObject data = new JSONObject(true);
            data.put("contentUrl", s.base + "pages/campaign?id=" + campaign.getString("id"));
            data.put("operations", operations);
            return data;
        });
        b.route("Campaign/Campaign/submitCampaign", true, r -> {
            JSONObject campaign = campaign(s, r.need("id"));
            if (LocalDate.now(Store.ZONE).isAfter(LocalDate.parse(campaign.getString("endTime")))) {
                throw new ApiError(13051, "活动已结束");
            }
            if (!r.bool("isComplete")) {
                throw new ApiError(13052, "请按任务完成");
            }
            JSONArray sent = r.jsonArray("operations");
            for (Object o : campaign.getJSONArray("operations")) {
                JSONObject op = (JSONObject) o;
                if ("camera".equals(op.getString("type"))) {
                    List<String> urls = photos(sent, op.getIntValue("order"));
                    if (urls.size() < op.getIntValue("minPhotoCount")) {
                        throw new ApiError(13052, "请按任务完成");
                    }
                    for (String url : urls) {
                        if (!s.isFileUrl(url)) {
                            throw new ApiError(13053, "图片未上传成功，请重新上传");
                        }
                    }
                }
            }
            s.submissions.computeIfAbsent(campaign.getString("id"), k -> new java.util.LinkedHashMap<>()).put(r.user.id, sent);
            return null;
        });
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int from = Math.max(0, r.integer("pageNum", 0)) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static List<JSONObject> campaigns(Store s) {
        return s.seed.getJSONArray("campaigns").toJavaList(JSONObject.class);
    }

    private static JSONObject campaign(Store s, String id) {
        for (JSONObject c : campaigns(s)) {
            if (c.getString("id").equals(id)) {
                return c;
            }
        }
        throw new ApiError(13041, "活动不存在");
    }

    private static JSONObject item(Store s, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("attendCount", c.getIntValue("attendCount") + s.submissions.getOrDefault(c.getString("id"), Map.of()).size());
        o.put("content", c.getString("content"));
        o.put("startTime", c.getString("startTime"));
        o.put("endTime", c.getString("endTime"));
        o.put("imageUrl", c.getString("imageUrl"));
        return o;
    }

    /** The photo URLs of the operation with this order in a list of operations (content = JSON text). */
    private static List<String> photos(JSONArray operations, int order) {
        if (operations != null) {
            for (Object o : operations) {
                JSONObject op = (JSONObject) o;
                if (op.getIntValue("order") == order && op.getString("content") != null) {
                    JSONArray urls = JSON.parseObject(op.getString("content")).getJSONArray("photoUrls");
                    return urls == null ? new ArrayList<>() : urls.toJavaList(String.class);
                }
            }
        }
        return new ArrayList<>();
    }
}
