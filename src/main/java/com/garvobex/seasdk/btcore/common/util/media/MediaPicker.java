/*
 * Opens the system picker for an image or video and reports the chosen Uri, or a cancel, to one
 * listener. pick stores the listener, subscribes the singleton to the event bridge once, and
 * starts the activity with the media type's code as the request code. Activity results come back
 * as lifecycle events on the main thread and are matched back to a media type by that code. On a
 * match the picker unsubscribes first, then passes the result intent to the handler for that type.
 * Only one listener is held, so a second pick before a result replaces the first listener.
 */
package com.garvobex.seasdk.btcore.common.util.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import event.EventBridge;
import event.LifecycleEvent;
import app.core.Logger;
import media.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPicker {

    private Listener listener;
    /**
     * Keeps register and unregister balanced, so repeated picks subscribe once and an unregister
     * with nothing registered does nothing.
     */
    private boolean registered;

    /**
     * Opens the system picker for type; listener hears the picked Uri, or the cancel, when the
     * activity result comes back on the bus.
     */
    public void pick(Activity activity, MediaType type, Listener listener) {
        this.listener = listener;
        if (!registered) {
            EventBridge.register(this);
            registered = true;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(type.getMimeType());
        // The type code doubles as the request code; onActivityResult turns it back into a
        // MediaType and ignores results whose code maps to none.
        activity.startActivityForResult(intent, type.getTypeCode());
    }

    private void unregister() {
        if (!registered) {
            return;
        }

        EventBridge.unregister(this);
        registered = false;
    }

    private void handleImageResult(Intent data) {
        final Listener listener = this.listener;
        if (listener == null) {
            return;
        }

        // A null result intent is reported as a cancel; resultCode plays no part in choosing
        // between cancel and picked.
        if (data == null) {
            listener.onCancel();
            return;
        }

        listener.onMediaPicked(data.getData());
    }

    private void handleVideoResult(Intent data) {
        final Listener listener = this.listener;
        if (listener == null) {
            return;
        }

        if (data == null) {
            listener.onCancel();
            return;
        }

        listener.onMediaPicked(data.getData());
    }

    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // With no listener the method returns before unregistering, so the bus subscription stays
        // in place.
        if (listener == null) {
            Logger.d("mMediaPickerListener is null");
            return;
        }

        final MediaType type = MediaType.fromTypeCode(requestCode);
        if (type == null) {
            return;
        }

        // Unsubscribing happens only for request codes that map to a media type; results for other
        // requests leave the picker subscribed and waiting.
        unregister();
        switch (type) {
            case MIME_IMAGE:
                handleImageResult(data);
                break;
            case MIME_VIDEO:
                handleVideoResult(data);
                break;
            default:
                break;
        }
    }

    public interface Listener {
        void onMediaPicked(Uri uri);

        void onCancel();
    }

    public static MediaPicker getInstance() {
        return MediaPicker.InstanceHolder.INSTANCE;
    }

    private MediaPicker() {
    }

    private static class InstanceHolder {
        private static MediaPicker INSTANCE = new MediaPicker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        final sdk.LifecycleEvent type = event.getType();
        final Activity activity = event.getActivity();

        switch (type) {
            // Results from both SDK and game activities are handled the same way, so either
            // activity may have started the pick.
            case onSdkActivityResult:
            case onGameActivityResult:
                onActivityResult(activity, event.getRequestCode(), event.getResultCode(), event.getIntent());
                break;
            default:
                // do nothing
                break;
        }
    }
}
