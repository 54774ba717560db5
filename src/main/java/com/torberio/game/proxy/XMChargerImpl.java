/*
 * Takes a payment in two steps. It first asks the order server for an order id while a blocking
 * progress dialog shows. Then it opens the BaiNa pay dialog with that id and the stored user id.
 * The parameters and context from charge are kept in fields because the order-creation callbacks
 * and the pay listener run later and need them. Every outcome ends in the request's PayCallBack.
 */
package com.torberio.game.proxy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talvaren.error.BaiNaError;
import com.talvaren.net.BaiNa;
import com.talvaren.net.CallbackListener;
import com.talvaren.net.R;
import com.talvaren.util.Config;

import java.math.BigDecimal;

public class XMChargerImpl implements XMCharger, XMOrderCreator.AfterOrderCreation {

    /**
     * These fields are overwritten by each charge call, so one instance serves one charge at a
     * time; a second call before the callbacks arrive redirects them to the newer request.
     */
    private XMChargeParams params;
    private ProgressDialog loading;
    private Context context;
    private static final String RESULT_URL = "http://gameproxy.example/game_proxy/baina";

    @Override
    public void charge(Context context, final XMChargeParams params) {
        this.params = params;
        this.context = context;
        XMOrderCreator creator = new XMOrderCreator();
        loading = new ProgressDialog(context);
        loading.setMessage(context.getText(R.string.xm_create_xm_order_loading));
        // Not cancelable, so the dialog stays until one of the two order callbacks dismisses it.
        loading.setCancelable(false);
        loading.show();
        // Already-paid amount is passed as 0 and the total is the unit price, so the order is for
        // a single unit.
        creator.createOwnOrderAndDo(params, 0, params.getUnitPriceMoney(), this);
    }

    @Override
    public void afterOrderCreationSuccess(final XMOrderCreator.XMOrder ownOrder) {
        loading.dismiss();
        final BaiNa baina = new BaiNa();
        Bundle paramsPay = new Bundle();
        paramsPay.putString("ComeFrom", "YOUR_COME_FROM");
        String OrderNo = ownOrder.getXMOrderId();
        Log.d("XM", "order number" + OrderNo);
        paramsPay.putString("OrderNo", OrderNo);
        String UserId;
        // The UID set by XMLoginerImpl after login is mapped in three ways: null becomes an empty
        // string, an empty string becomes the fixed value below, and any other value is sent as
        // is.
        if (Config.getConfig().getUID() == null) {
            UserId = "";
        } else if ("".equals(Config.getConfig().getUID())) {
            UserId = "1144";
        } else {
            UserId = Config.getConfig().getUID();
        }
        Log.d("XM", "pay uid:" + UserId);
        paramsPay.putString("UserId", UserId);
        paramsPay.putString("ResultUrl", RESULT_URL);
        baina.openDialog(context, "pay.jsp", "pay.jsp", paramsPay,
                new CallbackListener() {
                    @Override
                    public void onPaySuccess(Bundle values) {
                        for (String key : values.keySet()) {
                            Object value = values.get(key);
                            System.out.println("key=" + key.toString() + "\t"
                                    + "value=" + value.toString());
                        }
                        super.onPaySuccess(values);
                        // The ResultCode reported by the dialog is forwarded as the success value.
                        XMChargerImpl.this.params.getPayCallBack().onSuccess(values.getString("ResultCode"));
                    }

                    @Override
                    public void onPayError(BaiNaError error) {
                        System.out
                                .println("pay---error---" + error.getMErrorMessage());
                        super.onPayError(error);
                        Toast.makeText(XMChargerImpl.this.context, R.string.xm_string_pay_failed, Toast.LENGTH_SHORT).show();
                        // The user sees a short failure toast, and the dialog's error message is
                        // forwarded to the game.
                        XMChargerImpl.this.params.getPayCallBack().onFail(error.getMErrorMessage());
                    }
                });
    }

    @Override
    public void afterOrderCreationFailed(String err, Exception e) {
        // Any failure to get an order id ends here, so the loading dialog must be dismissed before
        // reporting.
        loading.dismiss();
        Toast.makeText(context, R.string.xm_create_xm_order_failed, Toast.LENGTH_SHORT).show();
        params.getPayCallBack().onFail("create order failed");
    }


}
