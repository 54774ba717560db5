/*
 * Runs one download through XMDownloadService and shows its progress in a horizontal dialog. An
 * XMDownloadReceiver is passed in the Intent; it turns service results into dialog updates and
 * DoAfter calls. The caller's DoAfter is wrapped so that a service exception first offers a retry
 * dialog. Retry calls download again with the same arguments, while a user cancel or a declined
 * retry reaches the caller as a failure.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.torberio.R;

/**
 * 从指定url下载文件
 * 
 */
public class XMDownloader {
	private static final String REASON_USER_CANCEL = "user canceled";
	private static final String REASON_EXCEPTION = "exception";

	/**
	 * @param context
	 * @param url
	 *            the url where the update package lies.
	 * @param savePath
	 *            the path where the file will be saved.
	 * @param doafter
	 *            called after downloading succeeded or failed.
	 */
	public void download(final Activity context, final String url,
			final String savePath, final DoAfter<String> doafter) {
		// Not cancelable by back or touch, so the Cancel button is the only way to stop the
		// download from the dialog.
		ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(R.string.xm_update_downloading);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		// Cancel stops the service, whose onDestroy sets the flag that ends the copy loop, and
		// reports failure with the reason "user cancel".
		progress.setButton(context.getString(R.string.xm_download_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Log.d("XM", "stop the fucking service");
						Intent intent = new Intent(context,
								XMDownloadService.class);
						context.stopService(intent);
						doafter.afterFailed("user cancel", null);
					}
				});
		// launch download service.
		Intent intent = new Intent(context, XMDownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("savePath", savePath);
		// The receiver carries the dialog, the save path and the wrapping DoAfter, so the service
		// only needs to send result codes back.
		intent.putExtra(
				"receiver",
				new XMDownloadReceiver(context, new Handler(), progress,
						new DoAfter<String>() {
							@Override
							public void afterSuccess(String t) {
								doafter.afterSuccess(t);
							}

							@Override
							public void afterFailed(final String msg,
									final Exception e) {
								System.out.println("reason:" + msg);
								// Only the exception reason produces the retry prompt; any other
								// reason goes straight to the caller.
								if (REASON_EXCEPTION.equals(msg)) {
									System.out.println("exception");
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle(R.string.xm_download_error_title);
									builder.setMessage(R.string.xm_download_error_retry);
									builder.setNegativeButton(R.string.xm_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													doafter.afterFailed(msg, e);
												}
											});

									builder.setPositiveButton(R.string.xm_confirm,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// Retry starts a fresh run, with a new dialog,
													// receiver and service start, and reuses the
													// caller's original DoAfter, so the caller hears
													// only the final outcome.
													XMDownloader.this.download(
															context, url,
															savePath, doafter);
												}
											});
									builder.show();

								} else {
									System.out.println("else");
									doafter.afterFailed(msg, e);
								}

							}
						}, savePath));
		// The dialog is shown before the service starts, so it already exists when the first
		// progress result arrives.
		progress.show();
		context.startService(intent);
	}

	/**
	 * Converts the service's result codes into dialog updates and DoAfter calls; the handler
	 * passed in decides which thread runs onReceiveResult.
	 */
	static class XMDownloadReceiver extends ResultReceiver {
		private ProgressDialog progressDialog;
		private DoAfter<String> doAfter;
		private String savePath;
		private Activity context;

		/**
		 * Create a new ResultReceive to receive results. Your
		 * {@link #onReceiveResult} method will be called from the thread running
		 * <var>handler</var> if given, or from an arbitrary thread if null.
		 * 
		 * @param handler
		 */
		public XMDownloadReceiver(Activity context, Handler handler,
				ProgressDialog progressDialog, DoAfter<String> doAfter,
				String savePath) {
			super(handler);
			this.progressDialog = progressDialog;
			this.doAfter = doAfter;
			this.savePath = savePath;
			this.context = context;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// The progress value is already a 0 to 100 percentage, which matches the dialog's
			// default maximum.
			if (resultCode == XMDownloadService.DOWNLOAD_PROGRESS) {
				int progress = resultData.getInt("progress");
				progressDialog.setProgress(progress);
			} else if (resultCode == XMDownloadService.DOWNLOAD_COMPLETE) {
				System.out.println("complete");
				progressDialog.dismiss();
				// Success reports the save path the receiver was built with, not a value sent by
				// the service.
				doAfter.afterSuccess(savePath);
			} else if (resultCode == XMDownloadService.DOWNLOAD_EXCEPTION) {
				progressDialog.dismiss();
				System.out.println("error in download receiver");
				// The service puts the IOException in the Bundle as a Serializable under
				// "exception", so it is cast back here.
				Exception e = (Exception) resultData.getSerializable("exception");
				doAfter.afterFailed(REASON_EXCEPTION, e);
			}
		}

	}
}
