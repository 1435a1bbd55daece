package callback;

/** Called once the logcat lines have been read into the log. */
public interface LogcatCallback {
    void onComplete();
}
