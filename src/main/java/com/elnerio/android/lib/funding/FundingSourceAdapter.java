/*
 * Builds the rows of a horizontal gallery of funding sources, each a logo with a label below it
 * and a bold red notice centred over it. isAccepted asks the shared SessionState whether the
 * session takes a source: PayPal by a session flag, credit cards by their card type. getView
 * either builds a new RelativeLayout row or reuses a recycled one, points the three view fields at
 * that row's children, and then fills them from the item at that position. Accepted sources get a
 * selection-state background, full opacity and a hidden notice, while others are dimmed and the
 * notice is shown.
 */
package com.elnerio.android.lib.funding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.ui.drawable.SelectionStateDrawable;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.CreditCard;
import com.elnerio.android.lib.fundsource.FundSource;
import com.elnerio.android.lib.fundsource.PayPalSource;

import java.util.List;

public final class FundingSourceAdapter extends
		ArrayAdapter {
	private Context context;
	private ImageView logoView;
	private TextView labelView;
	private TextView statusView;
	
	/**
	 * The text view resource id goes only to ArrayAdapter, because getView builds its own views
	 * and never reads it.
	 */
	public FundingSourceAdapter(Context context, int textViewResId, List items) {
		super(context, textViewResId, items);
	
		this.context = context;
	}
	// Whether the current session accepts this funding source
	public static boolean isAccepted(final FundSource fundSource) {
		// A null source, or any source that is neither PayPal nor a credit card, fails both
		// instanceof tests and counts as not accepted.
		boolean isAccepted=false;
		if (fundSource instanceof PayPalSource) {
			isAccepted = SessionState.getInstance().getBoolean("IS_PAYPAL_ACCEPTED");
		} else if (fundSource instanceof CreditCard) {
			final CardType cardType = ((CreditCard)fundSource).getCardType();
			isAccepted = SessionState.getInstance().hasPaymentMethod(cardType);
		}
		return isAccepted;
	}
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			RelativeLayout rl = new RelativeLayout(getContext());
			v = rl;
			// Layout parameters for the Gallery
			Gallery.LayoutParams rlp = new Gallery.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
			rl.setLayoutParams(rlp);
			
			logoView = new ImageView(getContext());
			// The logo box is 197 by 123 dp, which DensityUtil.dp turns into pixels for the screen
			// density.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dp(197), 
					DensityUtil.dp(123));
			logoView.setLayoutParams(lp);
			// The label's BELOW rule finds the logo by this id, and the children are added as
			// logo, label and status so that the recycled-row branch can fetch them by index 0, 1
			// and 2.
			logoView.setId(1);
			final int dpInPx = DensityUtil.dp(2);
			
			logoView.setPadding(dpInPx, dpInPx, dpInPx, dpInPx);
			
			rl.addView(logoView);
			labelView = new TextView(getContext());
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp2.addRule(RelativeLayout.BELOW, logoView.getId());
	        labelView.setLayoutParams(lp2);
	        labelView.setTextColor(0xFF221F1F);
	        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	        rl.addView(labelView);
	        
	        statusView = new TextView(getContext());
			lp2 = new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
	        statusView.setLayoutParams(lp2);
	        statusView.setText(BitmapLoader.getString(R.string.fs_not_accepted));
	        statusView.setTextColor(0xFFFF0000);
	        statusView.setTypeface(Typeface.DEFAULT_BOLD);
	        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	        rl.addView(statusView);
		} else {
			// A recycled row: write into its own views, not those of the row made last.
			logoView = (ImageView) ((RelativeLayout) v).getChildAt(0);
			labelView = (TextView) ((RelativeLayout) v).getChildAt(1);
			statusView = (TextView) ((RelativeLayout) v).getChildAt(2);
		}
		// A null item leaves the row's views as they were.
		final FundSource fs = (FundSource) super.getItem(position);
		if (fs != null) {
			final Bitmap logo = BitmapLoader.loadBitmap(fs.getIconResId());
			logoView.setImageBitmap(logo);
			if (isAccepted(fs)) {
				logoView.setBackgroundDrawable(new SelectionStateDrawable());
			} else {
				logoView.setBackgroundColor(Color.TRANSPARENT);
			}
			if (fs instanceof CreditCard) {
				// Cards show only their label after a mask, so a label of 1234 reads "**** 1234".
				labelView.setText("**** "+fs.getLabel());
			} else if (fs instanceof PayPalSource) {
				labelView.setText("PayPal");
			}
			
			if (isAccepted(fs)) {
				// Full opacity again for a row that showed a source not accepted.
				logoView.setAlpha(255);
				statusView.setVisibility(View.GONE);
			} else {
				// An alpha of 70 out of 255 leaves the logo at about 27 percent opacity beneath
				// the notice.
				logoView.setAlpha(70);
				statusView.setVisibility(View.VISIBLE);
			}
		}
		
		return v;
	}
	
}
