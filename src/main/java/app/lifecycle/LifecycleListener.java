/*
 * Callback contract with three lifecycle hooks: start, stop, destroy.
 */
package app.lifecycle;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

}
