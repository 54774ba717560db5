/*
 * Downloads a URL to a file path on the IntentService worker thread. Percent progress, completion
 * or the caught IOException is reported to the ResultReceiver passed in the Intent. Destroying the
 * service sets a volatile flag that the copy loop checks. Once it is set, the loop stops and no
 * further completion or error result is sent.
 */
package com.torberio.game.proxy;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * a service used for downloading apk
 * 
 */
public class XMDownloadService extends IntentService {
	public static final int DOWNLOAD_PROGRESS = 8344;
	public static final int DOWNLOAD_COMPLETE = 8345;
	public static final int DOWNLOAD_EXCEPTION = 8346;
	/**
	 * Written on the main thread by onDestroy and read by the worker loop; volatile makes the
	 * change visible across the two threads.
	 */
	private volatile boolean canceled = false;

	public XMDownloadService() {
		super("XMDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		String savePath = intent.getStringExtra("savePath");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		try {
			URL url = new URL(urlToDownload);
			// This connection is used only for the content length. The bytes themselves come from
			// a second stream opened with url.openStream.
			URLConnection connection = url.openConnection();
			connection.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			int fileLength = connection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(savePath);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// Checked after each read, so a stop takes effect within one 1024-byte block; the
				// partly written file is then closed and left in place.
				if (canceled) {
					break;
				}
				total += count;
				// publishing the progress....
				Bundle reducedResultData = new Bundle();
				// Percentage of bytes received so far, using long math before the cast: 512 of
				// 2048 bytes gives 51200 / 2048 = 25.
				reducedResultData.putInt("progress", (int) (total * 100 / fileLength));
				receiver.send(DOWNLOAD_PROGRESS, reducedResultData);
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
		} catch (IOException e) {
			System.out.println("error in download service");
			// After a cancel the exception is not reported, because the user side has already
			// handled the cancellation.
			if (!canceled) {
				Bundle resultData = new Bundle();
				resultData.putSerializable("exception", e);
				receiver.send(DOWNLOAD_EXCEPTION, resultData);
				Log.e("XM", "download update package failed", e);
			}
			return;
		}
		// The final 100 is sent explicitly because integer division may leave the last in-loop
		// report below 100.
		if (!canceled) {
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
			receiver.send(DOWNLOAD_PROGRESS, resultData);
			Bundle completeData = new Bundle();
			completeData.putInt("complete", 1);
			receiver.send(DOWNLOAD_COMPLETE, completeData);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		canceled = true;
		Log.d("XM", "download service on destory");
	}

}
