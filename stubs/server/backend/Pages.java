// Backend replacement: the plain web pages the app opens by URL (topic page, tips article, notice).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Pages {

    private Pages() {
    }

    /** The page's HTML, or null when there is no such page. */
    static String render(Store s, String page, Map<String, String> query) {
        switch (page) {
            case "topic": {
                TopicApi.Topic t;
                try {
                    t = s.topics.get(Integer.parseInt(query.getOrDefault("id", "")));
                } catch (NumberFormatException e) {
                    t = null;
                }
                if (t == null) {
                    return null;
                }
                StringBuilder body = new StringBuilder();
                User author = s.users.get(t.authorId);
                String name = t.anonymous || author == null ? "匿名用户" : TopicApi.nickName(author);
                body.append("<p>");
                if (t.anonymous || author == null) {
                    body.append(escape(name));
                } else {
                    // CommonWebView's bridge opens the author's profile.
                    body.append("<a href=\"javascript:mita.call('getUserInTopic', '{&quot;userId&quot;:&quot;")
                            .append(author.id).append("&quot;}')\">").append(escape(name)).append("</a>");
                }
                body.append(" · ").append(Store.formatTime(t.time)).append("</p>");
                body.append("<p>").append(escape(t.content).replace("\n", "<br>")).append("</p>");
                for (String pic : t.pics) {
                    body.append("<img src=\"").append(escape(pic)).append("\" style=\"width:100%\">");
                }
                return html(t.title, body.toString());
            }
            case "article": {
                for (Object o : s.seed.getJSONArray("articles")) {
                    JSONObject a = (JSONObject) o;
                    if (a.getString("id").equals(query.get("id"))) {
                        StringBuilder body = new StringBuilder("<p>" + escape(a.getString("time")) + "</p>");
                        for (Object p : a.getJSONArray("paragraphs")) {
                            body.append("<p>").append(escape((String) p)).append("</p>");
                        }
                        return html(a.getString("title"), body.toString());
                    }
                }
                return null;
            }
            case "campaign":
                for (Object o : s.seed.getJSONArray("campaigns")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("id").equals(query.get("id"))) {
                        StringBuilder body = new StringBuilder("<img src=\"" + escape(c.getString("imageUrl")) + "\" style=\"width:100%\">");
                        body.append("<p>").append(escape(c.getString("startTime"))).append(" - ").append(escape(c.getString("endTime"))).append("</p>");
                        for (Object p : c.getJSONArray("paragraphs")) {
                            body.append("<p>").append(escape((String) p)).append("</p>");
                        }
                        return html(c.getString("title"), body.toString());
                    }
                }
                return null;
            case "notice":
                return html("公告", "<p>" + escape(s.seed.getJSONObject("config").getString("notice")) + "</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>"
                + "<body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
