package listener;

import java.util.Map;

/**
 * Receives a page's nativeBridge.postMessage by its _action (get, go, post, call), with its
 * _target, its _cb (the page's callback name) and the whole message.
 */
public interface ActionListener {
    void getAction(String target, String callback, Map<String, Object> data);

    void goAction(String target, String callback, Map<String, Object> data);

    void postAction(String target, String callback, Map<String, Object> data);

    void callAction(String target, String callback, Map<String, Object> data);
}
