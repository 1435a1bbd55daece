/*
 * Builds a full-screen permission page: a bold title, a list of permission items filled by
 * PermissionAdapter, a block explaining denial with an HTML description, and an OK button.
 * Children are placed with RelativeLayout rules that refer to the small ids 1 to 4.
 * applyLayoutSizes picks widths, heights and margins from the orientation, the screen's aspect
 * ratio and the item count. buildLayout calls it last, and onConfigurationChanged calls it again.
 * Pressing OK removes the page from its parent and then calls the listener.
 */
package com.garvobex.seasdk.btcore.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.seasdk.btcore.R;

import java.util.List;
import java.util.Map;

import adapter.PermissionAdapter;
import app.core.ConfigReader;
import app.core.UbScreen;
import ui.spacing.ItemSpacingDecoration;

@Deprecated
public class PermissionView extends RelativeLayout {

    /**
     * Called after the OK button has removed the page from its parent.
     */
    public interface OnConfirmListener {

        void onConfirm();
    }

    private OnConfirmListener listener;

    private List<Map<String, String>> items;
    private TextView titleView;
    private RecyclerView permissionList;
    private RelativeLayout denyContainer;
    private TextView denyTitleView;
    private Button okButton;

    /**
     * itemCount is set once in the constructor. The other fields are written by applyLayoutSizes
     * and stay 0 until its first call.
     */
    int itemCount;
    int listWidth;
    int listHeight;
    int titleMarginTop;
    int titleMarginBottom;
    int denyMarginTop;
    int denyMarginBottom;
    int okMarginTop;
    int okWidth;
    int okHeight;

    public PermissionView(Context context, List<Map<String, String>> items,
            OnConfirmListener listener) {
        super(context);
        this.items = items;
        // items must be non-null. Its size is read only here, and applyLayoutSizes works from this
        // count.
        this.itemCount = items.size();
        this.listener = listener;
        buildLayout();
    }

    private void buildLayout() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.bg_permission_page);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // block prevent pass-through
            }
        });
        UbScreen ubScreen = UbScreen.getInstance(getContext());

        // The content block wraps its height and is centered in the page, so a short list leaves
        // the block in the middle of the screen.
        RelativeLayout content = new RelativeLayout(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setLayoutParams(lp);
        addView(content);


        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        // The BELOW and ALIGN_LEFT rules refer to ids 1 to 4. RelativeLayout resolves them among
        // siblings, so each id only needs to be distinct within its parent.
        titleView.setId(1);
        titleView.setTextColor(ConfigReader.getColor("permission_title_color"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(getContext(), 60));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setText(ConfigReader.getString("permission_tv_title"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(lp);
        content.addView(titleView);

        permissionList = new RecyclerView(getContext());
        permissionList.setId(2);
        // listWidth and listHeight are still 0 here. applyLayoutSizes runs at the end and
        // overwrites these params with real values.
        lp = new LayoutParams(listWidth, listHeight);
        lp.addRule(RelativeLayout.BELOW, 1);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        permissionList.setLayoutParams(lp);
        content.addView(permissionList);
        // The row spacing passed in is 18 design units scaled by screen height.
        permissionList.addItemDecoration(new ItemSpacingDecoration(ubScreen.scaleByHeight(18)));
        permissionList.setLayoutManager(new LinearLayoutManager(getContext()));
        permissionList.setAdapter(new PermissionAdapter(getContext(), items));

        denyContainer = new RelativeLayout(getContext());
        lp = new LayoutParams(listWidth, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, 2);
        // Sharing the list's left edge and width keeps the deny block in the same column as the
        // list.
        lp.addRule(RelativeLayout.ALIGN_LEFT, 2);
        denyContainer.setLayoutParams(lp);
        content.addView(denyContainer);

        denyTitleView = new TextView(getContext());
        denyTitleView.setClickable(false);
        denyTitleView.setId(3);
        denyTitleView.setPadding(0, 0, 0, 0);
        denyTitleView.setTextColor(ConfigReader.getColor("permission_des_color"));
        denyTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(getContext(), 40));
        denyTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        denyTitleView.setText(ConfigReader.getString("permission_deny_tv_title"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        denyTitleView.setLayoutParams(lp);
        denyContainer.addView(denyTitleView);

        TextView denyDescView = new TextView(getContext());
        denyDescView.setClickable(false);
        denyDescView.setId(4);
        denyDescView.setPadding(0, 0, 0, 0);
        denyDescView.setTextColor(ConfigReader.getColor("permission_des_color"));
        denyDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(getContext(), 36));
        // The configured description is parsed as HTML, so markup in that string is rendered
        // rather than shown as text.
        denyDescView.setText(Html.fromHtml(ConfigReader.getString("permission_deny_tv_des")));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, 3);
        lp.addRule(RelativeLayout.ALIGN_LEFT, 3);
        denyDescView.setLayoutParams(lp);
        denyContainer.addView(denyDescView);

        okButton = new Button(getContext());
        okButton.setPadding(0, 0, 0, 0);
        okButton.setBackgroundResource(ConfigReader.getDrawableId("btn_permission_img"));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(getContext(), 40));
        okButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        okButton.setTextColor(ConfigReader.getColorStateList("bt_text_color_selector"));
        okButton.setText(ConfigReader.getString("btn_permission_ok"));
        lp = new LayoutParams(okWidth, okHeight);
        // The button sits inside denyContainer, below the description (id 4), and is centered
        // across the container's width.
        lp.addRule(RelativeLayout.BELOW, 4);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okButton.setLayoutParams(lp);
        denyContainer.addView(okButton);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(PermissionView.this);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // This runs after every child exists, so the early return in applyLayoutSizes is skipped
        // and the real sizes replace the zeros.
        applyLayoutSizes();
    }

    /**
     * Works in two phases: the sizing fields are always recomputed, then they are written into the
     * children's existing LayoutParams unless titleView is still null.
     */
    public void applyLayoutSizes() {
        UbScreen ubScreen = UbScreen
                .getInstance(getContext());
        boolean isLandscape = UbScreen
                .getInstance(getContext()).isLandscape(getContext());
        if (isLandscape) {
            // In landscape the list takes 90% of the long side. With 3 or more items its height is
            // fixed at 46% of the short side and extra rows scroll; otherwise it wraps. For
            // example, a 2400 by 1080 screen gives a width of 2160 and, for 3 items, a height of
            // 496.
            listWidth = (int) (ubScreen.getLongSide() * 0.9);
            if (itemCount >= 3) {
                listHeight = (int) (ubScreen.getShortSide() * 0.46);
            } else {
                listHeight = LayoutParams.WRAP_CONTENT;
            }
            titleMarginTop = 0;
            titleMarginBottom = ubScreen.scaleByHeight(30);
            denyMarginTop = 0;
            denyMarginBottom = ubScreen.scaleByHeight(16);
            okMarginTop = ubScreen.scaleByHeight(20);
            okWidth = ubScreen.scaleByHeight(374);
            okHeight = ubScreen.scaleByHeight(94);
        } else {
            listWidth = (int) (ubScreen.getShortSide() * 0.9);
            // Multiplying by 1f forces floating-point division. A 2340 by 1080 screen gives about
            // 2.17, so maxItems is 6 and the fixed height is 2340 × 0.66 = 1544. A 1920 by 1080
            // screen gives about 1.78, so maxItems is 5 and the height is 1190.
            double ratio = ubScreen.getLongSide() * 1f / ubScreen.getShortSide();
            int maxItems;
            int fixedHeight;
            // Thresholds are tested from the largest down, so each screen falls into the first
            // band it reaches. Taller screens allow more wrapped rows and a larger share of the
            // long side.
            if (ratio >= 1.9) {
                maxItems = 6;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.66);
            } else if (ratio >= 1.7) {
                maxItems = 5;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.62);
            } else if (ratio >= 1.6) {
                maxItems = 4;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.56);
            } else if (ratio >= 1.5) {
                maxItems = 4;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.52);
            } else if (ratio >= 1.4) {
                maxItems = 3;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.5);
            } else {
                maxItems = 3;
                fixedHeight = (int) (ubScreen.getLongSide() * 0.48);
            }
            // Strictly more than maxItems, unlike the landscape branch's 3 or more.
            if (itemCount > maxItems) {
                // On the 2340 by 1080 screen, 7 items fix the list at 1544 so it scrolls, while 6
                // items let it wrap.
                listHeight = fixedHeight;
            } else {
                listHeight = LayoutParams.WRAP_CONTENT;
            }
            titleMarginTop = 0;
            titleMarginBottom = ubScreen.scaleByHeight(40);
            denyMarginTop = 0;
            denyMarginBottom = ubScreen.scaleByHeight(20);
            okMarginTop = ubScreen.scaleByHeight(30);
            // The button size is the same in both orientations, and both of its sides scale by
            // height, so its proportions hold.
            okWidth = ubScreen.scaleByHeight(374);
            okHeight = ubScreen.scaleByHeight(94);
        }
        if (titleView == null) {
            return;
        }
        // Existing params are changed in place, so the RelativeLayout rules added in buildLayout
        // survive. setLayoutParams then requests a new layout.
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.setMargins(0, titleMarginTop, 0, titleMarginBottom);
        titleView.setLayoutParams(lp);


        lp = (LayoutParams) permissionList.getLayoutParams();
        lp.width = listWidth;
        lp.height = listHeight;
        permissionList.setLayoutParams(lp);

        lp = (LayoutParams) denyContainer.getLayoutParams();
        // Only the width is updated; the deny block keeps its WRAP_CONTENT height.
        lp.width = listWidth;
        denyContainer.setLayoutParams(lp);

        lp = (LayoutParams) denyTitleView.getLayoutParams();
        lp.setMargins(0, denyMarginTop, 0, denyMarginBottom);
        denyTitleView.setLayoutParams(lp);

        lp = (LayoutParams) okButton.getLayoutParams();
        lp.setMargins(0, okMarginTop, 0, 0);
        lp.width = okWidth;
        lp.height = okHeight;
        okButton.setLayoutParams(lp);
    }

    /**
     * A rotation reruns applyLayoutSizes, which switches between the landscape and portrait rules.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayoutSizes();
    }

}
