package com.autonavi.tbt.proguard;

import java.net.Proxy;
import java.util.Map;

/**
 * One HTTP request for NetManager: URL, headers, GET params, POST body, timeouts (ms) and an optional proxy.
 */
public abstract class NetRequest {
	/**
	 * Both timeouts are 0 until set, which means no limit.
	 */
	int readTimeout;
	int connectTimeout;
	Proxy proxy;

	public abstract Map<String, String> getHeaders();

	public abstract Map<String, String> getParams();

	public abstract String getUrl();

	public byte[] getBody() {
		// Null means NetManager sends no body, so makePostRequest then goes out as a GET.
		return null;
	}

	public final void setReadTimeout(int ms) {
		readTimeout = ms;
	}

	public final void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}

	/** Sets the proxy the request goes through (null: direct). */
	public final void setUserAgent(Proxy proxy) {
		this.proxy = proxy;
	}
}
