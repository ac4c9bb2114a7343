/*
 * Pattern check screen that stands between choosing a fund source and paying. The constructor
 * builds a header row with a help button, then a viewport holding the pattern grid under three
 * stacked translucent overlays (pay, wrong, blocked). reset() must run before use, since only it
 * hides the overlays and attaches the click and pattern listeners. A completed pattern is encoded
 * and checked by a server request. Success reveals the pay overlay; failures count up until the
 * blocked overlay appears. The pay button then sends either a tokenized-card or a fund-source
 * payment, built from the stored pattern, amount, currency and request id.
 */
package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.core.SecureStorage;
import com.elnerio.android.lib.core.TextFormatter;
import com.elnerio.android.lib.fundsource.FundSource;
import com.elnerio.android.lib.fundsource.TokenizedCard;
import com.elnerio.android.lib.request.CheckPatternRequest;
import com.elnerio.android.lib.request.FundSourcePaymentRequest;
import com.elnerio.android.lib.request.ServerRequest;
import com.elnerio.android.lib.request.TokenizedCardPaymentRequest;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.widget.pattern.PatternDisplayMode;
import com.elnerio.android.lib.widget.pattern.PatternListener;
import com.elnerio.android.lib.widget.pattern.PatternView;

import java.util.List;
import java.util.UUID;

public class PatternPaymentView extends LinearLayout implements View.OnClickListener, PatternListener {
	static final String TAG = PatternPaymentView.class.getSimpleName();
	/**
	 * With a limit of 2, failures with wrongAttempts at 0 and 1 show the wrong overlay, and the
	 * third failure (wrongAttempts 2) shows the blocked one.
	 */
	private final int maxWrongAttempts = 2;
	/**
	 * These ids are compile-time constants because onClick uses them as switch case labels, which
	 * Java requires to be constant expressions.
	 */
	private final int helpButtonId = 70;
	private final int payButtonId = 71;
	private final int forgotButtonId = 72;
	PatternView patternView;
	LinearLayout payPanel;
	Button payButton;
	private LinearLayout wrongPanel;
	private LinearLayout blockedPanel;
	private Button forgotButton;
	private Button closeButton;
	/**
	 * One shared runnable instance, so removeCallbacks in scheduleReset, onPause and onDestroy can
	 * cancel exactly what was posted.
	 */
	private Runnable clearPatternTask = new ResetRunnable(this);
	/**
	 * Encoded form of the last pattern that passed the size check, whether or not the server
	 * accepted it; the pay request sends it.
	 */
	private String pattern;
	private int wrongAttempts;
	private int minPatternSize;
	private Button helpButton;
	private double payAmount;
	private String currencyCode;
	/**
	 * Generated once per view, so repeated pay taps on the same screen reuse the same request id.
	 */
	private String requestId;

	public PatternPaymentView() {
		super(NavigationController.getInstance().getContext());
		// Amount and currency are read from the session only here, so later session changes are
		// not seen by this view.
		payAmount = SessionState.getInstance().getDouble("PAY_AMOUNT");
		currencyCode = SessionState.getInstance().getString("CURRENCY_CODE");
		requestId = UUID.randomUUID().toString();
		// Construct the GUI.
		Context ctx = getContext();
		RelativeLayout mainPanel = new RelativeLayout(ctx);
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		mainPanel.setLayoutParams(p);
		mainPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		mainPanel.setBackgroundDrawable(new WhiteGradientDrawable());
		int margin = DensityUtil.dp(5);
		int top = DensityUtil.dp(5);
		// Text bar + Help button.
		{
			TextView instructionText = new TextView(ctx);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			p2.setMargins(margin, top, 0, top);
			int topPadding = DensityUtil.dp(10);
			instructionText.setPadding(0, topPadding, 0, 0);
			instructionText.setText(BitmapLoader.getString(R.string.security_pattern_create_instructions));
			instructionText.setTextColor(0xFF221F1F);
			instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			instructionText.setGravity(Gravity.CENTER_VERTICAL);
			mainPanel.addView(instructionText, p2);

			helpButton = new Button(ctx);
			int buttonSize = DensityUtil.dp(35);
			RelativeLayout.LayoutParams helpButtonLP = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
			helpButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			helpButtonLP.setMargins(0, top, margin, top);
			helpButton.setBackgroundDrawable(new GradientButtonDrawable());
			helpButton.setText("?");
			helpButton.setTextColor(Color.WHITE);
			helpButton.setTypeface(Typeface.DEFAULT_BOLD);
			helpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			helpButton.setGravity(Gravity.CENTER);
			helpButton.setId(helpButtonId);

			mainPanel.addView(helpButton, helpButtonLP);
		}

		// View port - pattern + pay, wrong, blocked.
		RelativeLayout viewportPanel = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams viewportPanelLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Anchors the viewport under the header row through the help button's id, which is set
		// before the button is added.
		viewportPanelLP.addRule(RelativeLayout.BELOW, helpButtonId);
		{
			LinearLayout securedByLayout = new LinearLayout(ctx);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			securedByLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			viewportPanel.addView(securedByLayout, p2);
			mainPanel.addView(viewportPanel, viewportPanelLP);

			// The "secured by" logo.
			securedByLayout.addView(new SecuredByView(ctx));
		}

		patternView = new PatternView(ctx);
		RelativeLayout.LayoutParams patternViewLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		patternView.setLayoutParams(patternViewLP);
		// The rules still apply even though they are added after setLayoutParams, because the view
		// holds this same params object.
		patternViewLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		patternViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewportPanel.addView(patternView);
		// The pay button panel.
		payPanel = new LinearLayout(ctx);
		// The 0xAA alpha keeps the grid faintly visible behind each overlay. All three overlays
		// fill the viewport and are added after the pattern view, so they draw above it.
		payPanel.setBackgroundColor(0xAAF9F9F9);
		payPanel.setOrientation(LinearLayout.VERTICAL);
		payPanel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		int bottomPadding = DensityUtil.dp(40);
		payPanel.setPadding(0, 0, 0, bottomPadding);
		viewportPanel.addView(payPanel, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		{
			payButton = new Button(ctx);
			RelativeLayout.LayoutParams payButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int paddingHoriz = DensityUtil.dp(40);
			int paddingVert = DensityUtil.dp(10);
			payButton.setPadding(paddingHoriz, paddingVert, paddingHoriz, paddingVert);
			payButton.setBackgroundDrawable(new GradientButtonDrawable());
			payButton.setText(BitmapLoader.getString(R.string.pay_now));
			payButton.setTextColor(Color.WHITE);
			payButton.setTypeface(Typeface.DEFAULT_BOLD);
			payButton.setId(payButtonId);
			payPanel.addView(payButton, payButtonLP);
		}
		// The wrong pattern panel.
		wrongPanel = new LinearLayout(ctx);
		wrongPanel.setBackgroundColor(0xAAF9F9F9);
		wrongPanel.setOrientation(LinearLayout.VERTICAL);
		wrongPanel.setGravity(Gravity.CENTER);
		bottomPadding = DensityUtil.dp(60);
		wrongPanel.setPadding(0, 0, 0, bottomPadding);
		RelativeLayout.LayoutParams wrongPanelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		wrongPanelLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		viewportPanel.addView(wrongPanel, wrongPanelLayout);
		{
			TextView tv = new TextView(ctx);
			tv.setShadowLayer(1.5f, 1.5f, 1.5f, 0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setText(BitmapLoader.getString(R.string.incorrect_pattern_title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFFFF2C00);
			wrongPanel.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv = new TextView(ctx);
			tv.setShadowLayer(1.5f, 1.5f, 1.5f, 0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setText(BitmapLoader.getString(R.string.incorrect_pattern_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFFFF2C00);
			RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textLP.topMargin = DensityUtil.dp(5);
			wrongPanel.addView(tv, textLP);
		}
		// The blocked pattern panel.
		blockedPanel = new LinearLayout(ctx);
		blockedPanel.setBackgroundColor(0xAAF9F9F9);
		blockedPanel.setOrientation(LinearLayout.VERTICAL);
		blockedPanel.setGravity(Gravity.CENTER);
		bottomPadding = DensityUtil.dp(60);
		blockedPanel.setPadding(0, 0, 0, bottomPadding);
		viewportPanel.addView(blockedPanel, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		{
			TextView tv = new TextView(ctx);
			tv.setShadowLayer(1.5f, 1.5f, 1.5f, 0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setText(BitmapLoader.getString(R.string.incorrect_pattern_title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFFFF2C00);
			blockedPanel.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv = new TextView(ctx);
			tv.setShadowLayer(1.5f, 1.5f, 1.5f, 0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setText(BitmapLoader.getString(R.string.blocked_pattern_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFFFF2C00);
			RelativeLayout.LayoutParams textLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textLP.topMargin = DensityUtil.dp(5);
			blockedPanel.addView(tv, textLP);
		}
		forgotButton = new Button(ctx);
		RelativeLayout.LayoutParams forgotButtonLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		forgotButtonLP.bottomMargin = DensityUtil.dp(42);
		forgotButtonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		forgotButtonLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int horizontalPadding = DensityUtil.dp(20);
		forgotButton.setPadding(horizontalPadding, forgotButton.getPaddingTop(), horizontalPadding, forgotButton.getPaddingBottom());
		forgotButton.setBackgroundDrawable(new GradientButtonDrawable());
		forgotButton.setText(BitmapLoader.getString(R.string.forgot_pattern_dialog_title));
		forgotButton.setTextColor(Color.WHITE);
		forgotButton.setTypeface(Typeface.DEFAULT_BOLD);
		forgotButton.setId(forgotButtonId);
		// The forgot button lives inside the blocked overlay, so it can only be reached once that
		// overlay is shown.
		blockedPanel.addView(forgotButton, forgotButtonLP);
		super.addView(mainPanel);
	}

	/**
	 * Cancels any pending clear before posting, so only one clear runs, 2000 ms after the latest
	 * call.
	 */
	private void scheduleReset(PatternView pv) {
		pv.removeCallbacks(clearPatternTask);
		pv.postDelayed(clearPatternTask, 2000L);
	}

	/**
	 * Also restores the 4-point minimum and clears the stored pattern, so nothing from an earlier
	 * attempt can be paid with.
	 */
	public final void reset() {
		wrongAttempts = 0;
		payPanel.setVisibility(LinearLayout.INVISIBLE);
		wrongPanel.setVisibility(LinearLayout.INVISIBLE);
		blockedPanel.setVisibility(LinearLayout.INVISIBLE);
		helpButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		// The pay button starts disabled; nothing in this class re-enables it.
		payButton.setEnabled(false);
		forgotButton.setOnClickListener(this);
		pattern = null;
		minPatternSize = 4;
		patternView.setOnPatternListener(this);
	}

	@Override
	public final void onPatternComplete(List pattern) {
		// A pattern that is too short, for example 3 points against the minimum of 4, is only
		// marked wrong. It is not counted as an attempt and no clear is scheduled.
		if (pattern.size() < minPatternSize) {
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			return;
		}

		this.pattern = PatternView.encode(pattern);

		try {
			CheckPatternRequest checkPattern = new CheckPatternRequest(NavigationController.getInstance().getContext(), this.pattern);
			// Acceptance is signalled by send() returning normally; a PaymentException is treated
			// as a rejected pattern.
			checkPattern.send();
		} catch (PaymentException e) {
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
			scheduleReset(patternView);

			// The counter is compared before it is incremented, which gives the sequence traced at
			// maxWrongAttempts.
			if (wrongAttempts < maxWrongAttempts)
				new DelayedHideTask(this, wrongPanel).execute();
			else {
				new DelayedHideTask(this, blockedPanel).execute();
			}
			wrongAttempts++;

			return;
		}

		// Only a normal return from the check reaches this point, so the pay overlay is shown only
		// for an accepted pattern.
		patternView.setDisplayMode(PatternDisplayMode.Correct);
		scheduleReset(patternView);
		new DelayedHideTask(this, payPanel).execute();
	}

	@Override
	public final void onPause() {
		patternView.removeCallbacks(clearPatternTask);
	}

	@Override
	public final void onDestroy() {
		patternView.removeCallbacks(clearPatternTask);
	}

	@Override
	public void onClick(View view) {
		// Only the three ids set in the constructor are expected here; any other view id throws.
		switch (view.getId()) {
		case helpButtonId: {
			Context ctx = getContext();
			final LinearLayout layout = new LinearLayout(ctx);
			LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			int margin = DensityUtil.dp(10);
			layoutLP.setMargins(margin, margin, margin, margin);
			layout.setLayoutParams(layoutLP);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setBackgroundDrawable(new WhiteGradientDrawable());
			layout.setOrientation(LinearLayout.VERTICAL);
			int padding = DensityUtil.dp(5);
			layout.setPadding(padding, padding, padding, padding);
			TextView tv = new TextView(ctx);
			tv.setText(BitmapLoader.getString(R.string.pattern_check_help_title));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(0xFF221F1F);
			layout.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv = new TextView(ctx);
			tv.setMaxWidth(DensityUtil.dp(250));
			tv.setText(BitmapLoader.getString(R.string.pattern_check_help_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(0xFF221F1F);
			LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p2.topMargin = DensityUtil.dp(5);
			layout.addView(tv, p2);
			// A new help dialog and close button are built on every help tap, and the closeButton
			// field always points at the latest one.
			closeButton = new Button(ctx);
			LayoutParams closeButtonLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closeButtonLP.topMargin = DensityUtil.dp(10);
			closeButton.setBackgroundDrawable(new GradientButtonDrawable());
			closeButton.setText(BitmapLoader.getString(R.string.close));
			closeButton.setTextColor(Color.WHITE);
			closeButton.setTypeface(Typeface.DEFAULT_BOLD);
			int verticalPadding = DensityUtil.dp(5);
			int horizontalPadding = DensityUtil.dp(20);
			closeButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			layout.addView(closeButton, closeButtonLP);
			final Dialog helpDialog = new Dialog(ctx);
			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			helpDialog.setContentView(layout);
			helpDialog.setCancelable(true);
			closeButton.setOnClickListener(new DismissClickListener(this, helpDialog));
			helpDialog.show();
			break;
		}
		case payButtonId:
			FundSource fs = (FundSource) SessionState.getInstance().getValue("SELECTED_FUND_SOURCE");

			// An empty stored private key ends the flow with an error and reset, and no request is
			// built.
			if (TextFormatter.isEmpty(SecureStorage.get("PRIVATE_KEY")))
				NavigationController.getInstance().showErrorDialogAndReset(BitmapLoader.getString(R.string.external_sto_unavailable));
			else {
				ServerRequest req;
				// A tokenized card sends its token, alias, valid date and reference. Any other
				// fund source sends only its id. Both carry the pattern, amount, currency and
				// request id.
				if (fs instanceof TokenizedCard) {
					TokenizedCard card = (TokenizedCard) fs;

					Context ctx = NavigationController.getInstance().getContext();
					req = new TokenizedCardPaymentRequest(ctx, card.getToken(), card.getAlias(), card.getValidDate(), card.getReference(), pattern, payAmount, currencyCode, requestId);
				} else {
					Context ctx = NavigationController.getInstance().getContext();
					req = new FundSourcePaymentRequest(ctx, pattern, payAmount, currencyCode, fs.getFundSourceId(), requestId);
				}

				// The request is not sent on the UI thread; ExtCardLoadTask executes it.
				ExtCardLoadTask task = new ExtCardLoadTask(this, getContext());
				task.execute(new ServerRequest[] { req });
			}
			break;
		case forgotButtonId:
			// Moves to navigation screen 2, passing false as the second argument.
			NavigationController.getInstance().showScreen(2,
					false);
			break;
		default:
			throw new RuntimeException(BitmapLoader.getString(R.string.error));
		}
	}
}
