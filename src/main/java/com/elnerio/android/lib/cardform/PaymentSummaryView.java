/*
 * Builds a fixed-size payment dialog in code and fills its title bar from session data. The
 * constructor nests a full-size backdrop, a container and a bordered slate. The slate holds the
 * title bar, an empty frame and a footer, and a close button and a sandbox badge sit over it on
 * the container. Callers put their own content in getFooterLayout and call setPayment to fill in
 * the logo, name and amount and to show or hide the badge.
 */
package com.elnerio.android.lib.cardform;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.BitmapLoader;
import com.elnerio.android.lib.core.DensityUtil;
import com.elnerio.android.lib.core.NavigationController;
import com.elnerio.android.lib.core.ServerClient;
import com.elnerio.android.lib.core.TextFormatter;
import com.elnerio.android.lib.fundsource.PosInfo;

/**
 * Payment panel with a title bar showing the point-of-sale logo, name and amount,
 * a footer area and a sandbox badge.
 */
public final class PaymentSummaryView extends LinearLayout {

    /**
     * Stays empty until callers add to it through getFooterLayout.
     */
    private RelativeLayout footerLayout;
    private ImageView sandboxBadge;
    private ImageView iconView;
    private TextView titleView;
    private TextView amountView;

    /**
     * The context comes from the NavigationController singleton, so that controller must already
     * hold one when this view is built.
     */
    public PaymentSummaryView() {
        super(NavigationController.getInstance().getContext());
        LinearLayout topLayout = new LinearLayout(getContext());
        // Filling the parent and centring its content puts the fixed-size container in the middle
        // of this view.
        topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        topLayout.setBackgroundColor(0xAA000000);
        topLayout.setGravity(Gravity.CENTER);
        RelativeLayout containerLayout = new RelativeLayout(getContext());
        // The container is 310 x 455 dp and the slate is 292 x 436 dp, leaving (310 - 292) / 2 = 9
        // dp at each side, so the corner close button and the badge overlap the slate's edge.
        ViewGroup.LayoutParams bgLayout = new ViewGroup.LayoutParams(DensityUtil.dp(310), DensityUtil.dp(455));
        topLayout.addView(containerLayout, bgLayout);
        LinearLayout paymentSlateLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams paymentSlateLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp(292), DensityUtil.dp(436));
        paymentSlateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        paymentSlateLayout.setOrientation(VERTICAL);
        // Both stops are equal, so the slate body is one flat colour and its visible outline comes
        // from the 5 dp stroke and the rounded corners.
        GradientDrawable slateBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x00000000});
        slateBackground.setShape(GradientDrawable.RECTANGLE);
        slateBackground.setStroke(DensityUtil.dp(5), 0xFFFFFFFF);
        slateBackground.setCornerRadius(DensityUtil.dp(5));
        paymentSlateLayout.setBackgroundDrawable(slateBackground);
        containerLayout.addView(paymentSlateLayout, paymentSlateLayoutParams);
        RelativeLayout barLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barLayoutParams.height = DensityUtil.dp(45);
        barLayoutParams.setMargins(DensityUtil.dp(5), DensityUtil.dp(5), DensityUtil.dp(5), 0);
        GradientDrawable titleBarBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF09A5D4, 0xFF1C6DAD});
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded by 3 dp.
        titleBarBackground.setCornerRadii(new float[]{DensityUtil.dp(3), DensityUtil.dp(3), DensityUtil.dp(3), DensityUtil.dp(3), 0, 0, 0, 0});
        barLayout.setBackgroundDrawable(titleBarBackground);
        paymentSlateLayout.addView(barLayout, barLayoutParams);
        iconView = new ImageView(getContext());
        iconView.setId(1); // Needed for title layout parameters
        // The 50 dp icon box is taller than the 45 dp bar it is centred in; the padding spaces it
        // from the edge and from the title.
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp(50), DensityUtil.dp(50));
        iconView.setPadding(DensityUtil.dp(5), 0, DensityUtil.dp(10), 0);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barLayout.addView(iconView, iconLayoutParams);
        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF ties the title to the icon by id, while the amount is pinned on its own to the
        // bar's right edge.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        barLayout.addView(titleView, titleLayoutParams);
        amountView = new TextView(getContext());
        final RelativeLayout.LayoutParams amountLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountView.setPadding(0, 0, DensityUtil.dp(10), 0);
        amountView.setTextColor(0xFFFFFFFF);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        amountView.setTypeface(Typeface.DEFAULT_BOLD);
        amountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        amountLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barLayout.addView(amountView, amountLayoutParams);
        // Nothing is added to this frame here; with its 10 dp side margins it sits between the
        // title bar and the footer.
        LinearLayout frame = new LinearLayout(getContext());
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(DensityUtil.dp(10), 0, DensityUtil.dp(10), 0);
        paymentSlateLayout.addView(frame, frameLayoutParams);
        footerLayout = new RelativeLayout(getContext());
        ViewGroup.LayoutParams footerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerLayout.setPadding(DensityUtil.dp(5), 0, DensityUtil.dp(5), DensityUtil.dp(5));
        paymentSlateLayout.addView(footerLayout, footerLayoutParams);
        ImageButton closeButton = new ImageButton(getContext());
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp(24), DensityUtil.dp(24));
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // As a background, the bitmap is stretched to the 24 dp box rather than drawn at its own
        // size.
        closeButton.setBackgroundDrawable(new BitmapDrawable(BitmapLoader.loadBitmap(R.drawable.close_btn)));
        closeButton.bringToFront();
        closeButton.setOnClickListener(new ViewClickListener(this));
        // Because it is added after the slate, the button is drawn over the slate at the
        // container's top-right corner.
        containerLayout.addView(closeButton, closeButtonLayoutParams);
        sandboxBadge = new ImageView(getContext());
        RelativeLayout.LayoutParams sandboxBadgeParams = new RelativeLayout.LayoutParams(DensityUtil.dp(175), DensityUtil.dp(175));
        sandboxBadgeParams.leftMargin = DensityUtil.dp(8);
        sandboxBadgeParams.bottomMargin = DensityUtil.dp(10);
        sandboxBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        sandboxBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sandboxBadge.setImageBitmap(BitmapLoader.loadBitmap(R.drawable.sandbox));
        sandboxBadge.bringToFront();
        // Added last, so the badge is drawn above the slate in the bottom-left corner.
        containerLayout.addView(sandboxBadge, sandboxBadgeParams);
        super.addView(topLayout);
    }

    public final RelativeLayout getFooterLayout() {
        return footerLayout;
    }

    /**
     * posInfo must be non-null, since its id and app name are read.
     */
    public final void setPayment(final PosInfo posInfo) {
        // The amount comes from session state rather than from posInfo, and it is formatted
        // together with the session's currency code.
        String price = TextFormatter.formatPrice(SessionState.getInstance().getDouble("PAY_AMOUNT"),
                SessionState.getInstance().getString("CURRENCY_CODE"));
        amountView.setText(price);
        // The logo is fetched by point-of-sale id through the ServerClient singleton and scaled by
        // DensityUtil before display.
        final Bitmap logo = ServerClient.getInstance().loadPosSmallLogo(posInfo.getPosId());
        iconView.setImageBitmap(DensityUtil.scaleBitmap(logo));
        titleView.setText(posInfo.getAppName());
        if (SessionState.getInstance().getBoolean("IS_SANDBOX")) {
            // ImageView.setAlpha takes 0 to 255, so 100 leaves the badge about 39 percent opaque;
            // bringToFront then moves it above its siblings again.
            sandboxBadge.setAlpha(100);
            sandboxBadge.bringToFront();
        } else {
            // Hidden, but the badge still takes up its space in the layout.
            sandboxBadge.setVisibility(View.INVISIBLE);
        }
    }
}
