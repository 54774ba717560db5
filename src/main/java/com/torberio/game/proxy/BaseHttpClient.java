/*
 * Runs one GET request off the UI thread while a non-cancelable progress dialog is shown. The
 * background step builds the query from `collectParameters`, reads the whole body from `getUrl()`
 * and turns it into a `ResponseT` with `parseResponse`. On the UI thread the dialog is dismissed
 * and `getResult` extracts the final value. That value goes to `afterSuccess`; a null at any stage
 * shows the failure toast and calls `afterFailed`. Subclasses supply all six hooks.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseHttpClient<ParamT, ResultT, ResponseT> {

	private static final String URL_ENCODING = "utf8";

	/**
	 * Must be an `Activity` because it hosts the progress dialog and the toasts.
	 */
	private Activity context;

	/**
	 * Written on the background thread only when a step fails, and read in `onPostExecute`, which
	 * `AsyncTask` runs after `doInBackground` has finished.
	 */
	private Exception error;
	private String errorMsg;

	public BaseHttpClient(Activity context) {
		this.context = context;
	}

	/**
	 * execute a GET request on the url
	 * 
	 * async
	 * 
	 * @param param
	 * @param doAfter
	 *            the result passed to afterSuccess is guaranteed not null
	 */
	public void fetchDataAndDo(final ParamT param, final DoAfter<ResultT> doAfter) {

		// Not cancelable, so it stays up until `onPostExecute` dismisses it whatever the outcome.
		final ProgressDialog loadingDialog = new ProgressDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(getLoadingMessage());
		loadingDialog.show();
		Log.d("XM", "start async task");
		// The string passed to `execute` is not read; the URL always comes from `getUrl()`.
		new AsyncTask<String, Integer, ResponseT>() {

			@Override
			protected ResponseT doInBackground(String... url) {
				final Map<String, String> paramsMap = collectParameters(param);
				final byte[] content = getHttpResponseContent(getUrl(),
						paramsMap, doAfter);
				if (content == null) {
					return null;
				} else {
					final ResponseT result = parseResponse(content);
					if (result == null) {
						// A parse failure has no exception, so `error` is set to null while
						// `errorMsg` records the cause.
						errorMsg = "failed to parse response to:";
						error = null;
						return null;
					}
					return result;
				}
			}

			@Override
			protected void onPostExecute(ResponseT result) {
				loadingDialog.dismiss();
				Log.d("XM", "json result " + result);
				// A null here means either a network error or a parse error; `errorMsg` and
				// `error` tell which.
				if (result == null) {
					Toast.makeText(context, getFailedMessage(),
							Toast.LENGTH_LONG).show();
					doAfter.afterFailed(errorMsg, error);
				} else {
					// A response that parses but yields no result is reported as invalid data, not
					// passed on as null.
					ResultT ret = getResult(result);
					if (ret == null) {
						Toast.makeText(context, getFailedMessage(),
								Toast.LENGTH_LONG).show();
						doAfter.afterFailed("data is invalidate", null);
					} else {
						doAfter.afterSuccess(ret);
					}
				}
			}

		}.execute("");

	}

	private byte[] getHttpResponseContent(String urlInterface,
			Map<String, String> params, DoAfter<ResultT> doAfter) {
		InputStream is = null;
		try {
			// The query is built as key=value pairs, each followed by '&', and the last character
			// is cut off. For {a:"x y"} the result is "url?a=x+y"; an empty map gives "url?",
			// which is cut back to "url".
			StringBuffer sb = new StringBuffer(urlInterface);
			sb.append("?");
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");

				String valueString = entry.getValue();
				if (valueString == null) {
					valueString = "";
				}
				// Only values are URL-encoded, and a null value becomes empty. Keys are appended
				// as they are.
				sb.append(URLEncoder.encode(valueString, URL_ENCODING));
				sb.append("&");
			}
			sb.setLength(sb.length() - 1);
			Log.d("XM", sb.toString());
			URL url = new URL(sb.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			Log.d("XM", "before connect");

			conn.connect();

			Log.d("XM", "after connect");
			// The status code is only logged. For error statuses `getInputStream` throws
			// `IOException`, so they end up in the catch branch.
			int response = conn.getResponseCode();
			Log.d("XM", "The response is: " + response);
			is = conn.getInputStream();

			sb.setLength(0);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int size;
			while ((size = is.read(buffer)) > 0) {
				os.write(buffer, 0, size);
			}
			return os.toByteArray();
		} catch (IOException e) {
			Log.e("XM", "download error" + e, e);
			errorMsg = "error when download";
			error = e;
			return null;
		} finally {
			// The stream is closed on success and on failure; a close error is only logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e("XM", "input stream close error");
				}
			}
		}
	}

	/**
	 * The `Map` returned here is iterated as-is, so the map's own order is the order of the query.
	 */
	abstract Map<String, String> collectParameters(ParamT param);

	abstract String getUrl();

	abstract ResponseT parseResponse(byte[] content);

	abstract String getLoadingMessage();

	abstract String getFailedMessage();

	abstract ResultT getResult(ResponseT response);

}
