/*
 * Builds in code the screen shown after checkout: a title with a checkmark, a thank-you text, a
 * remember-me checkbox with its label, a continue image button, an exit button and a secured-by
 * footer. The constructor decides from SessionState what is visible. The remember controls appear
 * only when user details are not already remembered, and the constructor shows the continue button
 * only when details are remembered and no PIN is required. Clicks are dispatched by view id:
 * continue opens screen 3, and exit may store the remember choice through RememberTask before
 * leaving the checkout.
 */
package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.tasks.RememberTask;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.SecurityButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;

public final class ThankYouView extends LinearLayout implements View.OnClickListener {

	private Button exitButton;
	ImageButton continueButton;
	
	private CheckBox rememberCheckBox;
	private TextView rememberText;
	
	/**
	 * Takes its Context from NavigationController, so that controller must hold a context before
	 * this screen is built.
	 */
	public ThankYouView() {
		super(NavigationController.getInstance().getContext());

		TextView title;
		TextView thankYouText;
		RelativeLayout titleLayout;

		LinearLayout.LayoutParams lp;
		Context context = getContext();
		LinearLayout mainLayout = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mainLayout.setLayoutParams(lp);
		mainLayout.setOrientation(VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		mainLayout.setBackgroundDrawable(new WhiteGradientDrawable());

		titleLayout = new RelativeLayout(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// This top margin is 45 raw pixels, while the other sizes here go through DensityUtil.dp.
		lp.topMargin = 45;
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(titleLayout, lp);

		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText(BitmapLoader.getString(R.string.thank_you_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		title.setTextColor(Color.rgb(0x22, 0x1f, 0x1f));
		title.setTypeface(Typeface.DEFAULT_BOLD);

		titleLayout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


		ImageView checkmark = new ImageView(context);
		int width=DensityUtil.dp(28);
		int height=DensityUtil.dp(25);	
		RelativeLayout.LayoutParams checkmarkParams = new RelativeLayout.LayoutParams(width, height);
		// The checkmark sits over the right side of the full-width title row, 35dp in from its
		// edge and centred vertically in it.
		checkmarkParams.rightMargin=DensityUtil.dp(35);
		checkmarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkmarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
		checkmark.setImageBitmap(BitmapLoader.loadBitmap(R.drawable.checkmark));
		titleLayout.addView(checkmark,checkmarkParams); 


		thankYouText = new TextView(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dp(5); 
		lp.bottomMargin = DensityUtil.dp(15);


		thankYouText.setText(BitmapLoader.getString(R.string.thank_you_text));
		thankYouText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		thankYouText.setTextColor(Color.rgb(0x22, 0x1f, 0x1f));
		thankYouText.setGravity(Gravity.CENTER);
		mainLayout.addView(thankYouText,lp);

		LinearLayout rememberLayout = new LinearLayout(context);
		rememberLayout.setGravity(Gravity.CENTER);
		rememberLayout.setOrientation(HORIZONTAL);
		// Uses the addView(view, width, height) overload, so the remember row spans the full width
		// and wraps its height.
		mainLayout.addView(rememberLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);


		rememberCheckBox = new CheckBox(context);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER_HORIZONTAL;
		lp.leftMargin=DensityUtil.dp(5);
		lp.rightMargin=DensityUtil.dp(5);
		rememberLayout.addView(rememberCheckBox,lp);


		rememberText=new TextView(context);
		// Weight 1 lets the label fill the rest of the row after the checkbox and its 5dp side
		// margins.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		lp.rightMargin=DensityUtil.dp(5);
		rememberText.setText(BitmapLoader.getString(R.string.remember_me));
		rememberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rememberText.setTextColor(Color.rgb(0x22, 0x1f, 0x1f));
		rememberText.setGravity(Gravity.LEFT);
		rememberLayout.addView(rememberText, lp);

		continueButton = new ImageButton(context);

		width = DensityUtil.dp(253);
		height = DensityUtil.dp(76);
		LayoutParams continueParams = new LinearLayout.LayoutParams(width,height);
		int margin=DensityUtil.dp(15);
		// Margins of 15dp on the left, top and right, with none below.
		continueParams.setMargins(margin, margin, margin, 0);
		continueParams.gravity=Gravity.CENTER;
		this.continueButton.setBackgroundDrawable(new SecurityButtonDrawable());
		// id of the continue button
		this.continueButton.setId(41);

		mainLayout.addView(continueButton,continueParams);

		LinearLayout exitLayout = new LinearLayout(context);
		exitLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);                 
		// This area and the empty endOfCheckout layout below both have weight 1, so they split the
		// leftover height equally, and bottom gravity puts the exit button at the foot of the
		// first half.
		mainLayout.addView(exitLayout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));                  

		exitButton = new Button(context);

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dp(10);       
		int yPadding = DensityUtil.dp(8);        
		int xPadding = DensityUtil.dp(20);       
		exitButton.setPadding(xPadding, yPadding, xPadding, yPadding);
		exitButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		exitButton.setBackgroundDrawable(new GradientButtonDrawable());
		exitButton.setText(BitmapLoader.getString(R.string.thank_you_exit_button));
		exitButton.setTextColor(Color.WHITE);
		exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		exitButton.setTypeface(Typeface.DEFAULT_BOLD);
		// id of the exit button
		exitButton.setId(42);

		exitLayout.addView(exitButton, lp);

		LinearLayout endOfCheckout = new LinearLayout(context); 
		mainLayout.addView(endOfCheckout, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

		SecuredByView securedByView = new SecuredByView(context);
		mainLayout.addView(securedByView);

		super.addView(mainLayout);
		exitButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		// Continue starts INVISIBLE, keeping its 253x76dp space, and is shown just below only for
		// remembered users with no PIN step.
		this.continueButton.setVisibility(View.INVISIBLE);

		// Remembered users are offered no remember choice, so the hidden checkbox then reports
		// isShown() as false, which onClick uses to skip RememberTask.
		if(SessionState.getInstance().getBoolean("REMEMBER_USER_DETAILS")){
			this.rememberCheckBox.setVisibility(View.INVISIBLE);
			this.rememberText.setVisibility(View.INVISIBLE);
			if(!SessionState.getInstance().getBoolean("IS_PIN_REQUIRED"))
				this.continueButton.setVisibility(View.VISIBLE);
		} else {
			// The listener is attached before setChecked(true), and a CheckBox starts unchecked,
			// so the change to checked reaches RememberCheckListener once during construction.
			this.rememberCheckBox.setOnCheckedChangeListener(new RememberCheckListener(this));
			this.rememberCheckBox.setChecked(true);
		}
	}

	@Override
	public final void onClick(View v) {
		// Dispatches on the ids 41 and 42 set in the constructor; any other id does nothing.
		switch(v.getId()){
		case 41:
			// continue button
			NavigationController.getInstance().showScreen(3, false);
			break;
		case 42:
			// exit button: store the remember choice if it was offered, then leave the checkout
			if(this.rememberCheckBox.isShown())
				try {
					// Runs only when isShown() is true, meaning the checkbox and all its ancestors
					// are visible. A PaymentException it throws is caught and ignored.
					new RememberTask(this.getContext(), this.rememberCheckBox.isChecked()).perform();
				} catch (PaymentException e) {
				}
				// Outside the if statement, so the checkout is left whatever the checkbox state
				// and whether or not RememberTask failed.
				NavigationController.getInstance().exitCheckout(v);
			break;
		}
	}
}
