/*
 * Static helpers that load a color state list or a drawable for a resource id from a given
 * context.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * The RestrictedAPI lint is suppressed for the whole class because getDrawable calls
 * ResourceManagerInternal from androidx.appcompat.widget.
 */
@SuppressLint("RestrictedAPI")
public final class ResourceHelper {

    public static ColorStateList getColorStateList(
            @NonNull Context context, @ColorRes int resId) {
        // ContextCompat resolves the color state list against the context's theme on every API
        // level.
        return ContextCompat.getColorStateList(context, resId);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        // Goes through AppCompat's shared ResourceManagerInternal rather than the context
        // directly, so AppCompat's drawable handling applies; the result may be null.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

}
