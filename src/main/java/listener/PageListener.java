package listener;

import java.util.Map;

/**
 * Told of what a bridge page does to itself: back, close, a page change.
 */
public interface PageListener {
    void onStateChanged(boolean state, String message);

    void onClose();

    boolean interceptAction(String action, Map<String, Object> params);

    /**
     * The page asks to go back. True when handled here; false lets the view go back in its
     * history.
     */
    default boolean onBack(String callback, Map<String, Object> params) {
        return false;
    }

    default void onPageChanged(boolean isEnd, String backCb) {
    }
}
