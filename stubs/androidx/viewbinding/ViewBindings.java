package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * The other class of androidx viewbinding (see ViewBinding): generated bindings, such as
 * permissionx's dialogs, look up their views with it.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first view with that id under one of rootView's children, or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
