/*
 * The three outcomes a ShareResultEvent can report.
 */
package sdk;

public enum ShareStatus {
    SHARE_SUCCESS,
    SHARE_CANCEL,
    SHARE_FAIL,
}
