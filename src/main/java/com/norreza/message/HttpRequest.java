/*
 * Abstract HTTP request message. It holds the URL, request type, a header map and a raw body, and
 * uses a fixed UTF-8 form content type and a 15-second timeout. readResponseBody turns an Apache
 * HttpResponse into bytes, and each subclass maps a NetworkResponse to an ApiResult through
 * parseResponse.
 */
package com.norreza.message;

import com.http.HttpUtils;
import com.http.NetworkException;
import com.http.NetworkResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public abstract class HttpRequest<T> extends Message2 {
	private HashMap<String, String> headers = new HashMap<String, String>();

	protected byte[] body;
	private final int requestType;
	private String url;

	public HttpRequest(int cmd, int requestType, String url) {
		super(cmd);
		this.requestType = requestType;
		this.url = url;
        // Runs after super(cmd) returns, so it replaces the null name that Message2 starts with.
        this.setName(HttpRequest.class.getName());
	}
	
	/**
	 * Returns the live map, so callers add headers by changing it; it starts empty.
	 */
	public final Map<String, String> getHeaders() throws NetworkException {
		return this.headers;
	}

	public String getCharset() {
		return "UTF-8";
	}

	public String getContentType() {
		// Gives "application/x-www-form-urlencoded; charset=UTF-8"; overriding getCharset changes
		// both values.
		return "application/x-www-form-urlencoded; charset=" + getCharset();
	}

	public byte[] getBody() throws NetworkException {
		return this.body;
	}

	public byte[] readResponseBody(HttpResponse responseFromServer)	throws IOException, NetworkException {
		byte[] responseContents = null;
		if (responseFromServer.getEntity() != null)
			responseContents = HttpUtils.entityToBytes(responseFromServer);
		else {
			// A response with no entity gives an empty array instead of null.
			responseContents = new byte[0];
		}
		return responseContents;
	}

	public abstract ApiResult<T> parseResponse(NetworkResponse response);
	
	@Override
	public boolean isValidCmd(int cmd) {
		// Accepts every cmd, so the check in the Message2 constructor never throws for these
		// requests.
		return true;
	}
	
	public final int getTimeout() {
		// 15000 milliseconds, and subclasses can't override it.
		return 15 * 1000;
	}

	public int getRequestType() {
		return requestType;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	

}
