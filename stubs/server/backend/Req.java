// Backend replacement: one request's params (query, body, multipart parts) and its logged-in user.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query and the form body ("k=v&k=v") both come with their values URL-encoded, as UrlRequest
 * sends them, and are decoded as a form is.
 */
final class Req {

    /** One uploaded part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** All values of each key: body values first, then query values. */
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    User user;

    Req(String rawQuery, String contentType, byte[] body) {
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(contentType, body);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    add(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    add(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
    }

    private void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** Every userToken sent, explicit ones (body) before the common param of the query. */
    List<String> tokens() {
        return params.getOrDefault("userToken", List.of());
    }

    /** The first non-empty value of the key, or null. The app sends a missing value as "null". */
    String str(String key) {
        for (String v : params.getOrDefault(key, List.of())) {
            if (!v.isEmpty() && !"null".equals(v)) {
                return v;
            }
        }
        return null;
    }

    String need(String key) {
        String v = str(key);
        if (v == null) {
            throw new ApiError(10, "缺少参数 " + key);
        }
        return v;
    }

    int integer(String key, int otherwise) {
        String v = str(key);
        try {
            return v == null ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    boolean bool(String key) {
        String v = str(key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    JSONObject json(String key) {
        try {
            return JSON.parseObject(need(key));
        } catch (RuntimeException e) {
            throw new ApiError(11, "参数格式错误 " + key);
        }
    }

    JSONArray jsonArray(String key) {
        try {
            return JSON.parseArray(need(key));
        } catch (RuntimeException e) {
            throw new ApiError(11, "参数格式错误 " + key);
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private void multipart(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int end = next - 2; // CRLF before the next delimiter
            part.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            if (part.name != null) {
                if (part.fileName == null && !"file".equals(part.name)) {
                    add(part.name, new String(part.bytes, StandardCharsets.UTF_8));
                } else {
                    parts.put(part.name, part);
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
