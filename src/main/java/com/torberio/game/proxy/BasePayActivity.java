/*
 * Purchase screen built on the charge params. It shows the item name and unit price, plus a
 * quantity field starting at 300 with a total that follows each edit. The pay button passes the
 * params, the quantity and the total to `onPay`. The return button reports "user cancel" to the
 * callback and closes the screen. `doOnCreate` runs only after all views and listeners are wired.
 */
package com.torberio.game.proxy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torberio.R;

import java.math.BigDecimal;

public abstract class BasePayActivity extends ActivityWithChargeParams {

	private static final int DEFAULT_NUMS = 300;
	/**
	 * Mirrors the quantity field; written by the text watcher and read by the pay button.
	 */
	private int buyNum = DEFAULT_NUMS;
	
	@Override
	public final void onCreateWithChargeParams(Bundle savedInstanceState, final XMChargeParams params) {
		setContentView(R.layout.xm_layout_base_pay_v2);
		TextView textViewItemName = findViewById(R.id.textView_itemName);
		textViewItemName.setText(getString(R.string.xm_string_pay_item_name, params.getItemName()));
		
		TextView textViewUnitPrice = findViewById(R.id.textView_unitPrice);
		textViewUnitPrice.setText(getString(R.string.xm_string_pay_item_price_in_rmb, params.getUnitPriceMoney().valueOfRMBYuan()));
		
		final TextView editText_num = findViewById(R.id.editText_num);
		editText_num.setText(Integer.toString(DEFAULT_NUMS));
		
		
		final TextView textView_rmb = findViewById(R.id.textView_rmb);
		// Initial total is unit price times 300; a 1-yuan item shows 300.
		textView_rmb.setText(params.getUnitPriceMoney().multiply(new BigDecimal(DEFAULT_NUMS)).valueOfRMBYuan().toString());
		
		Button btn_pay = findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPay(params, buyNum, params.getUnitPriceMoney().multiply(new BigDecimal(buyNum)));
			}
		});
		
		editText_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String editNum = editText_num.getText().toString();
					// An empty field counts as 0, so paying then passes quantity 0 and a zero
					// total.
					if ("".equals(editNum)) {
						buyNum = 0;
					} else {
						try {
							// Non-numeric or out-of-int-range text (e.g. "99999999999") throws
							// here. The field is then reset to 300, and that `setText` fires this
							// watcher again, which parses "300" normally.
							buyNum = Integer.valueOf(editText_num.getText().toString());
						} catch (Exception e) {
							buyNum = DEFAULT_NUMS;
							editText_num.setText(Integer.toString(DEFAULT_NUMS));
						}
					}					
				// Recomputed on every edit so the shown total always matches `buyNum`.
				textView_rmb.setText(params.getUnitPriceMoney().multiply(new BigDecimal(buyNum)).valueOfRMBYuan().toString());
			}
		});
		
		Button returnButton = findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling reports failure before `finish`, so the caller learns the result even
				// though no payment ran.
				params.getPayCallBack().onFail("user cancel");
				finish();
			}
		});
		// Called last so subclasses see a fully set-up screen.
		doOnCreate(savedInstanceState);
	}

	abstract void doOnCreate(Bundle savedInstanceState);

	/**
	 * `buyPrice` is already unit price times `buyNum`, the same value the screen shows.
	 */
	abstract void onPay(XMChargeParams params, int buyNum, XMMoney buyPrice);
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		System.out.println("onConfigurationChanged");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
