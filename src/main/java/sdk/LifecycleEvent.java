/*
 * Names, as enum constants, the application-create and permission-result callbacks plus ten
 * lifecycle callbacks each for a game screen and an SDK screen.
 */
package sdk;

public enum LifecycleEvent {

    onApplicationCreate,
    onRequestPermissionsResult,
    onGameActivityCreate,
    onGameActivityStart,
    onGameActivityRestart,
    onGameActivityResume,
    onGameActivityResult,
    onGameActivityPause,
    onGameActivityStop,
    onGameActivityDestroy,
    onGameWindowFocusChanged,
    onGameActivityBackPressed,

    /**
     * Mirrors the game group above one for one, in the same order.
     */
    onSdkActivityCreate,
    onSdkActivityStart,
    onSdkActivityRestart,
    onSdkActivityResume,
    onSdkActivityResult,
    onSdkActivityPause,
    onSdkActivityStop,
    onSdkActivityDestroy,
    onSdkWindowFocusChanged,
    onSdkActivityBackPressed,
}
