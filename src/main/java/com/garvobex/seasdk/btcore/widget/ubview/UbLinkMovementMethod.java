/*
 * Turns touches inside clickable text spans into link clicks. Each touch is mapped to a character
 * offset in the TextView's layout, and the first ClickableSpan covering that offset is looked up.
 * Press selects the span's text, release fires its onClick and clears the selection, and move
 * clears the selection. All three actions also lay a transparent background span over the link's
 * range. Events that hit no span, or any other action, return false without passing the event to
 * the superclass. One shared instance is created on first request and reused.
 */
package com.garvobex.seasdk.btcore.widget.ubview;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class UbLinkMovementMethod extends LinkMovementMethod {


    /**
     * Created on the first call and returned on every later call, so every TextView given this
     * method shares one stateless instance.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new UbLinkMovementMethod();

        return instance;
    }
    /**
     * Declared with the superclass type but only ever holds a UbLinkMovementMethod built by
     * getInstance.
     */
    private static LinkMovementMethod instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = false;
        int action = event.getAction();


        // Cancel, outside and pointer actions skip the lookup and fall through to return false.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE
        ) {
            // Converts view coordinates into layout coordinates. For example, a touch at x = 120
            // with 16 px of left padding and scrollX 0 becomes 104, so the offset lookup sees
            // text-space positions.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range at off returns every span covering that character. When several
            // overlap, only the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                    // The click runs before the selection is cleared, so onClick still sees the
                    // link's text selected from the earlier press.
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                            buffer.getSpanStart(link[0]), buffer
                                    .getSpanEnd(link[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                            buffer.getSpanStart(link[0]), buffer
                                    .getSpanEnd(link[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Selects exactly the span's text while the finger is down, which the
                    // framework draws as the pressed-link highlight.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                            buffer.getSpanStart(link[0]), buffer
                                    .getSpanEnd(link[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                }
                // Reached only when a span was found, so the event is consumed for all three
                // actions over a link.
                handled = true;
            }
        }

        return handled;
    }


}
