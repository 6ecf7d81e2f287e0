/*
 * Outcome of a bridge call; the page's status text must match a name exactly.
 */
package mobi.oneway.sdk.common.bridge;

public enum CallbackStatus {
    OK,
    ERROR
}
