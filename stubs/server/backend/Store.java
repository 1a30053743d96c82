// Backend replacement: the in-memory state (users, tokens, codes, files, orders, topics, ...) and the seed loading.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Every call runs under the lock of this object (see Backend). */
final class Store {

    static final class Blob {
        final String contentType;
        final byte[] bytes;

        Blob(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final String base;
    final SecureRandom random = new SecureRandom();
    /** Seed data that stays as it is: config, product, pay methods, card types, industries, ... */
    final JSONObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    /** token -> user id */
    final Map<String, String> tokens = new HashMap<>();
    /** phone -> last SMS code */
    final Map<String, String> codes = new HashMap<>();
    /** phone -> what the unused code is for ("register" or "find"); removed once used */
    final Map<String, String> codeKinds = new HashMap<>();
    final Map<String, Blob> files = new HashMap<>();
    /** orderId -> order, in the shape of OrderItem plus "userId" and "clientResult". */
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    final Map<Integer, TopicApi.Topic> topics = new LinkedHashMap<>();
    final Map<Integer, TopicApi.Comment> comments = new LinkedHashMap<>();
    final List<TopicApi.Message> messages = new ArrayList<>();
    /** campaign id -> user id -> submitted operations */
    final Map<String, Map<String, JSONArray>> submissions = new LinkedHashMap<>();
    /** When the server started (seconds); the seed promotion runs from here. */
    final long started = now();
    private int nextId = 20000;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject colours = seed.getJSONObject("pictures");
        for (String name : colours.keySet()) {
            files.put(name + ".png", new Blob("image/png", png(Integer.parseInt(colours.getString(name).substring(1), 16))));
        }
        resolvePictures(seed);
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            User user = new User();
            user.id = u.getString("id");
            user.phone = u.getString("phone");
            user.password = u.getString("password");
            user.aliId = "cy" + user.id;
            user.nickName = u.getString("nickName");
            user.realAuthInfo = u.getJSONObject("realAuthInfo");
            user.myselfInfo = u.getJSONObject("myselfInfo");
            user.mateInfo = u.getJSONObject("mateInfo");
            user.workAuthInfo = u.getJSONObject("workAuthInfo");
            user.schoolAuthInfo = u.getJSONObject("schoolAuthInfo");
            user.lifePictures = u.getJSONArray("lifePictures").toJavaList(String.class);
            for (Map.Entry<String, Object> card : u.getJSONObject("cards").entrySet()) {
                user.cards.put(card.getKey(), (String) card.getValue());
            }
            user.contacts.addAll(u.getJSONArray("contacts").toJavaList(String.class));
            user.submitted = u.getBooleanValue("isSubmit");
            users.put(user.id, user);
            user.toIM();
        }
        TopicApi.load(this);
    }

    /** Replaces every "pic:name" string in the seed with the URL of that placeholder picture. */
    private void resolvePictures(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Map.Entry<String, Object> e : object.entrySet()) {
                if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("pic:")) {
                    e.setValue(fileUrl(((String) e.getValue()).substring(4) + ".png"));
                } else {
                    resolvePictures(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.size(); i++) {
                Object v = array.get(i);
                if (v instanceof String && ((String) v).startsWith("pic:")) {
                    array.set(i, fileUrl(((String) v).substring(4) + ".png"));
                } else {
                    resolvePictures(v);
                }
            }
        }
    }

    /** The app appends "&type=cover" and the like to picture URLs, so they carry a query. */
    String fileUrl(String name) {
        return base + "files/" + name + "?v=1";
    }

    String saveFile(byte[] bytes, String contentType) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String name = "u" + newId() + (png ? ".png" : ".jpg");
        files.put(name, new Blob(png ? "image/png" : contentType == null ? "image/jpeg" : contentType, bytes));
        return fileUrl(name);
    }

    boolean isFileUrl(String url) {
        return url != null && url.startsWith(base + "files/") && files.containsKey(fileName(url));
    }

    private String fileName(String url) {
        String name = url.substring((base + "files/").length());
        int q = name.indexOf('?');
        return q < 0 ? name : name.substring(0, q);
    }

    int newId() {
        return ++nextId;
    }

    String newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        tokens.put(sb.toString(), user.id);
        return sb.toString();
    }

    User userByToken(List<String> candidates) {
        for (String token : candidates) {
            String id = tokens.get(token);
            if (id != null) {
                return users.get(id);
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    User userByAliId(String aliId) {
        for (User user : users.values()) {
            if (user.aliId.equals(aliId)) {
                return user;
            }
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now(ZONE).toString();
    }

    static long parseSeedTime(String text) {
        return LocalDateTime.parse(text, SEED_TIME).atZone(ZONE).toEpochSecond();
    }

    static String formatTime(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZONE.getRules().getOffset(java.time.Instant.ofEpochSecond(seconds)))
                .format(SEED_TIME);
    }

    /** A 96x96 PNG of one colour: the seed's placeholder pictures. */
    static byte[] png(int rgb) {
        int size = 96;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
