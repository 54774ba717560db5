/*
 * Tests GameProxy login, relogin and charge, and BaiNaGameProxy's pay screen, against
 * GameProxyServer and the MemberPortal answering the portal dialog. GameProxyServer records
 * requests by name and serves update and order answers; the tests change these answers. Login
 * checks for an update first, may offer, download and install it, and then opens the portal login
 * page. Charge creates an order and then opens the pay page. Some steps finish away from the test
 * thread, so helpers poll the main looper until a page, an answer or an update dialog appears.
 * Each callback answer is queued in answers and taken out in order.
 */
package com.torberio.game.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.talvaren.net.BaiNaDialog;
import com.talvaren.stub.MemberPortal;
import com.talvaren.util.Config;
import com.torberio.R;
import com.torberio.stub.GameProxyServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameProxyTest {
	private Activity game;
	private Application app;
	private final List<String> answers = new ArrayList<String>();

	/** The game's side: each login or pay answer is kept in order. */
	private class Game implements XMLoginCallBack, PayCallBack {
		@Override
		public void onSuccess(XMUser user) {
			answers.add("user " + user);
		}

		@Override
		public void onSuccess(String resultCode) {
			answers.add("paid " + resultCode);
		}

		@Override
		public void onFail(String msg) {
			answers.add("fail " + msg);
		}
	}

	private final Game login = new Game();
	/**
	 * The same object serves as both login and pay callback, so both kinds of answer share the one
	 * answers queue.
	 */
	private final Game pay = login;

	@Before
	public void setUp() throws Exception {
		GameProxyServer.start();
		// Tests change the server's update and order settings, so it is reset before each test.
		GameProxyServer.reset();
		app = RuntimeEnvironment.getApplication();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of a 10 ms sleep followed by running the main looper's pending tasks:
		// about 10 s in all. The final assert makes a timeout fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the portal's page and returns its URL. */
	private static Uri page(String name) throws InterruptedException {
		waitFor(() -> {
			try {
				// Until the dialog exists, pageUrl throws IllegalStateException, which is counted
				// as not there yet.
				return MemberPortal.pageUrl().contains(name);
			} catch (IllegalStateException noDialog) {
				return false;
			}
		});
		return Uri.parse(MemberPortal.pageUrl());
	}

	private String answer() throws InterruptedException {
		waitFor(() -> !answers.isEmpty());
		// Removes the oldest answer, so each call consumes exactly one.
		return answers.remove(0);
	}

	private AlertDialog updateDialog() throws InterruptedException {
		String title = app.getString(R.string.xm_update_title);
		// Matches only a showing alert whose title is the update title, so other alerts such as
		// the retry prompt are ignored.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the started download service; its ResultReceiver answers on this (the main) thread, as on a device. */
	private static void download(Intent service) {
		// onHandleIntent is called directly on the test thread. Idling the main looper afterwards
		// lets the posted result be handled.
		Robolectric.buildService(XMDownloadService.class, service).create().get().onHandleIntent(service);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Upper-case base16 of the token's JSON, worked out apart from XMUtils. */
	private static String token(String sid) throws Exception {
		// BigInteger drops leading zero digits, but the JSON starts with '{', which is 7B, so
		// every byte still gives exactly two hex digits.
		return new java.math.BigInteger(1, ("{\"sid\":\"" + sid
				+ "\",\"come_from\":\"YOUR_COME_FROM\"}").getBytes("utf8")).toString(16).toUpperCase();
	}

	@Test
	public void loginChecksUpdateThenSignsInOnThePortal() throws Exception {
		GameProxy.getInstance().login(game, login);
		Uri page = page("login.jsp");
		assertEquals("YOUR_COME_FROM", page.getQueryParameter("ComeFrom"));
		Map<String, String> check = GameProxyServer.requests("judgeUpdate").get(0);
		assertEquals(app.getPackageName(), check.get("packageName"));
		// The update check reports this app's package, version code 1, version name 1.0 and
		// channel baina.
		assertEquals("1", check.get("versionCode"));
		assertEquals("1.0", check.get("versionName"));
		assertEquals("baina", check.get("channelCode"));

		MemberPortal.signIn("10086", "s1");
		// The token is built from the sid alone together with the fixed come_from value; extra
		// stays null.
		assertEquals("user XMUser[uid=10086, channel=baina, token=" + token("s1") + ", extra=null]", answer());
		assertEquals("10086", Config.getConfig().getUID());
	}

	@Test
	public void loginFailsOnEmptyUserIdOrPortalError() throws Exception {
		GameProxy.getInstance().login(game, login);
		page("login.jsp");
		// A UID of only whitespace counts as empty, and the failure message carries result code 0.
		MemberPortal.signIn(" ", "s1");
		assertEquals("fail uid is empty resultCode:0", answer());

		GameProxy.getInstance().login(game, login);
		page("login.jsp");
		MemberPortal.refuse(5, "密码错误");
		// A portal refusal passes on only its message, not its code.
		assertEquals("fail 密码错误", answer());
	}

	@Test
	public void reloginGoesStraightToTheLoginPage() throws Exception {
		GameProxy.getInstance().relogin(game, login);
		page("login.jsp");
		// relogin skips the update check: not one judgeUpdate request is made.
		assertEquals(0, GameProxyServer.requests("judgeUpdate").size());
		MemberPortal.signIn("10087", "s2");
		assertEquals("user XMUser[uid=10087, channel=baina, token=" + token("s2") + ", extra=null]", answer());
	}

	@Test
	public void offeredUpdateDownloadsAndInstallsThePackage() throws Exception {
		// Reads the package file the build leaves in target, so the build must produce it before
		// this test runs.
		byte[] apk = Files.readAllBytes(new File("target/tmnb.ap_").toPath()); // this app's package, as aapt makes it
		// The second flag is false here and true in the forced test, so the offer below gets a
		// cancel button.
		GameProxyServer.setUpdate(true, false, "新版本 1.1", apk);
		GameProxy.getInstance().login(game, login);
		AlertDialog offer = updateDialog();
		assertEquals("新版本 1.1", shadowOf(offer).getMessage().toString());
		assertEquals(app.getString(R.string.xm_update_cancel),
				offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Accepting starts XMDownloadService with the package URL in its url extra.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GameProxyServer.APK_URL, service.getStringExtra("url"));
		download(service);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(install.getData().getPath());
		// The install points at the savePath file, which sits in the app's external files
		// directory and holds the served bytes exactly.
		assertEquals(service.getStringExtra("savePath"), saved.getPath());
		assertEquals(app.getExternalFilesDir(null), saved.getParentFile());
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
		// done once, on the whole file: no second install and no login
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog() instanceof BaiNaDialog);
	}

	@Test
	public void loginGoesOnWhenUpdateIsDeclinedUnknownOrNotDownloaded() throws Exception {
		// Declining the offer goes on to the login page. Each refusal and answer() pair ends that
		// login, so the next case starts clean.
		GameProxyServer.setUpdate(true, false, "新版本", null);
		GameProxy.getInstance().login(game, login);
		updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		page("login.jsp");
		MemberPortal.refuse(100, "closed");
		answer();

		// With no update answer, a check-failed toast is shown and login still goes on.
		GameProxyServer.setUpdate(null, false, null, null);
		GameProxy.getInstance().login(game, login);
		page("login.jsp");
		assertEquals(app.getString(R.string.xm_check_update_failed), ShadowToast.getTextOfLatestToast());
		MemberPortal.refuse(100, "closed");
		answer();

		GameProxyServer.setUpdate(true, false, "新版本", null);
		GameProxy.getInstance().login(game, login);
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		download(shadowOf(app).getNextStartedService());
		// The download fails, so a retry alert appears; declining it goes on to login.
		assertEquals(app.getString(R.string.xm_download_error_retry),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		page("login.jsp");
		MemberPortal.refuse(100, "closed");
		answer();

		// a download that is not this app's package is not offered for install
		GameProxyServer.setUpdate(true, false, "新版本", new byte[5000]);
		GameProxy.getInstance().login(game, login);
		updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		download(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		page("login.jsp");
	}

	@Test
	public void forcedUpdateOffersExitInsteadOfCancel() throws Exception {
		GameProxyServer.setUpdate(true, true, "必须更新", new byte[10]);
		GameProxy.getInstance().login(game, login);
		AlertDialog offer = updateDialog();
		assertEquals(app.getString(R.string.xm_update_exit),
				offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// On a forced update, back does not dismiss the offer, so it is dismissed by hand.
		offer.onBackPressed();
		assertTrue(offer.isShowing());
		offer.dismiss();
	}

	@Test
	public void chargeMakesAnOrderThenOpensThePayPage() throws Exception {
		Config.getConfig().setUID("10086");
		GameProxy.getInstance().charge(game, "7", "金币包", "100金币", "金币", 2.1f, "role-1", pay);
		Uri page = page("pay.jsp");
		Map<String, String> order = GameProxyServer.requests("createOrder").get(0);
		// The price is sent in hundredths: 2.1 becomes 210.
		assertEquals("210", order.get("price"));
		assertEquals("role-1", order.get("callBackInfo"));
		assertEquals(app.getPackageName(), order.get("game"));
		// The pay page's OrderNo is the order id returned in the createOrder request, and UserId
		// comes from the UID in Config.
		assertEquals(order.get("xinMeiOrderId"), page.getQueryParameter("OrderNo"));
		assertEquals("10086", page.getQueryParameter("UserId"));
		assertEquals("http://gameproxy.example/game_proxy/baina", page.getQueryParameter("ResultUrl"));
		MemberPortal.answerPay();
		assertEquals("fail not paid", answer());
		// An unpaid answer fails the charge and also shows the pay-failed toast.
		assertEquals(app.getString(R.string.xm_string_pay_failed), ShadowToast.getTextOfLatestToast());

		MemberPortal.setPaid(true);
		try {
			GameProxy.getInstance().charge(game, "7", "金币包", "100金币", "金币", 2.1f, "role-1", pay);
			page("pay.jsp");
			MemberPortal.answerPay();
			assertEquals("paid 0", answer());
		} finally {
			// Paid is reset in finally, because the flag is static and would otherwise stay set
			// after a failure.
			MemberPortal.setPaid(false);
		}
	}

	@Test
	public void orderNotMadeFailsTheCharge() throws Exception {
		GameProxyServer.setMakeOrders(false);
		// With order creation turned off, the charge fails and shows a toast without opening any
		// page.
		GameProxy.getInstance().charge(game, "7", "金币包", "100金币", "金币", 2.1f, "role-1", pay);
		assertEquals("fail create order failed", answer());
		assertEquals(app.getString(R.string.xm_create_xm_order_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payScreenChargesQuantityTimesUnitPrice() throws Exception {
		// This proxy opens BaiNaPayActivity instead of the portal, and the screen is built from
		// the intent it started.
		BaiNaGameProxy.getInstance().charge(game, "7", "金币包", "100金币", "金币", 2.1f, "role-1", pay);
		Intent open = shadowOf(app).getNextStartedActivity();
		BaiNaPayActivity screen = Robolectric.buildActivity(BaiNaPayActivity.class, open).setup().get();
		TextView num = screen.findViewById(R.id.editText_num);
		TextView total = screen.findViewById(R.id.textView_rmb);
		assertEquals("道具：金币", ((TextView) screen.findViewById(R.id.textView_itemName)).getText().toString());
		assertEquals("单价：2.10 元", ((TextView) screen.findViewById(R.id.textView_unitPrice)).getText().toString());
		assertEquals("300", num.getText().toString());
		// The quantity starts at 300, so the total is 300 × 2.10 = 630.00.
		assertEquals("630.00", total.getText().toString());
		num.setText("");
		// An empty quantity counts as 0.
		assertEquals("0.00", total.getText().toString());
		num.setText("2x");
		// Text that is not a number leaves the last valid total, 630.00, in place.
		assertEquals("630.00", total.getText().toString());
		num.setText("2");
		assertEquals("4.20", total.getText().toString());

		screen.findViewById(R.id.btn_pay).performClick();
		Uri page = page("pay.jsp");
		Map<String, String> order = GameProxyServer.requests("createOrder").get(0);
		// A quantity of 2 at 2.10 is 4.20, which is sent as 420.
		assertEquals("420", order.get("price"));
		assertEquals(order.get("xinMeiOrderId"), page.getQueryParameter("OrderNo"));
		MemberPortal.answerPay();
		assertEquals("fail not paid", answer());

		screen.findViewById(R.id.btn_return).performClick();
		// Return reports a cancel and finishes the screen.
		assertEquals("fail user cancel", answer());
		assertTrue(screen.isFinishing());
	}
}
