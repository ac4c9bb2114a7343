/*
 * Horizontal "secured by" footer: a small label, a 5 dp spacer, then a logo, all centred inside a
 * padded relative panel. The logo and its size depend on the account type of the session's result
 * handler. A null handler, a null type or any other type gives the small logo.
 */
package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.fundsource.BankAccount;

public final class SecuredByView extends LinearLayout {
	public SecuredByView(Context ctx) {
		super(ctx);
		Context context = this.getContext();

		RelativeLayout outerPanel = new RelativeLayout(context);
		LayoutParams outerPanelLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		outerPanelLayout.gravity = Gravity.BOTTOM;
		outerPanel.setLayoutParams(outerPanelLayout);
		outerPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		int spacing = DensityUtil.dp(8);
		outerPanel.setPadding(0, spacing, 0, spacing);

		LinearLayout layout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		outerPanel.addView(layout, layoutLP);
		{
			TextView securedByText = new TextView(context);
			securedByText.setGravity(Gravity.TOP | Gravity.RIGHT);
			securedByText.setText(BitmapLoader.getString(R.string.secured_by));
			securedByText.setTextColor(0xFF221F1F);
			securedByText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			layout.addView(securedByText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		{
			LinearLayout iconLayout = new LinearLayout(context);
			// This empty layout only adds 5 dp of horizontal space between the label and the logo.
			layout.addView(iconLayout, DensityUtil.dp(5), RelativeLayout.LayoutParams.WRAP_CONTENT);

			ImageView iconImage = new ImageView(context);
			
			BankAccount ba = SessionState.getInstance().getResultHandler();
			RelativeLayout.LayoutParams logoLP;
			
			// The null checks run first, so an absent handler or type picks the small 64 x 29 dp
			// logo instead of throwing; only the exact matching type gets the 145 x 38 dp logo.
			if (ba == null || ba.getAccountType() == null || !ba.getAccountType().equals("AndroidTApp")) {
				logoLP = new RelativeLayout.LayoutParams(DensityUtil.dp(64),
						DensityUtil.dp(29));
				iconImage.setImageBitmap(BitmapLoader.loadBitmap(R.drawable.logo_small));
			} else {
				logoLP = new RelativeLayout.LayoutParams(DensityUtil.dp(145),
						DensityUtil.dp(38));
				iconImage.setImageBitmap(BitmapLoader.loadBitmap(R.drawable.zooz_androidtap_logo));
			}

			layout.addView(iconImage, logoLP);
		}
		super.addView(outerPanel, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
