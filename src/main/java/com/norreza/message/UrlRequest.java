/*
 * Describes a request as a path plus query and body parameters. prepareUrl builds the full URL
 * from the server base, the path, fixed client-info query fields, the request's own URL params in
 * insertion order and the shared common params. getBody form-encodes the body params followed by
 * the common params. commonParams is static, so addCommonParam affects the URL and body of every
 * request built after the call.
 */
package com.norreza.message;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.app.AppInfo;
import com.norreza.task.MessageTask;
import com.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlRequest extends Message2 {

	/**
	 * One map shared by all instances; as a HashMap its entries come out in no fixed order.
	 */
	private static HashMap<String, String> commonParams = new HashMap<String, String>();
	
	protected MessageTask.CustomRunnable callback;
	protected String url;
	protected int type;
	protected HashMap<String, String> bodyParams;
	/**
	 * LinkedHashMap keeps the query parameters in the order they were added.
	 */
	protected LinkedHashMap<String, String> urlParams;
	/**
	 * Must be set before prepareUrl; a null path appears as "null" in the URL.
	 */
	protected String path;
	public UrlRequest(int cmd) {
		super(cmd);
        this.setName(UrlRequest.class.getName());
	}

	public static void addCommonParam(String key,String value) {
		commonParams.put(key, value);
	}

	public int getType() {
		return this.type;
	}

	@Override
	public boolean isValidCmd(int cmd) {
		return true;
	}

	public MessageTask.CustomRunnable getCallback() {
		return callback;
	}

	public String getUrl() {
		return url;
	}
	
	private String buildUrl(String path) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// The fixed client-info values are appended without URL encoding, giving a query like
		// "?from=android&osVersion=...&networkType=...".
		sb.append("?").append("from=").append("android").append("&").append("osVersion=").append(Build.VERSION.RELEASE).
			append("&").append("appVersion=").append(AppInfo.getVersionName()).append("&")
			.append("appVersionCode=").append(AppInfo.getVersionCode()).append("&").append("networkType=").append(AppInfo.getNetworkType());
		if (urlParams != null) {
			appendParams(sb, urlParams);
		}
		// Common params come after the request's own params, so a key present in both appears
		// twice in the query.
		appendParams(sb, commonParams);
		return AppConfig.serverUrl + path + sb.toString();
	}

	private void appendParams(StringBuilder sb, Map<String, String> params) throws UnsupportedEncodingException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with an empty key or value are left out. Only values are encoded, as UTF-8
			// by URLEncoder, which turns a space into '+'.
			if (entry == null || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
				continue;
			}

			sb.append("&").append(entry.getKey()).append("=")
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
	}
	  
	public void prepareUrl() {
		try {
			// If encoding fails, url keeps its previous value, which is null before the first
			// successful call.
			url = buildUrl(path);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void addBodyParam(String key, String val) {
		// Empty keys are ignored, and the map is created on first use, so getBodyParams returns
		// null until a param is added.
		if (!TextUtils.isEmpty(key)) {
			if (bodyParams == null) {
				bodyParams = new HashMap<String, String>();
			}
			bodyParams.put(key, val);
		}
	}
	
	public void addUrlParam(String key, String val) {
		// Same rules as body params: empty keys are dropped, the map is created lazily, and a
		// repeated key keeps its first position with the new value.
		if (!TextUtils.isEmpty(key)) {
			if (urlParams == null) {
				urlParams = new LinkedHashMap<String, String>();
			}
			urlParams.put(key, val);
		}
	}

	/**
	 * Joins bodyParams, then commonParams, with "&". Values are URL-encoded, as in the query; a
	 * null value goes out as "null". With no params the result is an empty array.
	 */
	public byte[] getBody() {
		StringBuilder sb = new StringBuilder();
		if (bodyParams != null) {
			for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
				// The separator goes only between pairs, so there is never a leading '&'.
				if (sb.length() != 0)
					sb.append("&");
				// Uri.encode turns a space into "%20", while the query built by appendParams uses
				// '+'.
				sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
			}
		}
		if (commonParams != null) {
			for (Map.Entry<String, String> entry : commonParams.entrySet()) {
				if (sb.length() != 0)
					sb.append("&");
				sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
			}
		}

		byte[] body = null;
		try {
			body = sb.toString().getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	public HashMap<String, String> getBodyParams() {
		return bodyParams;
	}

	public LinkedHashMap<String, String> getUrlParams() {
		return urlParams;
	}
	
	/**
	 * Returns the shared static map itself, so changing it affects every request.
	 */
	public HashMap<String, String> getCommonParams() {
		return commonParams;
	}	
}
