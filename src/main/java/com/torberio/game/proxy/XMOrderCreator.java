/*
 * Asks the order server for an order id on a background AsyncTask by sending an HTTP GET with the
 * charge's callback info, price, channel and package. The reply is parsed as JSON. On the UI
 * thread the caller's AfterOrderCreation is then told of success with the id and signed order, or
 * of failure. Network and parse errors are logged and turn into an empty JSON object, which leads
 * to the failure callback.
 */
package com.torberio.game.proxy;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建鑫美订单
 *
 */
public class XMOrderCreator {
    private String createOrderUrl = "https://gameproxy.example/game_proxy/createOrder";
    /**
     * Set only by the String constructor; when non-null it is sent as an extra payType query
     * parameter.
     */
    private String payType = null;
    private static final String URL_ENCODING = "utf8";

    public XMOrderCreator() {
        super();
    }

    public XMOrderCreator(String payString) {
        super();
        this.payType = payString;
    }

    public String getCreateOrderUrl() {
        return createOrderUrl;
    }

    public void setCreateOrderUrl(String createOrderUrl) {
        this.createOrderUrl = createOrderUrl;
    }

    /**
     * 在服务器端生成订单认证，生成后执行代码
     *
     * @param xmparams 充值参数
     * @param num      已充值金额
     * @param total    充值总金额
     * @param after    充值后执行的东西
     */
    public void createOwnOrderAndDo(final XMChargeParams xmparams,
                                    final int num, final XMMoney total, final AfterOrderCreation after) {
        Log.d("XM", "start async task");
        (new AsyncTask<String, Integer, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("callBackInfo", xmparams.getCallbackInfo());
                // The price sent is the integer part of the total's fen value, as returned by
                // valueOfRMBFen().intValue().
                paramsMap.put("price", "" + total.valueOfRMBFen().intValue());
                paramsMap.put("channel", xmparams.getChannelId());
                paramsMap.put("game", xmparams.getPackageName());
                if (payType != null) {
                    paramsMap.put("payType", payType);
                }
                // getJSON never returns null, so onPostExecute always has an object to inspect.
                return getJSON(createOrderUrl, paramsMap);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                String ownOrderId = null;
				String signedOrderString = null;
				try {
					// An empty object from a failed request throws here, leaves ownOrderId null
					// and so takes the failure branch. If xinMeiOrderId is present but signedOrder
					// is not, the order still succeeds with a null signed order.
					ownOrderId = result.getString("xinMeiOrderId");
					//数字签名订单信息
					signedOrderString = result.getString("signedOrder");
				} catch (JSONException e) {
					Log.e("XM", "own order id not found", e);
				}
                if (ownOrderId != null) {
                    after.afterOrderCreationSuccess(new XMOrder(ownOrderId, signedOrderString));
                } else {
                    after.afterOrderCreationFailed("failed", null);
                }
            }
        }).execute("");

    }

    /**
     * Builds the query string by appending key=value& for each entry, with values URL-encoded as
     * UTF-8. On IOException or JSONException it returns an empty JSONObject.
     */
    private JSONObject getJSON(String urlInterface, Map<String, String> params) {
        InputStream is = null;
        JSONObject result = new JSONObject();

        try {
            StringBuffer sb = new StringBuffer(urlInterface);
            sb.append("?");
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(param.getValue(), URL_ENCODING));
                sb.append("&");
            }
            // Removes the trailing '&'; with an empty map it would instead remove the '?'. For
            // example, {price=600} gives url?price=600.
            sb.setLength(sb.length() - 1);
            Log.d("XM", sb.toString());
            URL url = new URL(sb.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The read and connect timeouts bound the wait to 10 s and 15 s; when either expires,
            // an IOException is caught and the result is empty.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            Log.d("XM", "before connect");
            conn.connect();
            Log.d("XM", "after connect");
            // The status is only logged; for an error status getInputStream throws an IOException,
            // so the result stays empty.
            int response = conn.getResponseCode();
            Log.d("XM", "The response is: " + response);
            is = conn.getInputStream();
            sb.setLength(0);
            String line;
            // Lines are joined without separators, which is harmless for JSON, and the response is
            // read with the platform default charset.
            BufferedReader bis = new BufferedReader(new InputStreamReader(is));
            while ((line = bis.readLine()) != null) {
                sb.append(line);
            }
            Log.i("XM", "response:" + sb.toString());
            result = new JSONObject(sb.toString());

        } catch (IOException e) {
            Log.e("XM", "download error" + e, e);
        } catch (JSONException e) {
            Log.e("XM", "download error" + e, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("XM", "input stream close error");
                }
            }
        }

        return result;
    }

    /**
     * The id and signed order returned by the server; getSignedOrder may return null as described
     * in onPostExecute.
     */
    public static class XMOrder {
        private String xmOrderId;
        private String signedOrder;

        public String getXMOrderId() {
            return xmOrderId;
        }

        public String getSignedOrder() {
            return signedOrder;
        }

        public XMOrder(String id, String signedOrder) {
            this.xmOrderId = id;
            this.signedOrder = signedOrder;
        }

    }

    /**
     * Both methods are called from onPostExecute, so implementations run on the UI thread and can
     * touch dialogs.
     */
    public interface AfterOrderCreation {
        void afterOrderCreationSuccess(XMOrder ownOrder);

        void afterOrderCreationFailed(String err, Exception e);
    }
}
