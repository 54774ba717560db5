/*
 * Runs an update check before every login. `login` reads the installed version of the app's own
 * package and sends it through `XMUpdateChecker`. With no update, or when the check or the version
 * lookup fails, it goes straight to the subclass's `doLogin`. With an update, a dialog offers to
 * download the APK, check that it belongs to this app, and open the system installer. A forced
 * update exits the process on refusal or failed download, while an optional one falls back to
 * `doLogin`. `relogin` skips all of this.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.torberio.R;

/**
 * Subclasses supply only `doLogin` and `doRelogin`; the update flow decides when, and whether,
 * `doLogin` is called.
 */
public abstract class AbstractUpdaterXMLoginer implements XMLoginer {

	@Override
	public void login(final Activity context,
			final XMLoginCallBack loginCallBack, final String channel) {
		final String pkg = XMUtils.getPackageName(context);
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("XM", "can not get packageManager ", e);
		}

		// Without version info no update request can be built, so login proceeds without any
		// check.
		if (pinfo == null) {
			doLogin(context, loginCallBack, XMUtils.getChannel(context));
		} else {
			final int versionNumber = pinfo.versionCode;
			final String versionName = pinfo.versionName;
			XMUpdateChecker checker = new XMUpdateChecker(context);
			// The version code is sent as a string next to the version name, package and channel.
			checker.fetchDataAndDo(new XMUpdateParams(pkg, XMUtils
					.getChannel(context), versionName, Integer
					.toString(versionNumber)),
					new DoAfter<XMUpdateResult>() {

						@Override
						public void afterSuccess(final XMUpdateResult t) {
							// `BaseHttpClient` only calls `afterSuccess` with a non-null result,
							// so `t` needs no null check here.
							if (!t.isHasUpdate()) {
								doLogin(context, loginCallBack, XMUtils
										.getChannel(context));
							} else {
								// The dialog is not cancelable, so the user can leave it only
								// through one of its two buttons, and each of those leads on to
								// download, login or exit.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context).setTitle(R.string.xm_update_title)
										.setCancelable(false)
										.setMessage(t.getUpdateDesciption())
										.setPositiveButton(
												R.string.xm_update_ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														XMDownloader downloader = new XMDownloader();
														// The APK always goes to the same file name in the
														// app's external files directory, so a later
														// download writes to that same path.
														downloader
																.download(
																		context,
																		t.getUpdateUrl(),
																		context.getExternalFilesDir(null)
																				.getPath()
																				+ "/1015.apk",
																		new DoAfter<String>() {

																			@Override
																			public void afterSuccess(
																					String path) {
																				Log.d("XM",
																						"path : "
																								+ path);
																				// 只安装本应用的包：系统拒绝以其他签名更新本应用
																				PackageInfo apk = context
																						.getPackageManager()
																						.getPackageArchiveInfo(path, 0);
																				// An archive that cannot be parsed, or that has
																				// another package name, is sent through
																				// `afterFailed`. A forced update then exits and an
																				// optional one logs in.
																				if (apk == null
																						|| !pkg.equals(apk.packageName)) {
																					afterFailed("not this app's package", null);
																					return;
																				}
																				// On success the installer is opened and `doLogin`
																				// is not called on this path.
																				Intent promptInstall = new Intent(
																						Intent.ACTION_VIEW)
																						.setDataAndType(
																								Uri.parse("file://"
																										+ path),
																								"application/vnd.android.package-archive")
																						.setFlags(
																								Intent.FLAG_ACTIVITY_NEW_TASK);
																				context.startActivity(promptInstall);
																			}

																			@Override
																			public void afterFailed(
																					String msg,
																					Exception e) {
																				// `System.exit(0)` ends the process, so the
																				// `doLogin` below runs only for optional updates.
																				if (t.isForce()) {
																					System.exit(0);
																				}
																				doLogin(context,
																						loginCallBack,
																						XMUtils.getChannel(context));
																			}

																		});
													}
												});
								// `isForce` picks the second button: exit the app for a forced
								// update, or cancel and log in for an optional one.
								if (t.isForce()) {
									builder.setNegativeButton(
											R.string.xm_update_exit,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													System.exit(0);
												}
											});
								} else {
									builder.setNegativeButton(
											R.string.xm_update_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													doLogin(context,
															loginCallBack,
															XMUtils.getChannel(context));
												}
											});
								}
								builder.show();
							}
						}

						@Override
						public void afterFailed(String msg, Exception e) {
							// if update information can't be fetched, go on to login
							doLogin(context, loginCallBack, XMUtils
									.getChannel(context));
						}
					});
		}

	}

	/**
	 * Package-private hooks, so only subclasses in this package can supply them.
	 */
	abstract void doRelogin(Activity context, XMLoginCallBack loginCallBack,
			final String channel);

	abstract void doLogin(Activity context, XMLoginCallBack loginCallBack,
			final String channel);

	@Override
	public void relogin(Activity context, XMLoginCallBack loginCallBack,
			final String channel) {
		// Relogin bypasses the update check and delegates directly.
		doRelogin(context, loginCallBack, channel);
	}

}
