/*
 * Robolectric test of how MediaPicker delivers results. pick() starts a chooser for result on the
 * activity. The test then posts onGameActivityResult lifecycle events on EventBridge, acting as
 * the game activity's result callbacks, and checks that the listener records only the result whose
 * request code matches the pick.
 */
package com.garvobex.seasdk.btcore.common.util.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import event.EventBridge;
import event.LifecycleEvent;
import media.MediaType;

/** A pick's result reaches the listener once, by its request code; other results pass by. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder heard = new StringBuilder();

    /**
     * Wraps a result in the lifecycle event that MediaPicker hears on the bus, always with
     * RESULT_OK, so only the request code and data vary.
     */
    private void result(int requestCode, Intent data) {
        EventBridge.post(new LifecycleEvent.LifecycleEventBuilder().setType(sdk.LifecycleEvent.onGameActivityResult)
                .setActivity(activity).setRequestCode(requestCode).setResultCode(Activity.RESULT_OK).setIntent(data).build());
    }

    @Test
    public void pickedImageReachesTheListenerOnce() {
        MediaPicker.getInstance().pick(activity, MediaType.MIME_IMAGE, new MediaPicker.Listener() {
            @Override
            public void onMediaPicked(Uri uri) {
                heard.append(uri).append(' ');
            }

            @Override
            public void onCancel() {
                heard.append("cancel ");
            }
        });
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());

        // Three results: one with request code 7 and another URI, one with the pick's code, and a
        // repeat of the pick's code with null data; the heard string shows that only the second
        // reached the listener, with neither a second pick nor a cancel.
        result(7, new Intent().setData(Uri.parse("content://other")));
        result(pick.requestCode, new Intent().setData(Uri.parse("content://media/1")));
        result(pick.requestCode, null);
        assertEquals("content://media/1 ", heard.toString());
    }
}
