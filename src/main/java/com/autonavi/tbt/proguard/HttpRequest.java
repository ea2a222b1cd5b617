/*
 * A POST request whose headers, URL and body are package fields that callers in this package set
 * directly; getParams returns null, so it carries no parameters.
 */
package com.autonavi.tbt.proguard;

import java.util.Map;

public final class HttpRequest extends NetRequest {
	Map<String, String> headers = null;
	String url = "";
	byte[] body = null;

	@Override
	public final Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public final Map<String, String> getParams() {
		return null;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final byte[] getBody() {
		return body;
	}
}
