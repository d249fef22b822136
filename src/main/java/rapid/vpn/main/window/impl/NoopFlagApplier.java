/*
 * Applier that leaves the window unchanged; WindowFlagManager picks it for one vendor on Android O
 * up to P.
 */
package rapid.vpn.main.window.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import rapid.vpn.main.window.WindowFlagApplier;

@TargetApi(Build.VERSION_CODES.O)
public class NoopFlagApplier implements WindowFlagApplier {

    @Deprecated
    @Override
    public void apply(final Activity activity) {
        // Nothing to apply.
    }
}
