/*
 * Singleton that owns the checkout activity's on-screen flow. attachActivity installs a
 * PaymentSummaryView as the content view. showScreen swaps the footer layout's children for a
 * freshly built view chosen by an integer screen code. Every code shown is pushed onto
 * screenStack, and the code on top decides whether the footer flips on the way in. The same object
 * builds modal error dialogs and tears the flow down in exitCheckout. attachActivity must run
 * before anything else, since layout, activity and inputMethodManager stay null until then.
 */
package com.elnerio.android.lib.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.graphics.animation.FlipAnimation;
import com.elnerio.android.lib.cardform.BaseSecureView;
import com.elnerio.android.lib.cardform.CardFormView;
import com.elnerio.android.lib.cardform.PatternPaymentView;
import com.elnerio.android.lib.cardform.PatternSetupView;
import com.elnerio.android.lib.cardform.PaymentMethodView;
import com.elnerio.android.lib.cardform.PaymentSummaryView;
import com.elnerio.android.lib.cardform.ThankYouView;

import java.util.Stack;

public final class NavigationController {

    /**
     * Created lazily by getInstance and held in a static field, so screenStack and the other
     * fields carry over between attachActivity calls unless exitCheckout clears them.
     */
    private static NavigationController instance = null;

    private PaymentSummaryView layout = null;

    private InputMethodManager inputMethodManager = null;

    private CheckoutActivity activity = null;

    private TextView errorMessageView = null;

    private Button closeButton = null;

    /**
     * Raw Stack of Integer screen codes with the newest on top; showScreen pushes only after
     * building, so peek inside its switch still returns the previous screen.
     */
    private Stack screenStack = new Stack();

    /**
     * Stays -1 until the first showScreen call; afterwards it holds the last code passed in, even
     * one that matched no case.
     */
    private int currentScreen = -1;

    private NavigationController() {
    }

    public static NavigationController getInstance() {
        if (instance == null)
            instance = new NavigationController();
        return instance;
    }

    /**
     * Rotates the footer by deg around its centre over 500 ms, decelerating, and fillAfter keeps
     * the end state once the animation finishes; the pivot is read from the footer's current width
     * and height.
     */
    private void animateFlip(int deg) {
        FlipAnimation flipAnimation = new FlipAnimation(deg,
                layout.getFooterLayout().getWidth() / 2.0f, layout
                        .getFooterLayout().getHeight() / 2.0f);
        flipAnimation.setDuration(500);
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new DecelerateInterpolator());
        layout.getFooterLayout().startAnimation(flipAnimation);
    }

    /**
     * Builds a new dialog body on each call and, as a side effect, reassigns errorMessageView and
     * closeButton, so callers must use those fields after this returns and before the next call.
     */
    private View buildErrorView() {
        LinearLayout insideLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams insideLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        int margin = DensityUtil.dp(10);
        insideLayoutParams.setMargins(margin, margin, margin, margin);
        insideLayout.setLayoutParams(insideLayoutParams);
        insideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        insideLayout.setBackgroundDrawable(new WhiteGradientDrawable());
        insideLayout.setOrientation(LinearLayout.VERTICAL);
        margin = DensityUtil.dp(5);
        insideLayout.setPadding(margin, margin, margin, margin);
        // The top row holds the alert icon and the bold title, the message text below it is capped
        // at dp(250) wide, and the Close button comes last.
        LinearLayout topLayout = new LinearLayout(activity);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER);
        insideLayout.addView(topLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView alertImg = new ImageView(activity);
        alertImg.setImageBitmap(BitmapLoader.loadBitmap(R.drawable.error_icon));
        topLayout.addView(alertImg, new LinearLayout.LayoutParams(DensityUtil
                .dp(27), DensityUtil.dp(27)));
        TextView topText = new TextView(activity);
        topText.setText(BitmapLoader.getString(R.string.error));
        topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        topText.setTextColor(0xFF221F1F);
        topText.setTypeface(Typeface.DEFAULT_BOLD);
        topText.setGravity(Gravity.LEFT);
        topLayout.addView(topText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        errorMessageView = new TextView(activity);
        errorMessageView.setMaxWidth(DensityUtil.dp(250));
        LinearLayout.LayoutParams middleTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        middleTextParams.topMargin = DensityUtil.dp(5);
        errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        errorMessageView.setTextColor(0xFF221F1F);
        insideLayout.addView(errorMessageView, middleTextParams);
        closeButton = new Button(activity);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtil.dp(10);
        margin = DensityUtil.dp(20);
        int verticalPadding = DensityUtil.dp(10);
        closeButton
                .setPadding(margin, verticalPadding, margin, verticalPadding);
        closeButton.setText("Close");
        closeButton.setBackgroundDrawable(new GradientButtonDrawable());
        closeButton.setTextColor(Color.WHITE);
        insideLayout.addView(closeButton, buttonParams);
        return insideLayout;
    }

    /**
     * clearFields only reaches the CardFormView built for code 2. Codes other than 2, 3, 4, 6 and
     * 7 still empty the footer, set currentScreen and get pushed, which leaves a blank footer.
     */
    public final void showScreen(int screen, boolean clearFields) {
        // Each outgoing BaseSecureView gets refresh() here; after removeAllViews they would no
        // longer be found as children.
        int screenCount = layout.getFooterLayout().getChildCount();
        for (int i = 0; i < screenCount; i++) {
            View view = layout.getFooterLayout().getChildAt(i);
            if (view instanceof BaseSecureView)
                ((BaseSecureView) view).refresh();
        }
        layout.getFooterLayout().removeAllViews();
        // Set before the switch, so getCurrentScreen already returns the new code while the views
        // below are built.
        currentScreen = screen;
        switch (currentScreen) {
        case 2:
            CardFormView cardFormScreen = new CardFormView(clearFields);
            cardFormScreen.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layout.getFooterLayout().addView(cardFormScreen);
            cardFormScreen.populateForm();
            // Flip rules: entering 2 from 6 turns +180; entering 3 from 4, 4 from 6 and 6 from 2
            // turns -180; other transitions and screen 7 switch with no animation. The emptiness
            // check avoids EmptyStackException from peek.
            if (!screenStack.empty()
                    && ((Integer) screenStack.peek()).intValue() == 6) {
                animateFlip(180);
            }
            break;
        case 3:
            PatternSetupView patternScreen = new PatternSetupView();
            patternScreen.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layout.getFooterLayout().addView(patternScreen);
            patternScreen.startSession();
            if (!screenStack.empty()
                    && ((Integer) screenStack.peek()).intValue() == 4) {
                animateFlip(-180);
            }
            break;
        case 4:
            ThankYouView thankYouScreen = new ThankYouView();
            thankYouScreen.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layout.getFooterLayout().addView(thankYouScreen);
            if (!screenStack.empty()
                    && ((Integer) screenStack.peek()).intValue() == 6)
                animateFlip(-180);
            break;
        case 6:
            PaymentMethodView paymentMethodScreen = new PaymentMethodView();
            paymentMethodScreen.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layout.getFooterLayout().addView(paymentMethodScreen);
            if (!screenStack.isEmpty()
                    && ((Integer) screenStack.peek()).intValue() == 2)
                animateFlip(-180);
            break;
        case 7:
            PatternPaymentView patternPaymentScreen = new PatternPaymentView();
            patternPaymentScreen.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            layout.getFooterLayout().addView(patternPaymentScreen);
            patternPaymentScreen.reset();
            break;
        }
        // The value is autoboxed to Integer, which the (Integer) casts on peek above rely on.
        screenStack.push(currentScreen);
    }

    /**
     * Clears session state, hides the soft keyboard using currentView's window token, empties the
     * footer and the screen history, and finishes the activity; currentScreen keeps its last
     * value.
     */
    public final void exitCheckout(View currentView) {
        SessionState.getInstance().clearState();
        inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(),
                0);
        layout.getFooterLayout().removeAllViews();
        // With the history empty, the next showScreen plays no flip, because every flip needs a
        // previous code on the stack.
        screenStack.removeAllElements();
        activity.finish();
    }

    /**
     * Creates a new PaymentSummaryView on every call without touching screenStack, and sets it as
     * the activity's full-size content view.
     */
    public final void attachActivity(CheckoutActivity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.layout = new PaymentSummaryView();
        activity.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Order matters here: setContentView(buildErrorView()) must run before errorMessageView and
     * closeButton are used, because that call creates them. Close only dismisses the dialog, and
     * because the dialog is cancelable the back key also dismisses it.
     */
    public final void showErrorDialog(String message) {
        Dialog errorDialog = new Dialog(activity);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(buildErrorView());
        errorDialog.setCancelable(true);
        errorMessageView.setText(message);
        closeButton.setOnClickListener(new DismissListener(this, errorDialog));
        errorDialog.show();
    }

    public final PaymentSummaryView getLayout() {
        return layout;
    }

    /**
     * Shows the same dialog as showErrorDialog, but Close also returns to screen 2 without
     * clearing fields; cancelling with the back key dismisses without navigating.
     */
    public final void showErrorDialogAndReset(String message) {
        Dialog errorDialog = new Dialog(activity);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(buildErrorView());
        errorDialog.setCancelable(true);
        errorMessageView.setText(message);
        closeButton.setOnClickListener(new DismissAndNavigateListener(this,
                errorDialog));
        errorDialog.show();
    }

    public final Context getContext() {
        return activity;
    }

    /**
     * An empty item list in SessionState opens screen 2, otherwise screen 6; on an empty stack
     * neither plays a flip.
     */
    public final void showInitialScreen() {
        showScreen(SessionState.getInstance().getItems().isEmpty() ? 2 : 6,
                false);
    }

    public final int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Returns the live stack rather than a copy, so callers that push or pop change the flip
     * decisions in showScreen.
     */
    public final Stack getScreenStack() {
        return screenStack;
    }

}
