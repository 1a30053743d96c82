// Backend replacement: tips categories and articles (15003, 15004).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class BlogApi {

    private BlogApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("Blog/Blog/getCategoryDetail", true, r -> {
            JSONObject category = category(s, r.str("id") != null ? r.str("id").split(",")[0] : r.str("categoryId"));
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"id", "name", "des", "icon", "owner"}) {
                item.put(key, category.get(key));
            }
            List<JSONObject> articles = articles(s, category);
            item.put("lastArticle", articles.isEmpty() ? null : article(s, articles.get(0)));
            JSONObject data = new JSONObject();
            data.put("categoryItem", item);
            return data;
        });
        b.route("Blog/Blog/getArticleListInCategory", true, r -> {
            List<JSONObject> articles = articles(s, category(s, r.str("categoryId")));
            int nextId = r.integer("nextId", 0);
            int count = Math.max(1, r.integer("count", r.integer("pageSize", 10)));
            JSONArray items = new JSONArray();
            int last = -1;
            boolean more = false;
            for (JSONObject a : articles) {
                int id = a.getIntValue("id");
                if (nextId > 0 && id >= nextId) {
                    continue;
                }
                if (items.size() == count) {
                    more = true;
                    break;
                }
                items.add(article(s, a));
                last = id;
            }
            JSONObject data = new JSONObject(true);
            data.put("items", items);
            data.put("nextId", String.valueOf(more ? last : -1));
            data.put("count", String.valueOf(items.size()));
            return data;
        });
    }

    /** By id or alias ("oneTips" is the tips category); none given means the tips category. */
    private static JSONObject category(Store s, String id) {
        JSONArray categories = s.seed.getJSONArray("blogCategories");
        if (id == null) {
            return categories.getJSONObject(0);
        }
        for (Object o : categories) {
            JSONObject c = (JSONObject) o;
            if (id.equals(c.getString("id")) || id.equals(c.getString("alias"))) {
                return c;
            }
        }
        throw new ApiError(15003, "分类不存在");
    }

    /** The category's articles, newest (highest id) first. */
    private static List<JSONObject> articles(Store s, JSONObject category) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("categoryId").equals(category.getString("id"))) {
                list.add(a);
            }
        }
        list.sort((x, y) -> y.getIntValue("id") - x.getIntValue("id"));
        return list;
    }

    private static JSONObject article(Store s, JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("id", a.getString("id"));
        o.put("title", a.getString("title"));
        o.put("des", a.getString("des"));
        o.put("images", a.getJSONArray("images"));
        o.put("type", "article");
        o.put("url", s.base + "pages/article?id=" + a.getString("id"));
        o.put("style", a.getJSONArray("images").isEmpty() ? 0 : 1);
        o.put("time", a.getString("time"));
        return o;
    }
}
