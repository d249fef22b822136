/*
 * Strategy, picked per device by WindowFlagManager, for adjusting an activity's window.
 */
package rapid.vpn.main.window;

import android.app.Activity;

public interface WindowFlagApplier {
    void apply(Activity activity);
}
