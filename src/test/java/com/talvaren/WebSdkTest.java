/*
 * Tests BaiNa.openDialog and BaiNaDialog under Robolectric. Each test opens a portal page dialog
 * with the shared listener, which logs each callback into calls and keeps the last success Bundle.
 * The test then drives MemberPortal's sign-in, refusal or pay answer, or calls the WebView's
 * shadowed clients and its script bridge directly. Before each test the UID is cleared and
 * DemoActivity is built; the last two tests go through its buttons. The paid flag is reset after
 * each test.
 */
package com.talvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvaren.activity.demo.DemoActivity;
import com.talvaren.error.BaiNaError;
import com.talvaren.net.BaiNa;
import com.talvaren.net.BaiNaDialog;
import com.talvaren.net.CallbackListener;
import com.talvaren.stub.MemberPortal;
import com.talvaren.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The web SDK's jobs and the rules they rest on, with the member portal stand-in answering the dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebSdkTest {

	private DemoActivity demo;
	private final List<String> calls = new ArrayList<>();
	private Bundle result;

	private final CallbackListener listener = new CallbackListener() {
		public void onLoginSuccess(Bundle b) { calls.add("login"); result = b; }
		// Errors are logged as kind, code and message joined with colons, for example
		// loginError:201:<message>, so a test can compare the whole log as one string.
		public void onLoginError(BaiNaError e) { calls.add("loginError:" + e.getMErrorCode() + ":" + e.getMErrorMessage()); }
		public void onPaySuccess(Bundle b) { calls.add("pay"); result = b; }
		public void onPayError(BaiNaError e) { calls.add("payError:" + e.getMErrorCode() + ":" + e.getMErrorMessage()); }
		public void onError(Error e) { calls.add("error"); }
	};

	@Before
	public void start() {
		// Config is reached through getConfig(), and a sign-in stores the UID there. Clearing it
		// stops one test's user from leaking into the next.
		Config.getConfig().setUID(null);
		demo = Robolectric.setupActivity(DemoActivity.class);
	}

	@After
	public void unpaid() {
		// The paid flag is set through a static call, so it has to be put back after a test that
		// sets it.
		MemberPortal.setPaid(false);
	}

	private BaiNaDialog open(String page, Bundle params) {
		// The page goes in as both the second and the third argument. The dialog is taken as the
		// latest one shown, which requires openDialog to show it before returning.
		new BaiNa().openDialog(demo, page, page, params, listener);
		return (BaiNaDialog) ShadowDialog.getLatestDialog();
	}

	private static TextView find(View v, String text) {
		// A depth-first search for the first TextView whose text equals the given text.
		// contentEquals accepts any CharSequence.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private View demoButton(int i) {
		// The i-th child of the first view under the content root. The tests use 0 for login and 1
		// for pay.
		return ((ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
	}

	private static void back(Dialog d) {
		// Only the key-down event is sent; the dialog reacts to that alone.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void openDialogLoadsPortalPageWithConfigAndParams_showsTitleAndAlerts() {
		Bundle params = new Bundle();
		params.putString("ComeFrom", "a b&c=中");
		BaiNaDialog d = open(BaiNaDialog.MEMBER_LOGIN_URL, params);
		assertTrue(d.isShowing());
		Uri page = Uri.parse(MemberPortal.pageUrl());
		// Dropping the query leaves the bare login page, so the configured address comes before
		// the parameters.
		assertEquals("https://www.member-portal.example:8010/portal/login.jsp", page.buildUpon().clearQuery().toString());
		// A value with a space, &, = and a non-ASCII character survives the round trip, so params
		// are encoded into the query.
		assertEquals("a b&c=中", page.getQueryParameter("ComeFrom"));
		assertEquals("bnconnect://success", page.getQueryParameter("redirect_uri"));
		View root = d.getWindow().getDecorView();
		// The close control is a TextView reading "X".
		assertTrue(find(root, "X") != null);
		WebView web = d.getWebView();
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Member login");
		assertTrue(find(root, "Member login") != null);
		// A page alert is shown as a native AlertDialog carrying the alert's message.
		shadowOf(web).getWebChromeClient().onJsAlert(web, page.toString(), "Hello", new JsResult(r -> { }));
		assertEquals("Hello", alertText());
		// the page and its bridge stay on the portal: no file access, links elsewhere are not opened
		assertFalse(web.getSettings().getAllowFileAccess());
		// A link outside the portal is refused: the loaded page stays the same. A link under
		// PORTAL_URL is loaded.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/a.html");
		assertEquals(page.toString(), MemberPortal.pageUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BaiNa.PORTAL_URL + "portal/forgot.jsp");
		assertEquals(BaiNa.PORTAL_URL + "portal/forgot.jsp", MemberPortal.pageUrl());
	}

	@Test
	public void registerAndLoginRedirectsGiveUserOrError() {
		open(BaiNaDialog.MEMBER_REGISTER_URL, new Bundle());
		// A sign-in on the register page also reports a login, with UserID and SID, and stores the
		// UID in Config.
		MemberPortal.signIn("u7", "s7");
		assertEquals("[login]", calls.toString());
		assertEquals("u7", result.getString("UserID"));
		assertEquals("s7", result.getString("SID"));
		assertEquals("u7", Config.getConfig().getUID());
		BaiNaDialog d = open(BaiNaDialog.MEMBER_LOGIN_URL, new Bundle());
		String msg = "密码错误 a+b&c=100%";
		// The refusal closes the dialog. The code and a message containing +, & and % reach the
		// listener unchanged.
		MemberPortal.refuse(201, msg);
		assertFalse(d.isShowing());
		assertEquals("[login, loginError:201:" + msg + "]", calls.toString());
	}

	@Test
	public void payRedirectGivesErrorWhileUnpaidAndSuccessWhenPaid() {
		Bundle params = new Bundle();
		params.putString("OrderNo", "o1");
		open(BaiNaDialog.MEMBER_PAY_URL, params);
		MemberPortal.answerPay();
		// While unpaid, the pay answer gives a payError with MemberPortal.UNPAID as the code.
		assertEquals("[payError:" + MemberPortal.UNPAID + ":not paid]", calls.toString());
		MemberPortal.setPaid(true);
		open(BaiNaDialog.MEMBER_PAY_URL, params);
		MemberPortal.answerPay();
		// Index 1, because the unpaid error from the first dialog is still at index 0. The success
		// Bundle echoes OrderNo o1 with ResultCode "0".
		assertEquals("pay", calls.get(1));
		assertEquals("0", result.getString("ResultCode"));
		assertEquals("o1", result.getString("OrderNo"));
	}

	@Test
	public void closeWithXOrBackReportsCancel() {
		BaiNaDialog d = open(BaiNaDialog.MEMBER_LOGIN_URL, new Bundle());
		find(d.getWindow().getDecorView(), "X").performClick();
		assertFalse(d.isShowing());
		d = open(BaiNaDialog.MEMBER_REGISTER_URL, new Bundle());
		find(d.getWindow().getDecorView(), "X").performClick();
		back(open(BaiNaDialog.MEMBER_PAY_URL, new Bundle()));
		// Cancelling the login and register pages both give code 100. Cancelling the pay page
		// gives 103. Only the prefixes are checked.
		assertEquals(3, calls.size());
		assertTrue(calls.get(0).startsWith("loginError:100:"));
		assertTrue(calls.get(1).startsWith("loginError:100:"));
		assertTrue(calls.get(2).startsWith("payError:103:"));
	}

	@Test
	public void backGoesBackInPageHistoryFirst() {
		BaiNaDialog d = open(BaiNaDialog.MEMBER_LOGIN_URL, new Bundle());
		shadowOf(d.getWebView()).pushEntryToHistory("https://www.member-portal.example:8010/portal/login.jsp");
		shadowOf(d.getWebView()).pushEntryToHistory("https://www.member-portal.example:8010/portal/forgot.jsp");
		// With two pages in history, the first back goes back one page and keeps the dialog open
		// without any callback.
		back(d);
		assertTrue(d.isShowing());
		assertEquals(1, shadowOf(d.getWebView()).getGoBackInvocations());
		assertTrue(calls.isEmpty());
		// With no page left to go back to, back closes the dialog and reports a login cancel.
		back(d);
		assertFalse(d.isShowing());
		assertTrue(calls.get(0).startsWith("loginError:100:"));
	}

	@Test
	public void pageLoadErrorReportsErrorAndCloses() {
		BaiNaDialog d = open(BaiNaDialog.MEMBER_PAY_URL, new Bundle());
		WebView web = d.getWebView();
		// A page load error reports through onError, not the login or pay error callbacks, and
		// closes the dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", MemberPortal.pageUrl());
		assertFalse(d.isShowing());
		assertEquals("[error]", calls.toString());
	}

	@Test
	public void pageBridgeShowsAndHidesTipGoesBackAndCloses() throws Exception {
		BaiNaDialog d = open(BaiNaDialog.MEMBER_PAY_URL, new Bundle());
		// The bridge is registered under the name "android".
		Object bridge = shadowOf(d.getWebView()).getJavascriptInterface("android");
		js(bridge, "showTip", "wait", 1);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		// hideTip dismisses the tip dialog that showTip opened.
		js(bridge, "hideTip", 1);
		assertFalse(tip.isShowing());
		shadowOf(d.getWebView()).pushEntryToHistory("a");
		shadowOf(d.getWebView()).pushEntryToHistory("b");
		js(bridge, "goBack");
		assertEquals(1, shadowOf(d.getWebView()).getGoBackInvocations());
		js(bridge, "closeDialog");
		assertFalse(d.isShowing());
	}

	/** Calls a bridge method as page script does: only methods marked @JavascriptInterface are reachable. */
	private static void js(Object bridge, String name, Object... args) throws Exception {
		// Every declared method with the name is checked and invoked with the same arguments.
		// setAccessible is needed when the bridge class is not public.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w600dp-h900dp-mdpi")
	public void demoKeepsScreenSizeLogsInAndPays() {
		// The activity stores the screen width in dp, 600 under this qualifier, in the W_H
		// preferences.
		assertEquals(600, demo.getSharedPreferences("W_H", 0).getInt("Width", 0));
		demoButton(0).performClick();
		BaiNaDialog d = (BaiNaDialog) ShadowDialog.getLatestDialog();
		// With this 600 dp width, the X control's height comes out at 85.
		assertEquals(85, find(d.getWindow().getDecorView(), "X").getLayoutParams().height);
		MemberPortal.signIn("u42", "s42");
		// The demo shows the login result as an alert with the code and message on separate lines.
		assertEquals("Code:0\nMsg:signed in", alertText());
		demoButton(1).performClick();
		Uri page = Uri.parse(MemberPortal.pageUrl());
		// The pay button reuses the signed-in UID as UserId.
		assertEquals("u42", page.getQueryParameter("UserId"));
		assertTrue(page.getQueryParameter("OrderNo").startsWith("BaiNaWebTest"));
		MemberPortal.answerPay();
		assertEquals("not paid", alertText());
	}

	@Test
	public void demoPayUserIdIsEmptyWhenNotLoggedIn1144WhenEmpty() {
		demoButton(1).performClick();
		// Before anyone signs in, the pay page gets an empty UserId.
		assertEquals("", Uri.parse(MemberPortal.pageUrl()).getQueryParameter("UserId"));
		demoButton(0).performClick();
		MemberPortal.signIn("", "s1");
		demoButton(1).performClick();
		// After a sign-in with an empty UID, the pay page gets "1144" instead.
		assertEquals("1144", Uri.parse(MemberPortal.pageUrl()).getQueryParameter("UserId"));
	}
}
