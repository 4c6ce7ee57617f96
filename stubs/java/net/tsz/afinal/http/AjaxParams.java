/* Stand-in for the afinal library's AjaxParams: the request parameters of a FinalHttp call, sent URL-encoded as the query
 * string of a GET or the form body of a POST. Written from the app's calls. */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	/** A null key or value is not stored, so the parameter is left out of the request. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			synchronized (urlParams) {
				urlParams.put(key, value);
			}
		}
	}

	/** The parameters as "k1=v1&k2=v2", each name and value URL-encoded in the given charset. */
	public String getParamString(String charset) {
		StringBuilder sb = new StringBuilder();
		synchronized (urlParams) {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(e.getKey(), charset)).append('=').append(encode(e.getValue(), charset));
			}
		}
		return sb.toString();
	}

	private static String encode(String s, String charset) {
		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return getParamString("UTF-8");
	}
}
