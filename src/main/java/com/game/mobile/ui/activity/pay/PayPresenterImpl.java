package com.game.mobile.ui.activity.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.client.HttpClient;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.AppInstallUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPresenterImpl implements PayContract.PayPresenter {
	private PayContract.PayView view;
	/**
	 * Signed address from the last pay(); saveOrderIdFromCookies reads cookies for it, so pay()
	 * must run before any wallet URL is launched.
	 */
	private String url;

	public PayPresenterImpl(PayContract.PayView view){
		this.view=view;
		view.setPresenter(this);
	}


	@Override
	public boolean handleUrl(String mUrl) {
		// True tells the WebView the URL was handled here; false, from any other scheme or from an
		// exception along the way, lets the WebView load it itself.
		boolean exec = true;
		LogUtil.i("jump = " + mUrl);
		try {
			if (mUrl.startsWith("alipays://")) {
				// A missing app only produces a toast; the launch is still attempted, and if that
				// throws, the catch returns false.
				if (!AppInstallUtil.isAlipayInstalled(view.getContext())) {
					view.showToast(GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(), "game_str_you_have_not_installed_alipay")));
				}
				launchUrl(mUrl);
			} else if (mUrl.startsWith("weixin://")) {
				if (!AppInstallUtil.isWeChatInstalled(view.getContext())) {
					view.showToast(view.getContext().getString(ResUtil.getStringId(view.getContext(), "game_str_you_have_not_installed_weChat")));
				}
				launchUrl(mUrl);
			} else {
				exec = false;
			}
		} catch (Exception e) {
			exec = false;
		}
		return exec;
	}

	@Override
	public void pay(GamePayParams extraParam) {
		// Element 0 is the address the request is posted to, and element 1 is the key used to
		// encrypt the request body.
		String[] urlEntity = HttpClient.signUrl(UrlConstant.currentUrl);
		// The account is the last saved username, or empty when none was saved.
		String account = SpHelperUtil.getInstance(view.getContext()).get("last_username", "");
		String str = ReqMsgUtil.getInstance().pay(account, extraParam.getPrice(), extraParam.getExtension(), extraParam.getServerId(),
				extraParam.getRoleName(), extraParam.getProductName(), extraParam.getRoleId());
		LogUtil.i("reqMsg " + str);
		String reStr = AESUtil.encrypt(str, urlEntity[1]);
		url = urlEntity[0];
		// The encrypted string's bytes, in the platform default charset, become the POST body.
		view.postUrl(urlEntity[0], reStr.getBytes());
	}

	private void launchUrl(String mUrl) {
		// Cookies are captured before the activity closes, while the WebView still holds the
		// cookies for url.
		saveOrderIdFromCookies();
		PayResultWebSocketService.startService(GameSDK.getInstance().getContext());
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(mUrl));
		view.getContext().startActivity(intent);
		view.close();
		// Completion is reported as soon as the wallet app is launched, before any payment outcome
		// is known here.
		GameSDK.getInstance().onResult(48, "pay complete");
	}

	@Override
	public void cancel() {
		GameSDK.getInstance().onResult(33, "pay  cancel");
	}

	@Override
	public void loadData() {

	}


	/**
	 * 拦截并将获取的订单号写入到sp中
	 */
	public void saveOrderIdFromCookies() {
		try {
			// getCookie returns null when no cookie exists for url; the exception that follows is
			// caught below.
			String cookiesStr = CookieManager.getInstance().getCookie(url);
			String[] cookies = cookiesStr.split(";");
			java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
			URI authority = new URI(UrlConstant.currentUrl);
			Map<String, List<String>> cookiesmap = new HashMap<String, List<String>>();
			List<String> cookielist = new ArrayList<>();

			for (String cookie : cookies) {
				if (!TextUtils.isEmpty(cookie)) {
					cookielist.add(cookie);
					// For a header such as "sid=a; order_id=42", the piece " order_id=42" loses
					// its key and is trimmed, storing "42". Every non-empty piece, leading space
					// included, still goes into the list.
					if (cookie.contains("order_id=")) {
						SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("order_id", cookie.replaceAll("order_id=", "").trim());
						LogUtil.i("putCookie cookies =  " + cookie.replaceAll("order_id=", ""));
					}
				}
			}
			// All pieces are replayed as one Set-Cookie header into the default java.net store
			// under currentUrl. A null default handler ends in the catch.
			cookiesmap.put("Set-Cookie", cookielist);
			cookieManager.put(authority, cookiesmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
