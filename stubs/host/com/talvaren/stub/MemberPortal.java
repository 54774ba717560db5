package com.talvaren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;

import com.talvaren.net.BaiNaDialog;

import org.robolectric.shadows.ShadowDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * STAND-IN, not part of the product: a plain stand-in for the member portal (a sign-in and billing service, not
 * rebuilt) behind BaiNaDialog's WebView. Under Robolectric a WebView loads nothing, so this class reads the URL that
 * the newest open BaiNaDialog's WebView loaded and answers as the portal does: it hands that WebView's WebViewClient
 * the redirect URL, i.e. the request's redirect_uri + "?opt=" + the page (login, register, pay) + the result
 * (error_code 0 with UserID/SID/ResultCode/ResultMsg on success; error_code and the URL-encoded error_msg on error).
 * As a billing stand-in it answers unpaid unless a test has called setPaid(true). It holds no user ids: callers pass them.
 */
public final class MemberPortal {

	/** error_code of the billing stand-in's "not paid" answer */
	public static final int UNPAID = 1;

	private static boolean paid;

	private MemberPortal() {
	}

	/** The URL that the newest open BaiNaDialog loaded. */
	public static String pageUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** Success redirect of the login/register page. */
	public static void signIn(String userId, String sessionId) {
		redirect("error_code=0&UserID=" + enc(userId) + "&SID=" + enc(sessionId)
				+ "&ResultCode=0&ResultMsg=" + enc("signed in"));
	}

	/** Error redirect; the portal sends the message URL-encoded as a value, then encodes the query. */
	public static void refuse(int code, String message) {
		redirect("error_code=" + code + "&error_msg=" + enc(enc(message)));
	}

	/** Answers the pay page: unpaid unless setPaid(true) was called. */
	public static void answerPay() {
		if (!paid) {
			refuse(UNPAID, "not paid");
			return;
		}
		Uri page = Uri.parse(pageUrl());
		redirect("error_code=0&OrderNo=" + enc(page.getQueryParameter("OrderNo")) + "&UserId="
				+ enc(page.getQueryParameter("UserId")) + "&ResultCode=0&ResultMsg=" + enc("paid"));
	}

	/** Only tests call this; the default is unpaid (a test that sets it sets it back). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void redirect(String result) {
		WebView view = webView();
		Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
		String name = page.getLastPathSegment();
		String opt = name.substring(0, name.lastIndexOf('.'));
		String url = page.getQueryParameter("redirect_uri") + "?opt=" + opt + "&" + result;
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	private static WebView webView() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d instanceof BaiNaDialog && d.isShowing()) {
				return ((BaiNaDialog) d).getWebView();
			}
		}
		throw new IllegalStateException("no open BaiNaDialog");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
