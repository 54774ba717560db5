/*
 * Dialog that hosts a WebView showing a portal page under a title bar with a close "X", and turns
 * the outcome into CallbackListener calls. A navigation to a bnconnect success URI is intercepted:
 * its query is parsed, the dialog is dismissed, and an error_code of null or "0" becomes a success
 * callback while any other value becomes an error callback with the decoded error_msg. Closing by
 * the "X", or by the back key when the page has no history, reports a cancel error, and a page
 * load failure reports onError. Page scripts can show or hide a tip, close the dialog or go back
 * through a bridge named "android".
 */
package com.talvaren.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaren.error.BaiNaError;
import com.talvaren.util.Config;
import com.talvaren.util.Util;

import java.net.URLDecoder;

public class BaiNaDialog extends Dialog {

	/**
	 * These page names double as module names: doCloseCallback compares moduleName with them to
	 * choose the login or pay cancel callback.
	 */
	public static final String MEMBER_LOGIN_URL = "login.jsp";
	public static final String MEMBER_REGISTER_URL = "register.jsp";
	public static final String MEMBER_PAY_URL = "pay.jsp";

	private TextView titleView;
	private RelativeLayout dialogTitle;
	private String url;
	private String moduleName;
	private LinearLayout mContent;
	private WebViewClient webViewClient;
	private CallbackListener listener;
	private WebView webView;
	/**
	 * Tip dialog managed by AndroidBridge; distinct from the page-loading dialog held inside
	 * DJWebViewClient.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences sp;

	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);

	public BaiNaDialog(Context context, String url, String moduleName,
			CallbackListener listener) {
		super(context);
		// Holds the screen size written by the host activity; setUpTitle reads "Width" from it to
		// size the title bar.
		sp = context.getSharedPreferences("W_H", Context.MODE_PRIVATE);
		@SuppressWarnings("unused")
		DisplayMetrics dm = new DisplayMetrics();
		this.url = url;
		this.moduleName = moduleName;
		this.listener = listener;
		// The client's constructor builds its loading ProgressDialog from this dialog's context,
		// so one client and one loading dialog serve every page shown here.
		this.webViewClient = new DJWebViewClient();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before content is added, so this precedes
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden on open and resizes the window so page inputs stay
		// visible when it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The title is added to the vertical layout before the WebView, so it sits on top.
		setUpTitle();
		setUpWebView();

		getContext().setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		addContentView(mContent, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * 初始化WebView
	 */
	@SuppressWarnings("deprecation")
	private void setUpWebView() {

		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(View.VISIBLE);

		WebChromeClient webChromeClient = new WebChromeClient() {
			// Shows page alerts as native alerts and confirms at once so the page script
			// continues; returning true suppresses the WebView's own alert.
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Util.alert(view.getContext(), message);
				result.confirm();
				return true;
			}

			// The title bar mirrors the loaded page's title once titleView has been created.
			public void onReceivedTitle(WebView view, String title) {
				if (null != titleView) {
					titleView.setText(title);
				}
			}
		};

		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(this.webViewClient);
		webView.requestFocus();
		// Exposes AndroidBridge's annotated methods to page scripts as the global object
		// "android".
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.loadUrl(url);

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);

		// HTML5 API flags
		webSettings.setDomStorageEnabled(true);
		// 12 × 1024 × 1024 = 12,582,912 bytes.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 12); // 12MB

		// HTML5 configuration parameters
		String cacheDirPath = getContext().getDir("cache", Context.MODE_PRIVATE)
				.getPath();
		// The cache goes in the app-private "cache" directory returned by getDir.
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mContent.addView(webView);
	}

	/**
	 * Setup the title bars close button and background.
	 */
	private void setUpTitle() {
		dialogTitle = new RelativeLayout(getContext());
		dialogTitle.setBackgroundColor(0xffd1d3d6);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Height in px follows the stored width: up to 320, or no stored width (default -99),
		// gives 50; 321–480 gives 70; 481–640 gives 85; 641–768 gives 100; above 768 gives 125.
		// E.g. width 720 gives 100.
		if (!(sp.getInt("Width", -99) > 320)) {
			closeParams.height = 50;
		} else if (sp.getInt("Width", -99) > 320
				&& sp.getInt("Width", -99) <= 480) {
			closeParams.height = 70;
		} else if (sp.getInt("Width", -99) > 480
				&& sp.getInt("Width", -99) <= 640) {
			closeParams.height = 85;
		} else if (sp.getInt("Width", -99) > 640
				&& sp.getInt("Width", -99) <= 768) {
			closeParams.height = 100;
		} else if (sp.getInt("Width", -99) > 768) {
			closeParams.height = 125;
		}

		// 设置标题
		RelativeLayout.LayoutParams titlep = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titlep.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Same width bands and heights as the close button, so both fill the bar equally.
		if (!(sp.getInt("Width", -99) > 320)) {
			titlep.height = 50;
		} else if (sp.getInt("Width", -99) > 320
				&& sp.getInt("Width", -99) <= 480) {
			titlep.height = 70;
		} else if (sp.getInt("Width", -99) > 480
				&& sp.getInt("Width", -99) <= 640) {
			titlep.height = 85;
		} else if (sp.getInt("Width", -99) > 640
				&& sp.getInt("Width", -99) <= 768) {
			titlep.height = 100;
		} else if (sp.getInt("Width", -99) > 768) {
			titlep.height = 125;
		}

		titleView = new TextView(getContext());
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(0xff6d7989);
		titleView.setLayoutParams(titlep);

		TextView closeImage = new TextView(getContext());
		closeImage.setText("X");
		closeImage.setPadding(0, 0, 30, 0);
		closeImage.setGravity(Gravity.CENTER_VERTICAL);

		closeImage.setTextColor(0xff6d7989);
		closeImage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		closeImage.getPaint().setFakeBoldText(true);
		closeImage.setLayoutParams(closeParams);
		closeImage.setClickable(true);
		// The cancel is reported through doCloseCallback before the dialog is dismissed.
		closeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doCloseCallback(v.getContext());
				dismiss();
			}
		});
		dialogTitle.addView(titleView);
		dialogTitle.addView(closeImage);
		dialogTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 相对标题内边距padding
		dialogTitle.setPadding(0, 3, 8, 3);
		mContent.addView(dialogTitle);
	}

	/**
	 * 手机回退按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key does not step back several pages;
		// the key is consumed whether it goes back in history or closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				dismiss();
				doCloseCallback(getContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports a user cancel by module: login and register get onLoginError with code 100, pay gets
	 * onPayError with code 103, and any other module gets no callback.
	 */
	public void doCloseCallback(Context context) {
		if (MEMBER_LOGIN_URL.equals(moduleName)
				|| MEMBER_REGISTER_URL.equals(moduleName)) {
			System.out.println("\u9422\u3126\u57db\u9359\u6828\u79f7");
			BaiNaError error = new BaiNaError(100, "\u9422\u3126\u57db\u9359\u6828\u79f7");
			listener.onLoginError(error);
		} else if (MEMBER_PAY_URL.equals(moduleName)) {
			System.out.println("\u9422\u3126\u57db\u9359\u6828\u79f7\u93c0\ue219\u7caf");
			BaiNaError error = new BaiNaError(103, "\u9422\u3126\u57db\u9359\u6828\u79f7\u93c0\ue219\u7caf");
			listener.onPayError(error);
		}
	}

	/**
	 * Private WebViewClient
	 */
	private class DJWebViewClient extends WebViewClient {
		/**
		 * Loading indicator for page loads; it shadows the outer progressDialog field, so
		 * AndroidBridge's tip never replaces it.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(
				BaiNaDialog.this.getContext());

		public DJWebViewClient() {
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setMessage(BaiNaDialog.this.getContext()
					.getString(R.string.baina_string_loading));
		}

		/**
		 * Success URIs go to the handlers, whose true return stops the WebView from loading them;
		 * portal pages are loaded in this view; any other URL is neither loaded nor passed on,
		 * since result stays true.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			boolean result = true;
			System.out.println("url----" + url);
			Context context = view.getContext();
			System.out.println(url.startsWith("bnconnect"));
			if (url.startsWith(BaiNa.LOGIN_REDIRECT_URI)
					|| url.startsWith(BaiNa.REGISTER_REDIRECT_URI)) {
				result = dealLoginCallback(context, url);
			} else if (url.startsWith(BaiNa.PAY_REDIRECT_URI)) {
				result = dealPayCallback(context, url);
			} else if (url.startsWith(BaiNa.PORTAL_URL)) {
				view.loadUrl(url);
			}
			return result;
		}

		private boolean dealLoginCallback(Context context, String url) {
			Log.d("dealLoginCallback", url);
			BaiNaDialog.this.dismiss();
			Bundle values = Util.parseUrl(url);
			String error = values.getString("error_code");
			// An absent error_code counts as success, the same as "0".
			if ((error == null) || ("0".equals(error))) {
				Bundle bundle = new Bundle();
				bundle.putAll(values);
				for (String s : values.keySet()) {
					// A returned UserID is saved as the global UID, which DemoActivity's pay
					// request then sends as UserId.
					if (s.equals("UserID")) {
						bundle.putString("UserID", values.get("UserID")
								.toString());
						Config.getConfig()
								.setUID(bundle.getString("UserID"));
					}
				}
				BaiNaDialog.this.listener.onLoginSuccess(bundle);
			} else {
				String eString = URLDecoder
						.decode(values.getString("error_msg"));
				// The numeric error_code and URL-decoded error_msg become the error's code and
				// message.
				BaiNaDialog.this.listener.onLoginError(new BaiNaError(Integer
						.parseInt(error), eString));
			}
			return true;
		}

		/**
		 * Same success rule as the login handler, but it reports through the register callbacks
		 * and saves no user ID.
		 */
		private boolean dealRegisterCallback(Context context, String url) {
			Log.d("dealLoginCallback", url);
			BaiNaDialog.this.dismiss();
			Bundle values = Util.parseUrl(url);

			String error = values.getString("error_code");
			if ((error == null) || ("0".equals(error))) {

				Bundle bundle = new Bundle();
				bundle.putAll(values);
				BaiNaDialog.this.listener.onRegisterSuccess(bundle);
			} else {
				String eString = URLDecoder
						.decode(values.getString("error_msg"));
				BaiNaDialog.this.listener.onRegisterError(new BaiNaError(Integer
						.parseInt(error), eString));
			}
			return true;
		}

		private boolean dealPayCallback(Context context, String url) {
			Log.d("dealLoginCallback", url);
			BaiNaDialog.this.dismiss();
			Bundle values = Util.parseUrl(url);
			String error = values.getString("error_code");
			if ((error == null) || ("0".equals(error))) {
				Bundle bundle = new Bundle();
				bundle.putAll(values);
				BaiNaDialog.this.listener.onPaySuccess(bundle);
			} else {
				String eString = URLDecoder
						.decode(values.getString("error_msg"));
				System.out.println("BND-----"
						+ values.getString("error_msg"));
				BaiNaDialog.this.listener.onPayError(new BaiNaError(Integer
						.parseInt(error), eString));
			}
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Handle the error
			String msgf = "[description:" + description + "]" + " [errorCode:"
					+ errorCode + "]" + " [failingUrl:" + failingUrl + "]";
			Log.d("onReceivedError", msgf);
			BaiNaDialog.this.dismiss();
			BaiNaDialog.this.listener.onError(new Error(msgf));
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown at each page start and dismissed at each finish.
			this.progressDialog.show();
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			this.progressDialog.dismiss();
			// Persists the session cookies the portal set during this page.
			CookieSyncManager.getInstance().sync();
		}
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * 功能: JS与API交互的中介类
	 */
	private class AndroidBridge {

		@JavascriptInterface
		public void showTip(String message, int mode) {
			// Only mode 1 shows a tip; each such call replaces the outer progressDialog with a new
			// dialog carrying the page's message.
			if (mode == 1) {
				progressDialog = new ProgressDialog(webView.getContext());
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}

		@JavascriptInterface
		public void hideTip(int mode) {
			// Expects an earlier showTip with mode 1; the mode argument is ignored here.
			progressDialog.dismiss();
			progressDialog = null;
		}

		@JavascriptInterface
		public void closeDialog() {
			// Closes without any listener callback, unlike the "X" and the back key.
			dismiss();
		}

		@JavascriptInterface
		public void goBack() {
			webView.goBack();
		}
	}
}
