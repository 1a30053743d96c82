/*
 * Holds the outcome of an HTTP call: a status code, the parsed data and a message. The command id
 * is always 0, and the result counts as failed whenever the code is not 200.
 */
package com.norreza.message;

import java.net.HttpURLConnection;

public class ApiResult<T> extends BaseResult {
	public T data;
	public final int code;

	public ApiResult(int code, T data, String message) {
		super(0);
		this.code = code;
		this.data = data;
		setMessage(message);
	}

	public ApiResult(T data, String message) {
		// With no code given, the code is 200, so isFailed returns false.
		this(HttpURLConnection.HTTP_OK, data, message);
	}

	public int getCode() {
		return code;
	}

	@Override
	public boolean isFailed() {
		return this.code != HttpURLConnection.HTTP_OK;
	}
}
