/*
 * Builds the whole web dialog in code and hands out each part through getters, so the owner can
 * toggle visibility and wire up clicks without inflating a layout. Children of rootLayout are
 * added in draw order: the web view, then the loading mask, then the error panel, then the close
 * cross. Each later child therefore covers the earlier ones while it is visible. The constructor
 * flag changes only the back view's colour: a translucent dim for a payment view, transparent
 * otherwise.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.view.CircleProgressBar;
import com.garvevio.opensdk.view.CrossView;

/**
 * The web dialog's view, built in code: a back view over the whole screen (a dim backdrop for the
 * payment page) and, centred in a LinearLayout, the root panel holding the web view, the loading
 * spinner, the error panel with its retry button, and the close cross.
 */
public class PaymentViewHolder extends FrameLayout {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * In ARGB, CC is an alpha of 204 out of 255, about 80% black. The loading and error masks
     * share this colour, so the page under them stays faintly visible.
     */
    private static final int MASK_COLOR = Color.parseColor("#CC000000");
    private static final int ACCENT_COLOR = Color.parseColor("#00c6e6");

    private final View backView;
    private final FrameLayout rootLayout;
    private final WebView webView;
    private final FrameLayout pbBar;
    private final LinearLayout layoutError;
    private final TextView tvError;
    private final Button btnRetry;
    private final CrossView close;

    public PaymentViewHolder(Context context, boolean isPaymentView) {
        super(context);
        backView = new View(context);
        // An alpha of 0x66 is 102 out of 255, roughly a 40% dim behind the payment page.
        backView.setBackgroundColor(isPaymentView ? Color.parseColor("#66000000") : Color.TRANSPARENT);
        addView(backView, new LayoutParams(MATCH, MATCH));

        LinearLayout panel = new LinearLayout(context);
        // With a MATCH width the panel fills the row anyway, so this gravity matters only if an
        // owner narrows rootLayout through its LinearLayout params.
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(panel, new LayoutParams(MATCH, MATCH));
        rootLayout = new FrameLayout(context);
        panel.addView(rootLayout, new LinearLayout.LayoutParams(MATCH, MATCH));

        webView = new WebView(context);
        rootLayout.addView(webView, new LayoutParams(MATCH, MATCH));

        pbBar = new FrameLayout(context);
        pbBar.setBackgroundColor(MASK_COLOR);
        // A 40dp spinner, turned into pixels for this screen's density.
        int spinner = SdkUtils.dpToPx(context, 40);
        // CENTER places the spinner in the middle of the full-size mask.
        pbBar.addView(new CircleProgressBar(context), new LayoutParams(spinner, spinner, Gravity.CENTER));
        rootLayout.addView(pbBar, new LayoutParams(MATCH, MATCH));

        layoutError = new LinearLayout(context);
        layoutError.setOrientation(LinearLayout.VERTICAL);
        layoutError.setGravity(Gravity.CENTER);
        layoutError.setBackgroundColor(MASK_COLOR);
        int padding = SdkUtils.dpToPx(context, 16);
        layoutError.setPadding(padding, padding, padding, padding);
        tvError = new TextView(context);
        tvError.setTextColor(Color.WHITE);
        tvError.setGravity(Gravity.CENTER);
        layoutError.addView(tvError);
        btnRetry = new Button(context);
        btnRetry.setText("Retry");
        btnRetry.setTextColor(Color.WHITE);
        btnRetry.setBackground(SdkUtils.createRoundedDrawable(ACCENT_COLOR, SdkUtils.dpToPx(context, 4)));
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the 16dp padding as the gap between the error message and the retry button.
        retryParams.topMargin = padding;
        layoutError.addView(btnRetry, retryParams);
        rootLayout.addView(layoutError, new LayoutParams(MATCH, MATCH));

        close = new CrossView(context);
        int closeSize = SdkUtils.dpToPx(context, 32);
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END);
        // Half the padding, 8dp on every side, keeps the cross clear of the panel's top-right
        // corner.
        closeParams.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        rootLayout.addView(close, closeParams);
    }

    /** The panel; its parent is a LinearLayout, so it takes LinearLayout.LayoutParams. */
    public View getRootLayout() {
        return rootLayout;
    }

    public WebView getWebView() {
        return webView;
    }

    public View getPbBar() {
        return pbBar;
    }

    public View getLayoutError() {
        return layoutError;
    }

    public Button getBtnRetry() {
        return btnRetry;
    }

    public TextView getTvError() {
        return tvError;
    }

    public CrossView getClose() {
        return close;
    }

    public View getBackView() {
        return backView;
    }
}
