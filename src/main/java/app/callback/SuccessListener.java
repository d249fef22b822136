/*
 * Single no-argument callback that StatusChecker calls when its report request ends.
 */
package app.callback;

public interface SuccessListener {
    void onSuccess();
}
