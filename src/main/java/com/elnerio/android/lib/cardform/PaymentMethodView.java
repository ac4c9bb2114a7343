/*
 * Builds, entirely in code, the screen where the user picks how to pay: a label counting the
 * available fund sources, an add-card button, a Gallery of those sources, a pay button and a
 * secured-by footer. The constructor reads the amount, currency and stored fund-source list from
 * SessionState, and puts an externally supplied card or PayPal source at the front of that list.
 * Clicks are dispatched by view id. The add-card button opens screen 2. The pay button either
 * builds one payment request from the selection and the external source and runs it through
 * CardSaveTask, or stores the selection and opens screen 7 when a PIN is required.
 */
package com.elnerio.android.lib.cardform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.funding.FundingSourceAdapter;
import com.elnerio.android.lib.fundsource.FundSource;
import com.elnerio.android.lib.fundsource.PayPalSource;
import com.elnerio.android.lib.fundsource.TokenizedCard;
import com.elnerio.android.lib.request.FundSourcePaymentRequest;
import com.elnerio.android.lib.request.PaymentRequest;
import com.elnerio.android.lib.request.TokenizedCardPaymentRequest;
import com.elnerio.android.lib.tasks.CardValidateTask;
import com.elnerio.android.lib.ui.drawable.AddButtonDrawable;
import com.elnerio.android.lib.ui.drawable.GradientButtonDrawable;
import com.elnerio.android.lib.ui.drawable.WhiteGradientDrawable;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.SecureStorage;
import com.elnerio.android.lib.core.TextFormatter;

import java.util.List;
import java.util.UUID;

/**
 * 
 * View that holds {@link TokenizedCard} and {@link PayPalSource} within {@link Gallery}
 * 
 *
 */
public class PaymentMethodView extends LinearLayout implements View.OnClickListener{

    Button payButton;
    private ImageButton addCardButton;
    static final String TAG = PaymentMethodView.class.getSimpleName();
    
    FundingSourceAdapter adapter;
    private ItemSelectionListener selectionListener;
    private TokenizedCard cardDetails;
    private PayPalSource paypalDetails;
    private Gallery fundSourceGallery;
    private TextView selectionLabel;
    /**
     * Amount and currency are read once, when the view is built, so a later change in SessionState
     * does not reach requests made from this view.
     */
    private double amount = SessionState.getInstance().getDouble("PAY_AMOUNT");
    private String currency = SessionState.getInstance().getString("CURRENCY_CODE");
    /**
     * Generated once per view instance, so every request built by repeated pay taps on the same
     * view carries the same id.
     */
    private String requestId = UUID.randomUUID().toString();

    
    /**
     * Takes its Context from NavigationController rather than from a parameter, so that controller
     * must hold a context before this screen is constructed.
     */
    public PaymentMethodView() {
        super(NavigationController.getInstance().getContext());

        LinearLayout layout;

        LinearLayout.LayoutParams params;

        Context context = getContext();
        LinearLayout masterLayout = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        masterLayout.setLayoutParams(params);
        masterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        masterLayout.setOrientation(VERTICAL);
        masterLayout.setBackgroundDrawable(new WhiteGradientDrawable());

        layout = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One 10dp margin on all four sides of the header row that holds the label and the
        // add-card button.
        int margins = DensityUtil.dp(10);
        params.setMargins(margins, margins, margins, margins);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        masterLayout.addView(layout, params);



        selectionLabel = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Weight 1 lets the label take all header width not used by the fixed 47x45dp add-card
        // button, which pushes that button to the right edge.
        params.weight = 1;
        selectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        selectionLabel.setTextColor(Color.rgb(0x22, 0x1f, 0x1f));
        layout.addView(selectionLabel,params);



        addCardButton = new ImageButton(context);
        // id of the add card button
        addCardButton.setId(61);
        addCardButton.setBackgroundDrawable(new AddButtonDrawable());

        int width = DensityUtil.dp(47);
        int height = DensityUtil.dp(45);
        layout.addView(addCardButton,new LinearLayout.LayoutParams(width,height));

        fundSourceGallery = new Gallery(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fundSourceGallery.setFadingEdgeLength(DensityUtil.dp(20));
        fundSourceGallery.setSpacing(DensityUtil.dp(20));
        // The same id 63 is passed to FundingSourceAdapter when the adapter is created below.
        fundSourceGallery.setId(63);

        masterLayout.addView(fundSourceGallery,params);


        payButton = new Button(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp(15);
        payButton.setText(BitmapLoader.getString(R.string.pay_now));
        this.payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.payButton.setGravity(Gravity.CENTER);
        int xPadding = DensityUtil.dp(50);
        int yPadding = DensityUtil.dp(10);
        payButton.setPadding(xPadding,yPadding,xPadding,yPadding);
        payButton.setBackgroundDrawable(new GradientButtonDrawable());
        payButton.setTextColor(Color.WHITE);
        payButton.setTypeface(Typeface.DEFAULT_BOLD);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // id of the pay button
        payButton.setId(62);

        masterLayout.addView(payButton,params);

        SecuredByView securedByView = new SecuredByView(context);
        securedByView.setGravity(Gravity.BOTTOM);
        // Weight 1 gives the footer the vertical space left after the other rows, and bottom
        // gravity puts its content at the foot of that space.
        masterLayout.addView(securedByView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));


        super.addView(masterLayout);

        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);    
        addCardButton.setOnClickListener(this);
        // The pay button starts disabled, and nothing in this constructor enables it, even when
        // the list has items.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);


        // The list returned by SessionState is changed in place below by remove and add, not
        // copied.
        List<FundSource> items = SessionState.getInstance().getItems();
        cardDetails = (TokenizedCard)SessionState.getInstance().getValue("EXT_CARD_DETAILS");
        paypalDetails = (PayPalSource)SessionState.getInstance().getValue("EXT_PAYPAL_DETAILS");

        // With no external card and no external PayPal source the user may add a card; otherwise
        // the button is hidden but still takes its space, because it is INVISIBLE, not GONE.
        if( cardDetails == null && paypalDetails == null){
            addCardButton.setVisibility(View.VISIBLE);
        } else {
            addCardButton.setVisibility(View.INVISIBLE);
            // A disabled first entry is dropped so that the external source takes slot 0 instead:
            // for example, [disabled X, A, B] with an external card C becomes [C, A, B]. When both
            // external sources exist, only the card is inserted.
            if(!items.isEmpty() && items.get(0).isDisabled())
                items.remove(0);
            if(cardDetails != null)
                items.add(0, cardDetails);
            else if(paypalDetails != null)
                items.add(0, paypalDetails);
        }
        // When a PIN step follows, the pay button is labelled as a next button instead.
        if(SessionState.getInstance().getBoolean("IS_PIN_REQUIRED")){
            payButton.setText(BitmapLoader.getString(R.string.next_button));
        }
        // The count is the list size after the edits above, followed by "):", so with three items
        // the label ends in "3):".
        selectionLabel.setText(BitmapLoader.getString(R.string.select_payment_method) + items.size() + "):");

        adapter = new FundingSourceAdapter(getContext(),fundSourceGallery.getId(), items);
        fundSourceGallery.setAdapter(adapter);   
        // The listener receives this view, so it can reach the package-visible payButton and
        // adapter fields.
        selectionListener   = new ItemSelectionListener(this);
        fundSourceGallery.setOnItemSelectedListener(selectionListener);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by the ids 61 and 62 set in the constructor. The Gallery, with id
        // 63, gets no click listener here.
        if(v.getId() == 61){
            // add card button
            NavigationController.getInstance().showScreen(2, false);
        } else if(v.getId() == 62){
            // pay button
            String privateKey = SecureStorage.get("PRIVATE_KEY");
            // The error is shown only when all three are absent: no stored private key, no
            // external card and no external PayPal source.
            if(TextFormatter.isEmpty(privateKey)&& cardDetails == null && paypalDetails == null){
                NavigationController.getInstance().showErrorDialog(BitmapLoader.getString(R.string.external_sto_unavailable));
            } else {
                FundSource selectedItem = (FundSource)fundSourceGallery.getSelectedItem();
                // The PIN screen is skipped when no PIN is required, when the selection is any
                // TokenizedCard, or when it equals the external PayPal source. Any other selection
                // goes to the else branch.
                if(!SessionState.getInstance().getBoolean("IS_PIN_REQUIRED") || selectedItem instanceof TokenizedCard || (paypalDetails != null && paypalDetails.equals(selectedItem))){
                    PaymentRequest task;
                    Context ctx = NavigationController.getInstance().getContext();
                        // Only an external card is validated: the test is an external card and
                        // either (no external PayPal and first time) or (no private key).
                        if(cardDetails != null && (paypalDetails == null && SessionState.getInstance().getBoolean("IS_FIRST_TIME") || TextFormatter.isEmpty(privateKey))){
                        // For example, an external card with no external PayPal on a first visit
                        // is validated even when a private key is stored. With a stored key on a
                        // later visit, the same card falls to the else branch and is charged as a
                        // tokenized card.
                        task=new CardValidateTask(ctx, cardDetails.getToken(), cardDetails.getAlias(), cardDetails.getValidDate(), cardDetails.getCardHolderName(),cardDetails.getReference(), amount, this.currency, requestId);
                    } else {
                        // Whenever an external card exists, the request is built from that card's
                        // fields, not from the gallery selection; only when there is no external
                        // card is the selected fund source's id used.
                        if(cardDetails != null)
                            task=new TokenizedCardPaymentRequest(ctx, cardDetails.getToken(), cardDetails.getAlias(), cardDetails.getValidDate(), cardDetails.getReference(), null, amount, this.currency,requestId);
                        else
                            task=new FundSourcePaymentRequest(ctx,null, amount, this.currency, selectedItem.getFundSourceId(), requestId);
                    }
                    // Exactly one request is handed to CardSaveTask, together with this view and
                    // its context.
                    new CardSaveTask(this,getContext()).execute(new PaymentRequest[] { task });
                } else {
                    // a PIN is required for this fund source: ask for it first
                    SessionState.getInstance().putValue("SELECTED_FUND_SOURCE", selectedItem);
                    // The selection is stored first, so it is already in SessionState by the time
                    // screen 7 is shown.
                    NavigationController.getInstance().showScreen(7, false);
                }
            }
        }
    }
}
