/*
 * Runs one blocking HttpURLConnection exchange per call. makeGetRequest appends the encoded params
 * to the URL, and makePostRequest sends the request's body. Both go through exchange, which
 * applies the proxy, timeouts and headers, demands status 200 and reads the whole response into
 * memory. Any other status becomes an ApiException carrying that code.
 */
package com.autonavi.tbt.proguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP exchange for a NetRequest, with its headers, timeouts and proxy. Returns the response body.
 */
public class NetManager {
	/** The route service's address; the system property amap.restapi_url points it at another server. */
	static final String REST_API = "https://restapi.amap.com";
	private static NetManager shared;

	/**
	 * Returns a new instance on every call, while getSharedInstance keeps one. The class holds no
	 * instance state, so both kinds behave alike.
	 */
	public static NetManager getInstance() {
		return new NetManager();
	}

	public static synchronized NetManager getSharedInstance() {
		if (shared == null)
			shared = new NetManager();
		return shared;
	}

	/** Sends getBody() as the POST body. */
	public byte[] makePostRequest(NetRequest request) throws ApiException, IOException {
		return exchange(request, request.getUrl(), request.getBody());
	}

	/** Appends the URL-encoded getParams() to the URL. */
	public byte[] makeGetRequest(NetRequest request) throws ApiException, IOException {
		Map<String, String> params = request.getParams();
		String url = request.getUrl();
		if (params != null && !params.isEmpty())
			url += (url.contains("?") ? "&" : "?") + ParamEncoder.encode(params);
		return exchange(request, url, null);
	}

	private byte[] exchange(NetRequest request, String url, byte[] body) throws ApiException, IOException {
		// Only the REST_API prefix is swapped and the rest of the URL is kept, so the same path
		// and query reach whichever server the property names.
		if (url.startsWith(REST_API))
			url = System.getProperty("amap.restapi_url", REST_API) + url.substring(REST_API.length());
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) (request.proxy != null ? u.openConnection(request.proxy) : u.openConnection());
		try {
			conn.setConnectTimeout(request.connectTimeout);
			conn.setReadTimeout(request.readTimeout);
			Map<String, String> headers = request.getHeaders();
			// Headers with null values are skipped instead of sent.
			if (headers != null)
				for (Map.Entry<String, String> e : headers.entrySet())
					if (e.getValue() != null)
						conn.setRequestProperty(e.getKey(), e.getValue());
			// A null body leaves the GET default in place; any non-null body, even an empty array,
			// makes the request a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Every status other than 200, including other 2xx codes, fails here with the status
			// as the error code.
			if (code != HttpURLConnection.HTTP_OK)
				throw new ApiException("http status " + code, code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4096-byte chunks until end of stream, so the full body is held in memory
			// before it is returned.
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs on success and on failure alike, so the connection is released even when the
			// status check throws.
			conn.disconnect();
		}
	}
}
