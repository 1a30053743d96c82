// Backend replacement: a failed request, answered as {"error":code,"errorMsg":message} (plus an optional payload).
package backend;

import com.alibaba.fastjson.JSONObject;

final class ApiError extends RuntimeException {
    final int code;
    final JSONObject payload;

    ApiError(int code, String message) {
        this(code, message, null);
    }

    ApiError(int code, String message, JSONObject payload) {
        super(message);
        this.code = code;
        this.payload = payload;
    }
}
