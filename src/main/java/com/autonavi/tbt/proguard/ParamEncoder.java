/*
 * Joins the map's entries, in the map's own iteration order, as key=value pairs separated by '&'.
 * Keys and values are encoded with URLEncoder in UTF-8, and a null value is written as empty.
 */
package com.autonavi.tbt.proguard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a URL-encoded k=v&k=v string.
 */
public class ParamEncoder {
	public static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// For example, a="x y" and b=null give a=x+y&b=, since URLEncoder writes a space
				// as '+'.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return sb.toString();
	}
}
