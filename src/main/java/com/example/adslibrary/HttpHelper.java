/*
 * Sends one blocking HTTP request with the Apache client and returns the response body as text, or
 * null when the request fails.
 */
package com.example.adslibrary;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public static final int GET = 1;
	public static final int POST = 2;
	/**
	 * Static, so one value is shared by every instance and overwritten by each call.
	 */
	static String lastResponse = null;

	public String request(String url, int method) {
		return request(url, method, null);
	}

	/**
	 * method must be GET or POST. For GET, params are form-encoded in UTF-8 and appended as a
	 * query string, so q="a b" gives url?q=a+b. For POST, params become a form body.
	 */
	public String request(String url, int method, List<NameValuePair> params) {

		// A failed request returns null, not the previous request's response.
		lastResponse = null;
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;

			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);

				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				}

				httpResponse = httpClient.execute(httpPost);

			} else if (method == GET) {

				if (params != null) {
					String paramString = URLEncodedUtils.format(params, "utf-8");
					url += "?" + paramString;
				}

				HttpGet httpGet = new HttpGet(url);

				httpResponse = httpClient.execute(httpGet);

			}

			HttpEntity httpEntity = httpResponse.getEntity();
			lastResponse = EntityUtils.toString(httpEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lastResponse;

	}

}
