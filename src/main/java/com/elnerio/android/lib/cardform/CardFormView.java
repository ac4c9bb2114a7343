/*
 * Builds a card-entry form in code and turns what the user types into a TokenizedCard kept in the
 * session. The constructor only lays out the view tree, and populateForm must run after it to
 * attach listeners, set up the owner-ID field and, in edit mode, refill the fields from the card
 * saved earlier. The month/year picker reports each change through DateListener, which writes
 * expiryMonth and expiryYear and redraws the expiry text. onClick then uses those two fields and
 * the other field texts. It tells the next button, the checkout button and the CVV help button
 * apart by the view ids set here: 22, 23 and 21.
 */
package com.elnerio.android.lib.cardform;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.CardTypeResolver;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.fundsource.CardType;
import com.elnerio.android.lib.fundsource.TokenizedCard;
import com.elnerio.android.lib.fundsource.UserProfile;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.widget.wheel.MonthYearPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Also the click listener for the three buttons that populateForm registers; onClick picks the
 * action from the clicked view's id.
 */
public class CardFormView extends BaseSecureView implements View.OnClickListener {

	static final String TAG = CardFormView.class.getSimpleName();

	/**
	 * Card user credit card number
	 */
	EditText cardNumberField;
	/**
	 * card user ID
	 */
	EditText ownerIdField;
	/**
	 * expiry month/year selection
	 */
	EditText expiryField;
	/**
	 * card cvv code
	 */
	EditText cvvField;
	/**
	 * next button for valid and filed required fields
	 */
	Button nextButton;
	/**
	 * button that indicate support in paypal checkout
	 */
	LinearLayout paypalButton;
	/**
	 * picker for expiry month and year
	 */
	private MonthYearPicker expiryPicker;
	/**
	 * container for the expiry date picker
	 */
	LinearLayout expiryPickerPanel;

	/**
	 * Kept as the picker reports them: the full year (e.g. 2030) and the month 0–11. onClick
	 * passes year - 1900 to new Date(year, month, 1) and edit mode fills the year from
	 * Date.getYear() + 1900.
	 */
	int expiryYear, expiryMonth;
	/**
	 * listener for date change
	 */
	private DateListener dateListener;
	/**
	 * input method manager for handle keyboard hiding
	 */
	InputMethodManager inputMethodManager;
	/**
	 * Replaced by a new button each time the CVV help dialog is opened, so it only refers to the
	 * most recent dialog's button.
	 */
	private Button closeButton;

	/**
	 * Container for expiry date, ID number and CVV
	 */
	private LinearLayout expiryRow;
	private RelativeLayout actionRow;
	private ImageButton helpButton;
	/**
	 * Built in the constructor and reused across Next presses. detectCardType sets its card type,
	 * and onClick fills the rest and stores this same object in the session.
	 */
	private TokenizedCard cardData;
	/**
	 * indicate if save a new card or edit a saved one
	 */
	private boolean editMode;
	/**
	 * indicate if ID number is required
	 */
	boolean ownerIdRequired;
	/**
	 * listener for all form fields
	 */
	private TextWatcher formWatcher = new FormWatcher(this);
	/**
	 * listener for credit card number
	 */
	private TextWatcher cardNumberWatcher = new CardNumberWatcher(this);
	/**
	 * listener for account holder id
	 */
	private TextWatcher ownerIdWatcher = new AccountNumberWatcher(this);


	/**
	 * @param editMode indicate if this view should edit an existing card or add a new one
	 */
	public CardFormView(boolean editMode) {
		// The context comes from the NavigationController singleton, not from a caller, so it must
		// be ready before any form is built.
		super(NavigationController.getInstance().getContext());
		this.editMode = editMode;
		cardData = new TokenizedCard();

		if (expiryPickerPanel != null)
			expiryPickerPanel.removeAllViews();

		// create the screen drawing
		// framing for buttons
		LinearLayout formLayout = new LinearLayout(getContext());
		// Root column, added to this view at the end of the constructor, after all its rows exist.
		// The rows are, top to bottom: header, card number, expiry/ID/CVV, actions, and a bottom
		// area that takes the remaining height.
		formLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		formLayout.setBackgroundDrawable((new WhiteGradientDrawable()));
		formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		formLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout cardholderTextRow = new LinearLayout(getContext());
		cardholderTextRow.setOrientation(LinearLayout.HORIZONTAL);
		cardholderTextRow.setGravity(Gravity.BOTTOM);
		android.widget.LinearLayout.LayoutParams cardholderRowParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cardholderRowParam.topMargin = DensityUtil.dp(10);
		formLayout.addView(cardholderTextRow, cardholderRowParam);

		// please enter card details text
		TextView headerText = new TextView(getContext());
		android.widget.LinearLayout.LayoutParams headerParam = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		headerParam.gravity = Gravity.LEFT;
		headerParam.leftMargin = DensityUtil.dp(10);
		headerParam.rightMargin = DensityUtil.dp(10);
		headerText.setText(BitmapLoader.getString(R.string.please_enter_card_details));
		headerText.setTextColor(0xFF221F1F);
		headerText
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cardholderTextRow.addView(headerText, headerParam);

		// A RelativeLayout row, so the field can be centred vertically with a layout rule.
		RelativeLayout cardNumberRow = new RelativeLayout(getContext());
		LinearLayout.LayoutParams cardNumberRowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cardNumberRowParams.setMargins(DensityUtil.dp(5), DensityUtil.dp(10),
				DensityUtil.dp(5), 0);
		cardNumberRow.setGravity(Gravity.CENTER_VERTICAL);
		formLayout.addView(cardNumberRow, cardNumberRowParams);

		cardNumberField = new EditText(getContext());
		RelativeLayout.LayoutParams cardNumberFieldParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cardNumberFieldParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cardNumberField.setHint(BitmapLoader.getString(R.string.card_number));
		// The length filter caps the number at 16 characters. onClick later takes the last four of
		// whatever is here, so a 16-digit entry gives four digits from positions 12 to 15.
		cardNumberField.setFilters(new InputFilter[] { new LengthFilter(
				16) });
		cardNumberField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				15);
		cardNumberField.setTextColor(0xFF221F1F);
		cardNumberField.setKeyListener(new DigitKeyListener(this));
		cardNumberRow.addView(cardNumberField, cardNumberFieldParams);

		// expiry date row (month & year) + security code (CVV)
		expiryRow = new LinearLayout(getContext());
		expiryRow.setOrientation(LinearLayout.HORIZONTAL);
		// The same padding value goes on the left and the right, so the three fields line up with
		// the card number row above.
		int padding = DensityUtil.dp(5);
		expiryRow.setPadding(padding, 0, padding, 0);
		expiryRow.setGravity(Gravity.CENTER_VERTICAL);
		formLayout.addView(expiryRow, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		expiryField = new EditText(getContext());
		expiryField.setHint(BitmapLoader.getString(R.string.expiration));
		expiryField.setRawInputType(16);
		// Seven characters fit the longest text updateExpiryText writes, for example month 11 and
		// year 2030 gives "12/2030".
		expiryField.setFilters(new InputFilter[] { new LengthFilter(
				7) });
		expiryField.setTextColor(0xFF221F1F);
		expiryField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				12);
		// Width 0 with weights 0.3, 0.43 and 0.27, which add up to 1, splits the row width among
		// expiry, owner ID and CVV in those shares.
		expiryRow.addView(expiryField, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 0.3f));

		// Hint, length limit and key listener are set later in populateForm, since they depend on
		// the session's payment processor.
		ownerIdField = new EditText(getContext());
		ownerIdField.setTextColor(0xFF221F1F);
		ownerIdField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				15);
		ownerIdField.setSingleLine(true);
		expiryRow.addView(ownerIdField, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 0.43f));

		// The CVV field and the help button share this container, so the button can sit on top of
		// the field's right end.
		RelativeLayout cvvContainer = new RelativeLayout(getContext());
		expiryRow.addView(cvvContainer, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 0.27f));

		// CVV field
		cvvField = new EditText(getContext());
		RelativeLayout.LayoutParams cvvFieldParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cvvFieldParams.addRule(RelativeLayout.CENTER_VERTICAL);
		cvvField.setHint(BitmapLoader.getString(R.string.cvv));
		// A CVV is limited to four characters and, through DigitKeyListener, to digits.
		cvvField.setFilters(new InputFilter[] { new LengthFilter(4) });
		cvvField.setTextColor(0xFF221F1F);
		cvvField.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				15);
		cvvField.setSingleLine(true);
		cvvField.setKeyListener(new DigitKeyListener(this));
		cvvContainer.addView(cvvField, cvvFieldParams);

		// security code information button
		helpButton = new ImageButton(getContext());
		int size = DensityUtil.dp(22);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				size, size);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.rightMargin = DensityUtil.dp(10);
		Bitmap helpButtonIcon = BitmapLoader.loadBitmap(R.drawable.info);
		helpButton.setBackgroundDrawable(new BitmapDrawable(helpButtonIcon));
		helpButton.setClickable(true);
		// Id 21 is what onClick matches to open the CVV help dialog.
		helpButton.setId(21);
		helpButton.bringToFront();
		cvvContainer.addView(helpButton, buttonParams);

		actionRow = new RelativeLayout(getContext());
		LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		actionRowParams.setMargins(0, DensityUtil.dp(3), 0, 0);
		actionRow.setPadding(DensityUtil.dp(8), 0, DensityUtil.dp(5), 0);
		formLayout.addView(actionRow, actionRowParams);

		// paypal button
		paypalButton = new LinearLayout(getContext());
		paypalButton.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams payPalLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payPalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paypalButton.setLayoutParams(payPalLayoutParams);
		// Id 23 is what onClick matches to start the checkout task; the layout is clickable only
		// once populateForm registers the listener.
		paypalButton.setId(23);

		// pay with paypal text
		TextView payWithPaypal = new TextView(getContext());
		payWithPaypal.setText(BitmapLoader.getString(R.string.pay_with_paypal));
		payWithPaypal.setTextColor(0xFF221F1F);
		payWithPaypal.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		paypalButton.addView(payWithPaypal);

		ImageView paypalIconLogo = new ImageView(getContext());
		paypalIconLogo.setBackgroundColor(Color.TRANSPARENT);
		Bitmap paypalLogo = BitmapLoader.loadBitmap(R.drawable.paypal);
		paypalIconLogo.setBackgroundDrawable(new BitmapDrawable(paypalLogo));
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				DensityUtil.dp(55), DensityUtil.dp(15));
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		paypalIconLogo.setLayoutParams(imageParams);
		paypalButton.addView(paypalIconLogo);
		actionRow.addView(paypalButton);

		nextButton = new Button(getContext());
		RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextParams.addRule(RelativeLayout.CENTER_VERTICAL);

		int nextButtonPaddingV = DensityUtil.dp(8);
		int nextButtonPaddingH = DensityUtil.dp(15);
		nextButton.setPadding(nextButtonPaddingH, nextButtonPaddingV,
				nextButtonPaddingH, nextButtonPaddingV);
		nextButton.setText(BitmapLoader.getString(R.string.next_button));
		// Id 22 is what onClick matches to save the card and move on.
		nextButton.setId(22);
		nextButton.setBackgroundDrawable(new GradientButtonDrawable());
		nextButton.setTextColor(Color.WHITE);
		nextButton.setTypeface(Typeface.DEFAULT_BOLD);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				17);
		actionRow.addView(nextButton, nextParams);

		RelativeLayout bottomContainer = new RelativeLayout(getContext());
		// Weight 1 gives this container all the height left under the action row. Both the
		// security footer and the picker panel align to its bottom, so the picker covers the
		// footer while it is shown.
		formLayout.addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1f));

		SecuredByView securedBy = new SecuredByView(getContext());
		RelativeLayout.LayoutParams securedByParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		securedByParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomContainer.addView(securedBy, securedByParams);

		expiryPickerPanel = new LinearLayout(getContext());
		RelativeLayout.LayoutParams expiryPickerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		expiryPickerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		expiryPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// One value is assigned to both margins in a single chained statement.
		expiryPickerParams.leftMargin = expiryPickerParams.rightMargin = DensityUtil
				.dp(10);
		expiryPickerPanel.setBackgroundColor(Color.TRANSPARENT);
		expiryPickerPanel.bringToFront();
		// Starts invisible; showExpiryAnimation makes it visible and hideExpiryPicker hides it
		// again.
		expiryPickerPanel.setVisibility(View.INVISIBLE);
		expiryPickerPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		bottomContainer.addView(expiryPickerPanel, expiryPickerParams);

		expiryPicker = new MonthYearPicker(getContext());
		expiryPickerPanel.addView(expiryPicker);
		dateListener = new DateListener(this);
		// From here on each picker change reaches DateListener.onDateChanged, which overwrites
		// expiryMonth and expiryYear and rewrites the expiry field.
		expiryPicker.setListener(dateListener);
		super.addView(formLayout);

		// keyboard manager
		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * default locale if it is one of the supported locales, otherwise en_US
	 */
	static String getSupportedLocale() {
		// Each entry is language_COUNTRY, five characters long, which is what the substring below
		// is compared against.
		String[] locales = { "zh_HK", "zh_TW", "nl_BE", "nl_NL", "en_AU",
				"en_BE", "en_CA", "en_FR", "en_DE", "en_GB", "en_HK", "en_IN",
				"en_JP", "en_MX", "en_NL", "en_PL", "en_SG", "en_ES", "en_CH",
				"en_TW", "en_US", "fr_BE", "fr_CA", "fr_FR", "fr_CH", "de_AT",
				"de_DE", "de_CH", "it_IT", "ja_JP", "es_AR", "es_MX", "es_ES",
				"pl_PL", "pt_BR" };
		ArrayList<String> supportedLocales = new ArrayList<>(
				Arrays.asList(locales));
		String locale = Locale.getDefault().toString();
		// Keeps at most the first five characters of the default locale's string. For example
		// "en_GB" stays "en_GB", while "fr" (only two characters) stays "fr" and is not in the
		// list.
		String shortLocale = locale.substring(0,
				Math.min(locale.length(), 5));
		// Any value not in the list, such as "fr" or "ru_RU", gives "en_US".
		return !supportedLocales.contains(shortLocale) ? "en_US" : shortLocale;
	}

	/**
	 * show the picker view with data
	 */
	static void showExpiryAnimation(CardFormView view) {
		// Made visible before the animation starts, so the slide-in can be seen.
		view.expiryPickerPanel.setVisibility(View.VISIBLE);

		// Passing true makes the fade and the slide share one interpolator. The set starts
		// transparent and one panel height below its place, then ends opaque in place.
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(100);
		set.addAnimation(fade);
		Animation transition = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		transition.setDuration(500);
		set.addAnimation(transition);
		// A layout animation runs on the panel's children (here the picker), and each further
		// child would start a quarter of the animation's length later.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		view.expiryPickerPanel.setLayoutAnimation(controller);
		view.expiryPickerPanel.startLayoutAnimation();

	}

	/**
	 * hide picker view
	 */
	final void hideExpiryPicker() {
		// Hides the panel first, then sets up a layout animation that starts one own height above
		// its place instead of below.
		expiryPickerPanel.setVisibility(View.INVISIBLE);
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(500);
		set.addAnimation(fade);
		Animation transition = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		transition.setDuration(500);
		set.addAnimation(transition);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		expiryPickerPanel.setLayoutAnimation(controller);
		expiryPickerPanel.startLayoutAnimation();
	}

	/**
	 * refresh expired date field with selected data
	 */
	final void updateExpiryText() {
		// The picker month is 0-based, so one is added for display: month 2 and year 2030 give
		// "3/2030".
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(expiryMonth + 1))
				.append("/")
				.append(String.valueOf(expiryYear));
		expiryField.setText(sb);

	}

	/**
	 * Detaches the picker's listeners; it is an override of the base view's hook.
	 */
	@Override
	public final void refresh() {
		expiryPicker.unregisterListeners();
	}

	/**
	 * method that do all required steps to populate the data and save a new
	 * card
	 */
	public final void populateForm() {
		// paypal button setting
		paypalButton.setOnClickListener(this);
		// Next stays disabled here. Only the edit-mode branch below re-enables it in this method.
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		// configure id field
		InputFilter[] maxLength = new InputFilter[1];
		// The processor name picks one of two setups for the owner-ID field: a required numeric ID
		// of up to nine digits with the stored user ID filled in, or an optional ZIP field with no
		// length filter.
		if (SessionState.getInstance().getPaymentConfig().getProcessor()
				.equals("SHVA")) {
			ownerIdRequired = true;
			ownerIdField.setHint(BitmapLoader.getString(R.string.owner_id));
			maxLength[0] = new LengthFilter(9);
			ownerIdField.setFilters(maxLength);
			ownerIdField.setKeyListener(new DigitKeyListener(this));

			// set user id number
			UserProfile userProfile = SessionState.getInstance().getUserProfile();
			// Without a user profile the ID field is left empty for the user to fill in.
			if (userProfile != null) {
				ownerIdField.setText(userProfile.getUserIdNumber());
			}
		} else {
			// ZIP code
			ownerIdRequired = false;
			ownerIdField.setHint(BitmapLoader.getString(R.string.zip_code));
			// This replaces the whole input type with a single flag value and sets no class.
			ownerIdField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		paypalButton.setEnabled(true);

		// fill card details if 'edit' && last used card mode
		if (editMode) {
			// This key is the one onClick writes the card to when Next is pressed, so edit mode
			// reloads that card.
			TokenizedCard savedCard = (TokenizedCard) SessionState
					.getInstance().getValue("EXT_CARD_DETAILS");
			if (savedCard != null) {
				String cardNumber = savedCard.getToken();
				cardNumberField.setText(cardNumber);
				// The text watchers are attached only further down, so setting the text here
				// triggers none of them. The card type has to be detected by calling
				// detectCardType directly.
				detectCardType(cardNumber);

				Date validDate = savedCard.getValidDate();
				// Date.getYear() is years since 1900 and getMonth() is 0–11; the picker and the
				// field take the full year.
				expiryYear = validDate.getYear() + 1900;
				expiryMonth = validDate.getMonth();
				// The picker is set to the saved month and year before the field text is built
				// from the same two fields, so both show the same date.
				expiryPicker.setDate(expiryMonth, expiryYear);
				updateExpiryText();

				ownerIdField.setText(savedCard.getReference());
				// Reference and alias map back to the owner ID and CVV, the same mapping onClick
				// uses when it saves.
				cvvField.setText(savedCard.getAlias());

				// The saved fields are all filled, so Next is enabled at once instead of waiting
				// for edits.
				nextButton.setEnabled(true);

			}
		}

		cardNumberField.setOnFocusChangeListener(new CardNumberFocusListener(
				this));
		ownerIdField
				.setOnFocusChangeListener(new CardNumberFocusListener(this));
		cvvField.setOnFocusChangeListener(new CardNumberFocusListener(this));
		expiryField.setOnFocusChangeListener(new FocusListener(this));

		// All four fields share one form watcher. The card number and owner ID fields also get
		// their own watcher, attached after the shared one.
		cardNumberField.addTextChangedListener(formWatcher);
		expiryField.addTextChangedListener(formWatcher);
		ownerIdField.addTextChangedListener(formWatcher);
		cvvField.addTextChangedListener(formWatcher);
		cardNumberField.addTextChangedListener(cardNumberWatcher);
		ownerIdField.addTextChangedListener(ownerIdWatcher);

		helpButton.setOnClickListener(this);

		// check if paypal is allowed
		if (!SessionState.getInstance().getBoolean("IS_PAYPAL_ACCEPTED")) {
			// INVISIBLE, not GONE, so the button still takes its place in the action row.
			paypalButton.setVisibility(View.INVISIBLE);
		}
		// Besides the focus listener, touching the expiry field is handled by its own listener.
		expiryField.setOnTouchListener(new TouchFocusListener(this));
		// Focus is requested last, after every listener is attached, so the focus listener on the
		// card number field is already in place.
		cardNumberField.requestFocus();
	}

	/**
	 * Determine and update credit card type after card number changes.
	 */
	final CardType detectCardType(String value) {
		// The resolver's result is returned unchanged in every case. Only the branch below decides
		// whether it is stored.
		CardType cardType = CardTypeResolver.resolve(value);

		// A null result leaves cardData's card type as it was.
		if (cardType != null) {
			// Other is returned without being stored, so a type found earlier stays on cardData.
			if (cardType == CardType.Other) {
				return cardType;
			}
			cardData.setCardType(cardType);
		}
		return cardType;
	}

	/**
	 * Every click first hides the expiry picker, then dispatches on the view id. Only ids 21, 22
	 * and 23 are handled; any other id throws a RuntimeException with the localized error text.
	 */
	@Override
	public void onClick(View v) {
		hideExpiryPicker();
		switch (v.getId()) {
		case 22:
			// Field texts are read as they are; this method performs no validation of its own.
			String cardNumber = cardNumberField.getText().toString();
			String cvvString = cvvField.getText().toString();
			String ownerId = ownerIdField.getText().toString();
			// Day 1 of the selected month. The Date constructor takes the year minus 1900 and the
			// 0-based month.
			Date date = new Date(expiryYear - 1900, expiryMonth, 1);

			// fill the token data
			cardData.setToken(cardNumber);
			cardData.setAlias(cvvString);
			cardData.setReference(ownerId);
			cardData.setValidDate(date);
			// Needs at least four characters, otherwise substring throws. For "4111111111111111"
			// it takes positions 12 to 15, which gives "1111".
			cardData.setLastFourDigits(cardNumber.substring(
					cardNumber.length() - 4, cardNumber.length()));
			cardData.finish();

			// save for reference
			SessionState.getInstance().putValue("EXT_CARD_DETAILS",
					cardData);

			// The card is stored in the session before the screen change, so the next screen and a
			// later edit mode can read it.
			NavigationController.getInstance().showScreen(
					6, false);
			break;
		case 23:
			new PayPalCheckoutTask(this).execute();
			break;
		case 21:
			// The keyboard is closed before the dialog is shown. HIDE_NOT_ALWAYS leaves it open if
			// it was forced open.
			inputMethodManager.hideSoftInputFromWindow(cvvField.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);

			// A new dialog is built on each help click; no dialog is kept between clicks.
			Dialog cvvHelpDialog = new Dialog(getContext());
			cvvHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LinearLayout dialogLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams dialogParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int dialogMargin = DensityUtil.dp(10);
			dialogParam.setMargins(dialogMargin, dialogMargin, dialogMargin, dialogMargin);
			dialogLayout.setLayoutParams(dialogParam);
			dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			dialogLayout.setBackgroundDrawable(new WhiteGradientDrawable());
			dialogLayout.setOrientation(LinearLayout.VERTICAL);
			
			int paddingSize = DensityUtil.dp(5);
			dialogLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
			
			TextView headerText = new TextView(getContext());
			headerText.setText(BitmapLoader.getString(R.string.cvv_help_title));
			headerText.setGravity(Gravity.CENTER);
			headerText.setTextColor(0xFF221F1F);
			headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			headerText.setTypeface(Typeface.DEFAULT_BOLD);
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogLayout.addView(headerText, headerParams);
			
			TextView bodyText = new TextView(getContext());
			bodyText.setMaxWidth(DensityUtil.dp(250));
			bodyText.setText(BitmapLoader.getString(R.string.cvv_help));
			bodyText.setTextColor(0xFF221F1F);
			bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogLayout.addView(bodyText, bodyParams);
			
			ImageView cardsImage = new ImageView(getContext());
			Bitmap cardsIcon = BitmapLoader.loadBitmap(R.drawable.cvvcards);
			cardsImage.setImageBitmap(cardsIcon);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtil.dp(201), DensityUtil.dp(146));
			imageParams.topMargin = DensityUtil.dp(10);
			dialogLayout.addView(cardsImage, imageParams);
			
			// The help dialog's layout is a column: bold title, body text at most 250 wide, card
			// picture, then this button.
			this.closeButton = new Button(getContext());
			LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayout.topMargin = DensityUtil.dp(5);
			this.closeButton.setText(BitmapLoader.getString(R.string.close));
			this.closeButton.setTextColor(Color.WHITE);
			this.closeButton.setBackgroundDrawable(new GradientButtonDrawable());
			this.closeButton.setGravity(Gravity.CENTER);
			int padSide = DensityUtil.dp(20);
			// Only the side padding changes; the button keeps its own top and bottom padding.
			this.closeButton.setPadding(padSide, this.closeButton.getPaddingTop(), padSide, this.closeButton.getPaddingBottom());
			dialogLayout.addView(this.closeButton, buttonLayout);
			
			cvvHelpDialog.setContentView(dialogLayout);
			// Cancelable, so the back key also closes the dialog, besides the close button's
			// listener.
			cvvHelpDialog.setCancelable(true);
			
			// The listener gets this view and the dialog it belongs to.
			this.closeButton.setOnClickListener(new RetryClickListener(this, cvvHelpDialog));
			cvvHelpDialog.show(); 
			
			break;
		default:
			// The message comes from the string resources, so it is localized.
			String errorMsg = BitmapLoader.getString(R.string.error);
			throw new RuntimeException(errorMsg);
		}
	}
}
