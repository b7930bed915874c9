/*
 * Sends one blocking HTTP request and folds every outcome into an HttpResponse instead of
 * throwing. execute encrypts the body with the given key and limits HTTPS to TLS 1.1 and 1.2
 * through TlsSocketFactory. It then sends all stored cookies and afterwards saves any Set-Cookie
 * headers. Both cookie steps cast the process-wide default cookie handler to CookieManager, which
 * HttpManager's constructor installs. A 200 reply is read as a two-element JSON array and
 * decrypted, while other codes take their message from an Exception header. Network failures
 * become -1, -2 or 408 codes with a localized message.
 */
package com.game.mobile.http.client;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.core.HttpResponse;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

	/**
	 * Counts failures since the last 200 reply; once it is above 3, timeouts on login or config
	 * and unknown hosts report -2 instead of -1. It lives on the instance, so it only accumulates
	 * across calls made on the same HttpClient.
	 */
	private int timeoutCount;

	/**
	 * 请求
	 */
	public HttpResponse execute(String requestUrl, String data, String method, String authenticationKey) {
		return execute(requestUrl, data, method, authenticationKey, false);
	}

	/**
	 * 请求
	 */
	public HttpResponse execute(String requestUrl, String data, String method, String authenticationKey, boolean encrypt) {
		LogUtil.i("HttpURLConnontionRequest url>>" + requestUrl);
		// Keeps the plaintext: the GET query and the uri lookup use it, while data is replaced by
		// its encrypted form below.
		String requestData = data;
		HttpResponse response = new HttpResponse();
		HttpURLConnection urlConnection;
		InputStreamReader inputStream;
		BufferedReader bufferedReader;
		StringBuffer jsonStr;
		String responseCode;
		OutputStream outwritestream;
		// authenticationKey serves as the AES key; the callers shown pass the same nonce they
		// appended to the URL.
		data = AESUtil.encrypt(data, authenticationKey);
		try {
			// Replaces the default socket factory for new HttpsURLConnections in the whole process
			// on every call.
			installTlsSocketFactory();
			// 请求地址
			if (method.equals("GET")) {
				// GET sends the plaintext data in the query; only POST writes the encrypted form
				// as the body.
				requestUrl = requestUrl + "?data=" + requestData;
			}
			// The uri comes from the plaintext JSON so callbacks can tell which call a response
			// belongs to; it is empty when data is not a JSON object.
			response.setUri(extractUri(requestData));
			URL url = new URL(requestUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(method);
			urlConnection.setDoOutput(method.equals("POST"));
			urlConnection.setUseCaches(false);
			// buildCookieHeader takes every stored cookie regardless of this URL.
			urlConnection.setRequestProperty("Cookie", buildCookieHeader(requestUrl));
			// Both limits are 10 seconds; exceeding either raises SocketTimeoutException, which
			// the first catch below handles.
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(10000);
			urlConnection.connect();
			// 请求体处理（POST）
			if (method.equals("POST")) {
				outwritestream = urlConnection.getOutputStream();
				outwritestream.write(data.getBytes());
				outwritestream.flush();
				outwritestream.close();
			}
			responseCode = urlConnection.getResponseCode() + "";
			LogUtil.i("responseCode = " + responseCode + " requestUrl "+requestUrl);
			response.setStatusCode(Integer.parseInt(responseCode));
			// Only exactly 200 counts as success and resets timeoutCount; any other code, 2xx
			// included, takes the error branch.
			if (responseCode.equals("200")) {// 获取响应的输入流对象
				timeoutCount = 0;
				inputStream = new InputStreamReader(urlConnection.getInputStream());
				bufferedReader = new BufferedReader(inputStream);
				jsonStr = new StringBuffer();
				String tempStr = null;
				// readLine drops line breaks, so a multi-line body is joined into one line.
				while ((tempStr = bufferedReader.readLine()) != null) {
					// 创建字符串保存读到的数据
					jsonStr.append(tempStr);
				}
				bufferedReader.close();
				try {
					// A success body is expected as a JSON array whose elements 0 and 1 are handed
					// to AESUtil.decrypt.
					JSONArray jsonArray = new JSONArray(jsonStr.toString());
					response.setBody(AESUtil.decrypt(jsonArray.getString(0), jsonArray.getString(1)));
				} catch (JSONException e){
					// A body that is not such an array is returned as is. If it is also numeric,
					// the status becomes 0 so HttpRequestTask routes it to onFailed. The pattern
					// allows zero digits, so an empty body also gets 0.
					if(isNumeric(jsonStr.toString())){
						response.setStatusCode(0);
					}
					response.setBody(jsonStr.toString());
				}
			} else {
				// Error replies carry a URL-encoded message in an Exception header; without that
				// header the body stays empty.
				String error = urlConnection
					.getHeaderField("Exception");
				if (TextUtils.isEmpty(error)) {
					response.setBody("");
				} else {
					error = URLDecoder.decode(error, "utf-8");
					response.setBody(error);
				}
			}
			LogUtil.i("HttpCallResult = " + response.getBody() + "  ");
			urlConnection.disconnect();
			// Saved from this reply's header map so its Set-Cookie values go out with later
			// requests.
			storeCookies(requestUrl, urlConnection.getHeaderFields());
		} catch (SocketTimeoutException e) {
			++timeoutCount;
			LogUtil.e("SocketTimeoutException " + extractUri(requestData));
			// Only the /login and /sdk/config URIs get the -1/-2 codes and the contact-service
			// message; every other URI gets 408 with the network-error message.
			switch (extractUri(requestData)) {
				case "/login" :
				case "/sdk/config" :
					response.setStatusCode(-1);
					// Example: the fourth failure since the last 200 makes timeoutCount 4, so the
					// code becomes -2, which HttpRequestTask also shows as a toast.
					if (timeoutCount > 3) {
						response.setStatusCode(-2);
					}
					response.setBody(GameSDK.getInstance().getApplication().getString(ResUtil
							.getStringId(GameSDK.getInstance().getApplication(), "game_str_contact_service")));
					break;
				default :
					response.setStatusCode(408);
					response.setBody(GameSDK.getInstance().getApplication().getString(ResUtil
							.getStringId(GameSDK.getInstance().getApplication(), "game_str_network_error")));
					break;
			}
			e.printStackTrace();
		} catch (UnknownHostException e) {
			++timeoutCount;
			// Unknown hosts follow the login rule for every URI: -1, then -2 after more than three
			// failures.
			response.setStatusCode(-1);
			if (timeoutCount > 3) {
				response.setStatusCode(-2);
			}
			response.setBody(GameSDK.getInstance().getApplication().getString(ResUtil
					.getStringId(GameSDK.getInstance().getApplication(), "game_str_contact_service")));
			e.printStackTrace();
		} catch (Exception e) {
			++timeoutCount;
			// Any other failure, including a malformed URL or a cookie error rethrown by
			// storeCookies, reports -1 and never -2.
			response.setStatusCode(-1);
			response.setBody(GameSDK.getInstance().getApplication().getString(ResUtil
					.getStringId(GameSDK.getInstance().getApplication(), "game_str_network_error")));
			e.printStackTrace();
		}
		return response;
	}

	public void storeCookies(String url, Map<String, List<String>> headerFields) {
		// Merges this reply's Set-Cookie values into the default CookieManager under the given
		// URL, even when the list is empty. Any error, checked ones included, is rethrown
		// unchecked so execute's catch blocks see it.
		try {
			final CookieManager cookieManager = (CookieManager) CookieManager.getDefault();
			final URI uri = new URI(url);

			Map<String, List<String>> tmp = new HashMap<String, List<String>>();
			List<String> headers = new ArrayList<String>();

			if (headerFields.get("Set-Cookie") != null) {
				headers.addAll(headerFields.get("Set-Cookie"));
			}

			tmp.put("Set-Cookie", headers);
			cookieManager.put(uri, tmp);
		} catch (Throwable thr) {
			throw rethrow(thr);
		}
	}

	private String buildCookieHeader(String url) {

		// Joins the toString text of every stored cookie with ";" and cuts the trailing separator.
		// No cookies give an empty header value.
		CookieManager cookieManager = ((CookieManager) CookieManager.getDefault());

		List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();

		StringBuilder sB = new StringBuilder();

		for (HttpCookie cookie : cookies) {
			sB.append(cookie + ";");
		}

		if (!TextUtils.isEmpty(sB.toString()) && sB.length() > 0) {
			sB = new StringBuilder(sB.substring(0, sB.length() - 1));
		}

		return sB.toString();
	}

	private static void installTlsSocketFactory() {
		try {
			// The three nulls select the platform's default key managers, trust managers and
			// random source. If setup fails, it is only logged and the previous default factory
			// stays.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));
		} catch(Throwable thr) {
			thr.printStackTrace();
		}
	}

	/**
	 * get URL
	 */
	public static String[] signUrl(String url) {
		// Returns the URL followed by "1" and a new nonce, plus the nonce on its own; ApiClient
		// passes the second element to execute as the key.
		final String nonce = ScreenUtil.createNonce();
		return new String[] {url + "1" + nonce, nonce};
	}

	private String extractUri(String requestData) {
		// Yields the "uri" field, or an empty string when the data is not a JSON object or lacks
		// that field.
		String requestUri = "";
		try {
			JSONObject jsonObject = new JSONObject(requestData);
			requestUri = jsonObject.optString("uri");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestUri;
	}

	public static boolean isNumeric(String str){
		// Accepts an optional sign and then zero or more digits, so "", "-", "+7" and "123" match
		// but "1.5" does not.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the throwable itself propagates, checked or not; the
		// return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
