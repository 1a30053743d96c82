// Backend replacement: topics, comments, likes and the message centre (16001-16015).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The Kotlin data classes name their 0/1 flags isThumbUp, isTreaded, isAnonymous, isEditable;
 * fastjson binds those by their setters (setThumbUp, ...), so the keys are thumbUp, treaded,
 * anonymous, editable. Lists are newest first and paged by id: nextId 0 asks for the first page, otherwise for the
 * items below that id; a reply's nextId is the last id of the page, or -1 when nothing follows.
 */
final class TopicApi {

    static final class Topic {
        int id;
        String authorId;
        boolean anonymous;
        String title;
        String content;
        List<String> pics = new ArrayList<>();
        long time;
        Set<String> thumbUp = new LinkedHashSet<>();
        Set<String> thumbDown = new LinkedHashSet<>();
    }

    static final class Comment {
        int id;
        int topicId;
        String authorId;
        boolean anonymous;
        String content;
        long time;
        Set<String> thumbUp = new LinkedHashSet<>();
    }

    static final class Message {
        int id;
        String userId;
        String fromId;
        boolean fromAnonymous;
        int topicId;
        String title;
        String content;
        long time;
        boolean read;
    }

    private static final int MAX_TITLE = 50;
    private static final int MAX_CONTENT = 1000;
    private static final int MAX_PICS = 15;
    private static final int MAX_COMMENT = 200;
    private static final int MAX_NICKNAME = 15;
    private static final int HOT_COUNT = 3;

    private TopicApi() {
    }

    static void load(Store s) {
        for (Object o : s.seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            Topic topic = new Topic();
            topic.id = s.newId();
            topic.authorId = t.getString("authorId");
            topic.anonymous = t.getBooleanValue("isAnonymous");
            topic.title = t.getString("title");
            topic.content = t.getString("content");
            topic.pics.addAll(t.getJSONArray("pics").toJavaList(String.class));
            topic.time = Store.parseSeedTime(t.getString("time"));
            topic.thumbUp.addAll(t.getJSONArray("thumbUp").toJavaList(String.class));
            topic.thumbDown.addAll(t.getJSONArray("thumbDown").toJavaList(String.class));
            s.topics.put(topic.id, topic);
            for (Object c : t.getJSONArray("comments")) {
                JSONObject cj = (JSONObject) c;
                Comment comment = new Comment();
                comment.id = s.newId();
                comment.topicId = topic.id;
                comment.authorId = cj.getString("authorId");
                comment.anonymous = cj.getBooleanValue("isAnonymous");
                comment.content = cj.getString("content");
                comment.time = Store.parseSeedTime(cj.getString("time"));
                comment.thumbUp.addAll(cj.getJSONArray("thumbUp").toJavaList(String.class));
                s.comments.put(comment.id, comment);
            }
        }
    }

    static void register(Backend b) {
        Store s = b.store;
        b.route("Topic/Topic/initTopic", true, r -> {
            JSONObject data = new JSONObject();
            data.put("msgCount", s.messages.stream().filter(m -> m.userId.equals(r.user.id) && !m.read).count());
            data.put("nickName", r.user.nickName);
            return data;
        });
        b.route("Topic/Topic/setNickName", true, r -> {
            String name = r.need("nickName").trim();
            if (name.isEmpty() || name.length() > MAX_NICKNAME || !name.matches("[\\p{L}\\p{N}]+")) {
                throw new ApiError(16021, "昵称为1-15位中文、字母或数字");
            }
            for (User other : s.users.values()) {
                if (other != r.user && name.equals(other.nickName)) {
                    throw new ApiError(16022, "该昵称已被使用");
                }
            }
            r.user.nickName = name;
            r.user.toIM();
            return null;
        });
        b.route("Topic/Topic/getMainTopicList", true, r ->
                page(s, r, new ArrayList<>(s.topics.values()), t -> true));
        b.route("Topic/Topic/getMyTopics", true, r ->
                page(s, r, new ArrayList<>(s.topics.values()), t -> t.authorId.equals(r.user.id)));
        b.route("Topic/Topic/thumbsUp", true, r -> {
            Topic topic = topic(s, r.need("id"));
            String type = r.need("type");
            Set<String> set = "thumbUp".equals(type) ? topic.thumbUp : "thumbDown".equals(type) ? topic.thumbDown : null;
            if (set == null) {
                throw new ApiError(16041, "未知的操作");
            }
            if (!set.add(r.user.id)) {
                throw new ApiError(16042, set == topic.thumbUp ? "你已经赞过了" : "你已经踩过了");
            }
            if (set == topic.thumbUp) {
                notify(s, topic.authorId, r.user, false, topic.id, "赞了你的话题", topic.title);
            }
            JSONObject data = new JSONObject(true);
            data.put("id", topic.id);
            data.put("thumbUp", topic.thumbUp.contains(r.user.id) ? 1 : 0);
            data.put("treaded", topic.thumbDown.contains(r.user.id) ? 1 : 0);
            data.put("thumbsUp", String.valueOf(topic.thumbUp.size()));
            data.put("treadCount", String.valueOf(topic.thumbDown.size()));
            return data;
        });
        b.route("Topic/Topic/publicTopic", true, r -> {
            Topic topic = new Topic();
            topic.id = s.newId();
            topic.authorId = r.user.id;
            topic.time = Store.now();
            fill(s, topic, r);
            s.topics.put(topic.id, topic);
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(topic.id));
            return data;
        });
        b.route("Topic/Topic/getEditContent", true, r -> json(s, own(s, r, r.need("topicId")), r.user));
        b.route("Topic/Topic/modifyTopic", true, r -> {
            Topic topic = own(s, r, r.str("topicId") != null ? r.str("topicId") : r.need("id"));
            fill(s, topic, r);
            JSONObject data = new JSONObject();
            data.put("id", String.valueOf(topic.id));
            return data;
        });
        b.route("Topic/Topic/getTopicDetail", true, r -> {
            Topic topic = topic(s, r.need("topicId"));
            JSONObject data = new JSONObject(true);
            data.put("topic", json(s, topic, r.user));
            JSONObject share = new JSONObject(true);
            share.put("title", topic.title);
            share.put("content", topic.content.length() > 60 ? topic.content.substring(0, 60) : topic.content);
            share.put("url", s.base + "pages/topic?id=" + topic.id);
            share.put("image", topic.pics.isEmpty() ? s.fileUrl("logo.png") : topic.pics.get(0));
            data.put("share", share);
            return data;
        });

        b.route("Topic/Comments/getTopicComments", true, r -> {
            Topic topic = topic(s, r.need("topicId"));
            List<Comment> all = new ArrayList<>();
            for (Comment c : s.comments.values()) {
                if (c.topicId == topic.id) {
                    all.add(0, c);
                }
            }
            int nextId = r.integer("nextId", 0);
            int count = Math.max(1, r.integer("count", 10));
            JSONArray hot = new JSONArray();
            if (nextId <= 0) {
                all.stream().filter(c -> !c.thumbUp.isEmpty())
                        .sorted((x, y) -> y.thumbUp.size() != x.thumbUp.size() ? y.thumbUp.size() - x.thumbUp.size() : y.id - x.id)
                        .limit(HOT_COUNT).forEach(c -> hot.add(json(s, c, r.user)));
            }
            JSONArray items = new JSONArray();
            int last = -1;
            boolean more = false;
            for (Comment c : all) {
                if (nextId > 0 && c.id >= nextId) {
                    continue;
                }
                if (items.size() == count) {
                    more = true;
                    break;
                }
                items.add(json(s, c, r.user));
                last = c.id;
            }
            JSONObject data = new JSONObject(true);
            data.put("nextId", more ? last : -1);
            data.put("count", items.size());
            data.put("hotItems", hot);
            data.put("newItems", items);
            return data;
        });
        b.route("Topic/Comments/publicTopicComments", true, r -> {
            Topic topic = topic(s, r.need("topicId"));
            String content = r.need("content").trim();
            if (content.isEmpty() || content.length() > MAX_COMMENT) {
                throw new ApiError(16031, "评论为1-" + MAX_COMMENT + "个字");
            }
            Comment comment = new Comment();
            comment.id = s.newId();
            comment.topicId = topic.id;
            comment.authorId = r.user.id;
            comment.anonymous = r.bool("isAnonymous");
            comment.content = content;
            comment.time = Store.now();
            s.comments.put(comment.id, comment);
            notify(s, topic.authorId, r.user, comment.anonymous, topic.id, "评论了你的话题", content);
            JSONObject data = commentDeal(s, topic, comment.id);
            data.put("anonymous", comment.anonymous ? 1 : 0);
            data.put("comment", json(s, comment, r.user));
            return data;
        });
        b.route("Topic/Comments/thumbsup", true, r -> {
            Comment comment = s.comments.get(r.integer("id", -1));
            if (comment == null) {
                throw new ApiError(16032, "评论不存在或已删除");
            }
            if (!comment.thumbUp.add(r.user.id)) {
                throw new ApiError(16042, "你已经赞过了");
            }
            notify(s, comment.authorId, r.user, false, comment.topicId, "赞了你的评论", comment.content);
            JSONObject data = new JSONObject(true);
            data.put("id", comment.id);
            data.put("thumbsUp", String.valueOf(comment.thumbUp.size()));
            data.put("thumbUp", 1);
            return data;
        });
        b.route("Topic/Comments/deleteComment", true, r -> {
            Comment comment = s.comments.get(r.integer("commentId", -1));
            if (comment == null || comment.topicId != r.integer("topicId", comment.topicId)) {
                throw new ApiError(16032, "评论不存在或已删除");
            }
            if (!comment.authorId.equals(r.user.id)) {
                throw new ApiError(16033, "只能删除自己的评论");
            }
            s.comments.remove(comment.id);
            return commentDeal(s, s.topics.get(comment.topicId), comment.id);
        });

        b.route("MsgCenter/MsgCenter/getMessages", true, r -> {
            List<Message> mine = new ArrayList<>();
            for (Message m : s.messages) {
                if (m.userId.equals(r.user.id)) {
                    mine.add(0, m);
                }
            }
            int nextId = r.integer("nextId", 0);
            int count = Math.max(1, r.integer("count", 10));
            JSONArray items = new JSONArray();
            int last = -1;
            boolean more = false;
            for (Message m : mine) {
                if (nextId > 0 && m.id >= nextId) {
                    continue;
                }
                if (items.size() == count) {
                    more = true;
                    break;
                }
                items.add(json(s, m));
                last = m.id;
            }
            JSONObject data = new JSONObject(true);
            data.put("count", items.size());
            data.put("nextId", more ? last : -1);
            data.put("items", items);
            return data;
        });
        b.route("MsgCenter/MsgCenter/setAllMessageReaded", true, r -> {
            for (Message m : s.messages) {
                if (m.userId.equals(r.user.id)) {
                    m.read = true;
                }
            }
            return null;
        });
    }

    private static JSONObject page(Store s, Req r, List<Topic> topics, Predicate<Topic> filter) {
        int nextId = r.integer("nextId", 0);
        int count = Math.max(1, r.integer("count", 10));
        JSONArray items = new JSONArray();
        int last = -1;
        boolean more = false;
        for (int i = topics.size() - 1; i >= 0; i--) {
            Topic t = topics.get(i);
            if (!filter.test(t) || (nextId > 0 && t.id >= nextId)) {
                continue;
            }
            if (items.size() == count) {
                more = true;
                break;
            }
            items.add(json(s, t, r.user));
            last = t.id;
        }
        JSONObject data = new JSONObject(true);
        data.put("nextId", more ? last : -1);
        data.put("count", items.size());
        data.put("items", items);
        return data;
    }

    private static Topic topic(Store s, String id) {
        Topic topic;
        try {
            topic = s.topics.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            topic = null;
        }
        if (topic == null) {
            throw new ApiError(16011, "话题不存在或已删除");
        }
        return topic;
    }

    private static Topic own(Store s, Req r, String id) {
        Topic topic = topic(s, id);
        if (!topic.authorId.equals(r.user.id)) {
            throw new ApiError(16012, "只能编辑自己发表的话题");
        }
        return topic;
    }

    private static void fill(Store s, Topic topic, Req r) {
        String title = r.need("title").trim();
        String content = r.need("content").trim();
        if (title.isEmpty() || title.length() > MAX_TITLE) {
            throw new ApiError(16013, "标题为1-" + MAX_TITLE + "个字");
        }
        if (content.isEmpty() || content.length() > MAX_CONTENT) {
            throw new ApiError(16014, "内容为1-" + MAX_CONTENT + "个字");
        }
        List<String> pics = new ArrayList<>();
        if (r.str("pics") != null) {
            pics.addAll(Arrays.asList(r.str("pics").split("###")));
        }
        if (pics.size() > MAX_PICS) {
            throw new ApiError(16015, "最多" + MAX_PICS + "张图片");
        }
        for (String pic : pics) {
            if (!s.isFileUrl(pic)) {
                throw new ApiError(16016, "图片未上传成功，请重新上传");
            }
        }
        topic.title = title;
        topic.content = content;
        topic.anonymous = r.bool("isAnonymous");
        topic.pics = pics;
    }

    private static JSONObject commentDeal(Store s, Topic topic, int commentId) {
        JSONObject data = new JSONObject(true);
        data.put("topicId", topic.id);
        data.put("id", commentId);
        data.put("commentCount", String.valueOf(commentCount(s, topic)));
        return data;
    }

    private static long commentCount(Store s, Topic topic) {
        return s.comments.values().stream().filter(c -> c.topicId == topic.id).count();
    }

    /** A message to the owner of a topic or comment, unless the owner did it. */
    private static void notify(Store s, String toId, User from, boolean anonymous, int topicId, String action, String text) {
        if (toId.equals(from.id)) {
            return;
        }
        Message m = new Message();
        m.id = s.newId();
        m.userId = toId;
        m.fromId = from.id;
        m.fromAnonymous = anonymous;
        m.topicId = topicId;
        m.title = "<font color=\"#5d99ff\">" + (anonymous ? "匿名用户" : nickName(from)) + "</font> " + action;
        m.content = text.replace("<", "&lt;");
        m.time = Store.now();
        s.messages.add(m);
    }

    static String nickName(User user) {
        if (user.nickName != null) {
            return user.nickName;
        }
        String name = user.myselfInfo.getString("nickName");
        return name != null && !name.isEmpty() ? name : "用户" + user.id;
    }

    private static JSONObject author(Store s, String userId, boolean anonymous) {
        JSONObject author = new JSONObject(true);
        User user = s.users.get(userId);
        if (anonymous || user == null) {
            author.put("id", 0);
            author.put("nickName", "匿名用户");
            author.put("userImage", s.fileUrl("anonymous.png"));
        } else {
            author.put("id", Integer.parseInt(user.id));
            author.put("nickName", nickName(user));
            author.put("userImage", user.icon());
        }
        return author;
    }

    static JSONObject json(Store s, Topic t, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.id);
        o.put("editable", t.authorId.equals(viewer.id) ? 1 : 0);
        o.put("thumbUp", t.thumbUp.contains(viewer.id) ? 1 : 0);
        o.put("treaded", t.thumbDown.contains(viewer.id) ? 1 : 0);
        o.put("anonymous", t.anonymous ? 1 : 0);
        o.put("title", t.title);
        o.put("content", t.content);
        o.put("url", s.base + "pages/topic?id=" + t.id);
        o.put("treadCount", String.valueOf(t.thumbDown.size()));
        o.put("thumbsUp", String.valueOf(t.thumbUp.size()));
        o.put("commentCount", String.valueOf(commentCount(s, t)));
        o.put("time", Store.formatTime(t.time));
        o.put("author", author(s, t.authorId, t.anonymous));
        o.put("picsArray", new JSONArray(new ArrayList<>(t.pics)));
        return o;
    }

    private static JSONObject json(Store s, Comment c, User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("editable", c.authorId.equals(viewer.id) ? 1 : 0);
        o.put("thumbUp", c.thumbUp.contains(viewer.id) ? 1 : 0);
        o.put("anonymous", c.anonymous ? 1 : 0);
        o.put("thumbsUp", String.valueOf(c.thumbUp.size()));
        o.put("content", c.content);
        o.put("time", Store.formatTime(c.time));
        o.put("author", author(s, c.authorId, c.anonymous));
        return o;
    }

    private static JSONObject json(Store s, Message m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("type", "topic");
        o.put("title", m.title);
        o.put("content", m.content);
        o.put("time", Store.formatTime(m.time));
        o.put("fromUser", author(s, m.fromId, m.fromAnonymous));
        JSONObject extra = new JSONObject();
        extra.put("id", m.topicId);
        o.put("extra", extra);
        o.put("hasRead", m.read);
        return o;
    }
}
