/*
 * Gives every RecyclerView item the same bottom gap, in pixels, and leaves the other three sides
 * of the offset rectangle untouched.
 */
package ui.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int bottomOffset;

    public ItemSpacingDecoration(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomOffset;
    }
}
