/*
 * Lays out a horizontal row: a square icon, then a vertical column with the name above the
 * description, which takes the remaining width. Sizes scale with the screen through UbScreen, and
 * colours come from ConfigReader keys. The three setters only fill the views.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ConfigReader;
import app.core.UbScreen;

/**
 * One row of the permission page: the permission's icon beside its name and description, built
 * in code like the page itself.
 */
public class PermissionItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView desView;

    public PermissionItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        UbScreen ubScreen = UbScreen.getInstance(context);
        // Uses the same scaleByHeight scaling as the 20-unit gap set just below.
        int iconSize = ubScreen.scaleByHeight(80);
        iconView = new ImageView(context);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.rightMargin = ubScreen.scaleByHeight(20);
        addView(iconView, lp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(ConfigReader.getColor("permission_title_color"));
        // The scaled size is given in pixels, hence COMPLEX_UNIT_PX; passing it in the default sp
        // unit would scale it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(context, 44));
        texts.addView(nameView);
        desView = new TextView(context);
        desView.setTextColor(ConfigReader.getColor("permission_des_color"));
        desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(context, 36));
        texts.addView(desView);
        // A width of 0 with weight 1 gives the text column all the width left after the icon, so
        // long descriptions wrap inside the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setNameText(String name) {
        nameView.setText(name);
    }

    public void setDesText(String des) {
        desView.setText(des);
    }

    public void setPermissionIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
