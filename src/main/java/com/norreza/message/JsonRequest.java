/*
 * Sends a request whose body and target class are given at construction. parseResponse decodes the
 * response bytes with the charset the response names, then fastjson maps the JSON onto that class.
 */
package com.norreza.message;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.config.AppConfig;
import com.http.NetworkResponse;

import java.io.UnsupportedEncodingException;

public class JsonRequest<T> extends HttpRequest<T> {

	private Class<T> clazz;
	private static final String TAG = JsonRequest.class.getName();

	public JsonRequest(int cmd, int requestType, String url, Class<T> clazz, byte[] body) {
		super(cmd, requestType, url);

		this.clazz = clazz;
		this.body = body;

	}

	@SuppressWarnings("unchecked")
	@Override
	public ApiResult<T> parseResponse(NetworkResponse response) {
		T data = null;
		try {
			// An unknown charset name throws UnsupportedEncodingException, which is caught below
			// and leaves data null.
			String json = new String(response.data,response.charset);
			// Logging runs only when AppConfig.isRelease is true: first the raw JSON, then a
			// pretty-printed copy.
			if (AppConfig.isRelease) {
				Log.d("mita-response-data-all", json);

				StringBuilder sb = new StringBuilder();
				sb.append("--------------- response log start ---------------").append(
						"\n");
				// Parses and pretty-prints the JSON, then splits it into lines so each logged line
				// gets the "response format :" prefix.
				String[] formatInfoStr = JSONObject.toJSONString(
						JSON.parseObject(json), true).split("\n");
				for (String dataTmp : formatInfoStr) {
					sb.append("response format :").append(dataTmp).append("\n");;
				}
				sb.append("--------------- response log end ---------------")
						.append("\n");
				Log.d("mita-response-data", sb.toString());
			}

			data = JSON.parseObject(json, this.clazz);

		} catch (UnsupportedEncodingException e) {
			if (AppConfig.isRelease) {
				Log.e(TAG, "execute=" + e.toString());
			}
			e.printStackTrace();
		}

		// The two-argument constructor sets the code to 200, so isFailed is false even when data
		// is null; the charset name is stored as the message.
		return new ApiResult<T>(data,response.charset);
	}

}
