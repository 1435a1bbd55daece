/*
 * Finds a view by id below a root, excluding the root itself, by searching each direct child's
 * subtree in order and returning the first match; a non-ViewGroup root gives null.
 */
package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewFinder {
    @Nullable
    public static <T extends View> T findDescendantById(View root, @IdRes int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup parent = (ViewGroup) root;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            T view = child.findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
