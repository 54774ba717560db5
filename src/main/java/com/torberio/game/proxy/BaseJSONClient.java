/*
 * Fixes the response type to `JSONObject` by decoding the body as UTF-8 and parsing it as one JSON
 * object. A decoding or JSON error is logged and returns null, which `BaseHttpClient` reports as a
 * parse failure. Subclasses still supply the URL, the parameters, the messages and `getResult`.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJSONClient<ParamT, ResultT> extends BaseHttpClient<ParamT, ResultT, JSONObject> {

	private static final String ENCODING = "utf8";
	
	@Override
	JSONObject parseResponse(byte[] content) {
		JSONObject json = null;
		// A top-level JSON array or plain value also throws `JSONException`, so it likewise yields
		// null.
		try {
			String jsonString = new String(content, ENCODING);
			json = new JSONObject(jsonString);
		} catch (UnsupportedEncodingException e1) {
			Log.e("XM",
					"error when parse response to String");
		} catch (JSONException e) {
			Log.e("XM", "error when parse string to json");
		}
		return json;
	}
	
	public BaseJSONClient(Activity context) {
		super(context);
	}
}
