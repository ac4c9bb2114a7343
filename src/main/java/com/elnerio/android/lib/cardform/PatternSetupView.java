/*
 * Lets the user create a security pattern by drawing it twice: the first drawing of at least
 * minPatternSize points is encoded into savedPattern, and a later one is encoded and compared with
 * it. A match stores it through PinStore, sets IS_PIN_SET and shows savedPanel; a mismatch shows
 * incorrectPanel and keeps savedPattern for another try. The constructor only builds the views,
 * while startSession resets the drawings, hides the three overlay panels and attaches the
 * listeners, so it must run before drawings or clicks are handled. Completed drawings post
 * hideRunnable on patternView with a 2000 ms delay; onPause and onDestroy cancel it.
 */
package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.widget.pattern.PatternListener;
import com.elnerio.android.lib.widget.pattern.PatternDisplayMode;
import com.elnerio.android.lib.widget.pattern.PatternView;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.core.TextFormatter;
import com.elnerio.android.lib.data.PinStore;

import java.util.List;

/**
 * View for setting up the security pattern.
 */
public final class PatternSetupView extends LinearLayout implements OnClickListener, PatternListener
{
	/**
	 * Set on helpButton and used both as a switch label in onClick and as the anchor of the body's
	 * BELOW rule. Because it is final and set from a constant, it is a compile-time constant,
	 * which a case label requires.
	 */
	private final int helpId = 31;

	/**
	 * Set on sweetButton; onClick maps this id to leaving checkout.
	 */
	private final int confirmId = 32;

	/**
	 * A single instance is created in the constructor, so removeCallbacks in scheduleHide, onPause
	 * and onDestroy finds and cancels the same posted object.
	 */
	private Runnable hideRunnable;

	TextView instructionsText;
	PatternView patternView;
	LinearLayout redrawPanel;
	LinearLayout savedPanel;
	private LinearLayout incorrectPanel;

	private Button helpButton;
	private Button closeButton;
	private Button sweetButton;

	/**
	 * Last accepted drawing; it stays null until a drawing with at least minPatternSize points
	 * arrives.
	 */
	private List pattern;
	/**
	 * savedPattern holds the encoded first accepted drawing, and while it is empty the next
	 * accepted drawing counts as the first. currentPattern holds the encoded confirming drawing.
	 */
	private String savedPattern, currentPattern;
	/**
	 * Zero until startSession sets it to 4.
	 */
	private int minPatternSize;

	/**
	 * Takes its context from NavigationController, so that must already hold one. The tree is
	 * built as follows: topLayout holds the instructions on the left, the help button on the right
	 * and a body below them. The body holds the footer, the pattern view and three full-size
	 * overlay panels. No listeners are attached here.
	 */
	public PatternSetupView()
	{
		super(NavigationController.getInstance().getContext());

		// Created before any view, so hideRunnable is never null when scheduleHide or the
		// lifecycle methods run.
		hideRunnable = new RefreshRunnable(this);

		Context context = getContext();

	    RelativeLayout topLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		topLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
	    topLayout.setLayoutParams(topLayoutParams);
	    topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    topLayout.setBackgroundDrawable(new WhiteGradientDrawable());

	    final int horizontalMargin = DensityUtil.dp(5);
	    final int verticalMargin = DensityUtil.dp(5);

	    instructionsText = new TextView(getContext());

		RelativeLayout.LayoutParams instructionsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		instructionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		instructionsLayoutParams.setMargins(horizontalMargin, verticalMargin, 0, verticalMargin);

		instructionsText.setPadding(0, DensityUtil.dp(10), 0, 0);
		instructionsText.setText(BitmapLoader.getString(R.string.security_pattern_create_instructions));
		instructionsText.setTextColor(0xff221f1f);
		instructionsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		instructionsText.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.addView(instructionsText, instructionsLayoutParams);

		helpButton = new Button(getContext());

		final int buttonSize = DensityUtil.dp(35);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLayoutParams.setMargins(0, verticalMargin, horizontalMargin, verticalMargin);

		helpButton.setBackgroundDrawable(new GradientButtonDrawable());
		helpButton.setText("?");
		helpButton.setTextColor(Color.WHITE);
		helpButton.setTypeface(Typeface.DEFAULT_BOLD);
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		helpButton.setGravity(Gravity.CENTER);
		helpButton.setId(helpId);
		topLayout.addView(helpButton, buttonLayoutParams);

	    RelativeLayout body = new RelativeLayout(getContext());
	    RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    // The body is positioned relative to the sibling whose id is helpId, so this depends on
	    // helpButton receiving that id before layout.
	    bodyParams.addRule(RelativeLayout.BELOW, helpId);

	    LinearLayout bottomContainer = new LinearLayout(getContext());
	    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    bottomContainer.setGravity(Gravity.CENTER_HORIZONTAL);
	    body.addView(bottomContainer, bottomParams);

	    topLayout.addView(body, bodyParams);

	    bottomContainer.addView(new SecuredByView(getContext()));

	    patternView = new PatternView(getContext());
		// The rules are added after setLayoutParams, but they change the same params object, so
		// they still apply. The addView below has no params argument and uses the ones already set
		// on the view.
		final RelativeLayout.LayoutParams patternViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    patternView.setLayoutParams(patternViewParams);
	    patternViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    patternViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    body.addView(patternView);

	    redrawPanel = new LinearLayout(getContext());
	    redrawPanel.setBackgroundColor(0xaaf9f9f9);
	    redrawPanel.setOrientation(LinearLayout.VERTICAL);
	    redrawPanel.setGravity(Gravity.CENTER);
	    redrawPanel.setPadding(0, 0, 0, DensityUtil.dp(60));
	    // Children added later draw above earlier ones, so the three translucent panels cover
	    // patternView, and incorrectPanel, added last, covers the other two. All three start
	    // visible, which is why startSession hides them.
	    body.addView(redrawPanel, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	    TextView redrawTitle = new TextView(getContext());
	    redrawTitle.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    redrawTitle.setGravity(Gravity.CENTER);
	    redrawTitle.setText(BitmapLoader.getString(R.string.redraw_pattern_title));
	    redrawTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
	    redrawTitle.setTypeface(Typeface.DEFAULT_BOLD);
	    redrawTitle.setTextColor(0xff1fc53a);

	    redrawPanel.addView(redrawTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	    TextView redrawText = new TextView(getContext());
	    redrawText.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    redrawText.setGravity(Gravity.CENTER);
	    redrawText.setText(BitmapLoader.getString(R.string.redraw_pattern_text));
	    redrawText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    redrawText.setTypeface(Typeface.DEFAULT_BOLD);
	    redrawText.setTextColor(0xff1fc53a);

	    RelativeLayout.LayoutParams redrawTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    redrawTextParams.topMargin = DensityUtil.dp(5);

	    redrawPanel.addView(redrawText, redrawTextParams);

	    savedPanel = new LinearLayout(getContext());
	    savedPanel.setBackgroundColor(0xaaf9f9f9);
	    savedPanel.setOrientation(LinearLayout.VERTICAL);
	    savedPanel.setGravity(Gravity.CENTER);
	    savedPanel.setPadding(0, 0, 0, DensityUtil.dp(20));

	    RelativeLayout.LayoutParams savedPanelParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    savedPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    body.addView(savedPanel, savedPanelParams);

	    TextView savedTitle = new TextView(getContext());
	    savedTitle.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    savedTitle.setGravity(Gravity.CENTER);
	    savedTitle.setText(BitmapLoader.getString(R.string.saved_pattern_title));
	    savedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
	    savedTitle.setTypeface(Typeface.DEFAULT_BOLD);
	    savedTitle.setTextColor(0xff1fc53a);

	    savedPanel.addView(savedTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	    TextView savedText = new TextView(getContext());
	    savedText.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    savedText.setGravity(Gravity.CENTER);
	    savedText.setText(BitmapLoader.getString(R.string.saved_pattern_text));
	    savedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    savedText.setTypeface(Typeface.DEFAULT_BOLD);
	    savedText.setTextColor(0xff1fc53a);

	    RelativeLayout.LayoutParams savedTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    savedTextParams.topMargin = DensityUtil.dp(5);

	    savedPanel.addView(savedText, savedTextParams);

	    sweetButton = new Button(getContext());

	    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    buttonParams.topMargin = DensityUtil.dp(35);
	    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

	    final int padding = DensityUtil.dp(20);
		// Only the horizontal padding becomes 20dp; the button's own top and bottom padding is
		// kept.
		sweetButton.setPadding(padding, sweetButton.getPaddingTop(), padding, sweetButton.getPaddingBottom());

	    sweetButton.setBackgroundDrawable(new GradientButtonDrawable());
	    sweetButton.setText(BitmapLoader.getString(R.string.sweet));
	    sweetButton.setTextColor(Color.WHITE);
	    sweetButton.setTypeface(Typeface.DEFAULT_BOLD);
	    sweetButton.setId(confirmId);

	    savedPanel.addView(sweetButton, buttonParams);

	    incorrectPanel = new LinearLayout(getContext());
	    incorrectPanel.setBackgroundColor(0xaaf9f9f9);
	    incorrectPanel.setOrientation(LinearLayout.VERTICAL);
	    incorrectPanel.setGravity(Gravity.CENTER);
	    incorrectPanel.setPadding(0, 0, 0, DensityUtil.dp(60));
	    body.addView(incorrectPanel, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	    TextView incorrectTitle = new TextView(getContext());
	    incorrectTitle.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    incorrectTitle.setGravity(Gravity.CENTER);
	    incorrectTitle.setText(BitmapLoader.getString(R.string.incorrect_pattern_title));
	    incorrectTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
	    incorrectTitle.setTypeface(Typeface.DEFAULT_BOLD);
	    incorrectTitle.setTextColor(0xffff2c00);

	    incorrectPanel.addView(incorrectTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	    TextView incorrectText = new TextView(getContext());
	    incorrectText.setShadowLayer(1.5f, 1.5f, 1.5f, 0xffffffff);
	    incorrectText.setGravity(Gravity.CENTER);
	    incorrectText.setText(BitmapLoader.getString(R.string.incorrect_pattern_text));
	    incorrectText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    incorrectText.setTypeface(Typeface.DEFAULT_BOLD);
	    incorrectText.setTextColor(0xffff2c00);

	    RelativeLayout.LayoutParams incorrectTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    incorrectTextParams.topMargin = DensityUtil.dp(5);

	    incorrectPanel.addView(incorrectText, incorrectTextParams);

	    addView(topLayout);
	}

	/**
	 * Removing before posting restarts the 2000 ms delay on each call instead of queueing a second
	 * run. For example, calls 500 ms apart leave one run, due 2000 ms after the last call. The
	 * parameter shadows the field, and every caller passes that field.
	 */
	private void scheduleHide(PatternView patternView)
	{
		patternView.removeCallbacks(hideRunnable);
		patternView.postDelayed(hideRunnable, 2000);
	}

	/**
	 * Clearing savedPattern makes the next accepted drawing the first of a new pair. Calling this
	 * again restarts setup from scratch. Any hideRunnable that is already posted stays queued.
	 */
	public final void startSession()
	{
		pattern = null;
		savedPattern = null;
		currentPattern = null;
		redrawPanel.setVisibility(View.INVISIBLE);
		savedPanel.setVisibility(View.INVISIBLE);
		incorrectPanel.setVisibility(View.INVISIBLE);
		helpButton.setOnClickListener(this);
		sweetButton.setOnClickListener(this);
		minPatternSize = 4;
		patternView.setOnPatternListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see PatternListener#onPatternComplete(java.util.List)
	 */
	@Override
	public final void onPatternComplete(List pattern)
	{
		// For example, a 3-point drawing against a minimum of 4 is only marked Wrong. Neither
		// pattern nor savedPattern changes, so the user repeats the same step.
		if (pattern.size() < minPatternSize)
		{
			patternView.setDisplayMode(PatternDisplayMode.Wrong);
		}
		else
		{
			this.pattern = pattern;

			// Decides whether this drawing becomes the reference or the confirmation checked
			// against it.
			if (TextFormatter.isEmpty(savedPattern))
			{
				// From here on, drawings are compared by their encoded strings, not by the point
				// lists.
				savedPattern = PatternView.encode(this.pattern);

				(new ShowHideTask(this, redrawPanel)).execute(new Void[0]);
			}
			else
			{
				currentPattern = PatternView.encode(this.pattern);

				// A mismatch leaves savedPattern in place, so only startSession can discard the
				// first drawing; the user keeps retrying against it.
				if (currentPattern.equals(savedPattern))
				{
					// Correct is shown before the save, so a failed save still shows the pattern
					// as correct behind the error dialog.
					patternView.setDisplayMode(PatternDisplayMode.Correct);

					// A failed save shows the default error dialog and stops here, so IS_PIN_SET
					// is not set and savedPanel is not shown.
					try
					{
						(new PinStore(NavigationController.getInstance().getContext(), savedPattern)).save();
					}
					catch (PaymentException e)
					{
						NavigationController.getInstance().showErrorDialog(BitmapLoader.getString(R.string.error_default_message));
						return;
					}

					// Set only after PinStore.save returns without an exception.
					SessionState.getInstance().putValue("IS_PIN_SET", true);

					// The scheduleHide at the end of the method reposts, so one run remains, due
					// 2000 ms after that later call.
					scheduleHide(patternView);

					(new ShowHideTask(this, savedPanel)).execute(new Void[0]);
				}
				else
				{
					// Nothing is reset, so the next drawing is compared with the same
					// savedPattern.
					patternView.setDisplayMode(PatternDisplayMode.Wrong);

					scheduleHide(patternView);

					(new ShowHideTask(this, incorrectPanel)).execute(new Void[0]);
				}
			}
		}

		// Runs on every path but a failed save, including rejected short drawings, so each
		// completed drawing queues the delayed hideRunnable.
		scheduleHide(patternView);
	}

	/**
	 * Cancels the pending hideRunnable so it does not fire after a pause.
	 */
	@Override
	public final void onPause()
	{
		patternView.removeCallbacks(hideRunnable);
	}

	/**
	 * Cancels the pending hideRunnable so it does not fire after destruction.
	 */
	@Override
	public final void onDestroy()
	{
		patternView.removeCallbacks(hideRunnable);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// startSession sets this listener only on sweetButton and helpButton. Any other id matches
		// no case and does nothing.
		switch (v.getId())
		{
			case confirmId:
				// Passes this view so NavigationController can leave checkout from it.
				NavigationController.getInstance().exitCheckout(this);
				break;
			case helpId:
				Context context = getContext();
				// A new dialog and content tree are built on every help click, and nothing here
				// reuses an earlier one.
				final Dialog dialog = new Dialog(context);
				// Android requires window features to be requested before content is set, so this
				// must stay ahead of setContentView.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LinearLayout dialogPanel = new LinearLayout(context);

			    LinearLayout.LayoutParams dialogPanelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				final int margin = DensityUtil.dp(10);
			    dialogPanelLayoutParams.setMargins(margin, margin, margin, margin);
			    dialogPanel.setLayoutParams(dialogPanelLayoutParams);
			    dialogPanel.setGravity(Gravity.CENTER_HORIZONTAL);
			    dialogPanel.setBackgroundDrawable(new WhiteGradientDrawable());
			    dialogPanel.setOrientation(LinearLayout.VERTICAL);
			    final int padding = DensityUtil.dp(5);
			    dialogPanel.setPadding(padding, padding, padding, padding);

			    TextView dialogTitle = new TextView(context);

			    dialogTitle.setText(BitmapLoader.getString(R.string.pattern_create_help_title));
			    dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			    dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
			    dialogTitle.setTextColor(0xff221f1f);
			    dialogPanel.addView(dialogTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			    TextView dialogText = new TextView(context);

			    // Caps the width at 250dp so long help text wraps instead of widening the dialog.
			    dialogText.setMaxWidth(DensityUtil.dp(250));
			    dialogText.setText(BitmapLoader.getString(R.string.pattern_create_help_text));
			    dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			    dialogText.setTextColor(0xff221f1f);

				LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textLayoutParams.topMargin = DensityUtil.dp(5);
			    dialogPanel.addView(dialogText, textLayoutParams);

			    // The field is replaced on every help click, so it refers only to the close button
			    // of the latest dialog.
			    closeButton = new Button(getContext());

			    LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			    closeButtonParams.topMargin = DensityUtil.dp(10);

			    closeButton.setBackgroundDrawable(new GradientButtonDrawable());
			    closeButton.setText(BitmapLoader.getString(R.string.close));
			    closeButton.setTextColor(Color.WHITE);
			    closeButton.setTypeface(Typeface.DEFAULT_BOLD);
				closeButton.setPadding(DensityUtil.dp(20), DensityUtil.dp(5), DensityUtil.dp(20), DensityUtil.dp(5));

			    dialogPanel.addView(closeButton, closeButtonParams);

			    dialog.setContentView(dialogPanel);
			    // A cancelable dialog can also be dismissed with the back key, besides the close
			    // button.
			    dialog.setCancelable(true);
			    closeButton.setOnClickListener(new DismissListener(this, dialog));
			    dialog.show();
			    break;
		}
	}
}
