/*
 * Replaces an activity's whole content with a loading layout that first shows a pending status;
 * setMessage then swaps the text and returns this so calls can be chained.
 */
package app.loading;

import android.app.Activity;
import android.widget.TextView;

import com.belravel.sdk.aab.R;

public class LoadingView {
    private Activity activity;
    private TextView progressView;

    public LoadingView(Activity activity) {
        this.activity = activity;
        activity.setContentView(R.layout.view_aab_load);
        progressView = this.activity.findViewById(R.id.tv_progress);
        progressView.setText(R.string.aab_state_pending);
    }

    public LoadingView setMessage(String message) {
        progressView.setText(message);
        return this;
    }
}
