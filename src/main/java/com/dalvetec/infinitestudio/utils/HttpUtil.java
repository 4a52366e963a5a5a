package com.dalvetec.infinitestudio.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Plain HTTP requests on java.net. Each call gives the response body, or null when the request
 * fails.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	public enum RequestMethod {
		GET, POST
	}

	/**
	 * Form-encodes name and value pairs: "a=1&b=2".
	 */
	public static String getParamsString(List<String[]> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (String[] pair : params) {
				if (builder.length() > 0) builder.append('&');
				builder.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}

	public static String sendPostsToHTTP(String url, List<String[]> posts) {
		return sendRequestToHTTP(url, RequestMethod.POST, getParamsString(posts));
	}

	public static String sendRequestToHTTP(String url, RequestMethod method, String data) {
		return sendRequestToHTTP(url, method, data, null);
	}

	/**
	 * Sends data as a form body (POST) or as the query (GET), with an Authorization header when
	 * one is given.
	 */
	public static String sendRequestToHTTP(String url, RequestMethod method, String data, String authorization) {
		HttpURLConnection connection = null;
		try {
			if (method == RequestMethod.GET && data != null && !data.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + data;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (authorization != null) connection.setRequestProperty("Authorization", authorization);
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				return in == null ? "" : readAll(in);
			}
		} catch (Exception e) {
			Log.w(TAG, "Request to " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * The value of an HTTP Basic Authorization header for the user and password.
	 */
	public static String constructBasicAuthorization(String user, String password) {
		String credentials = user + ":" + password;
		return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
