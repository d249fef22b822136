/*
 * Window flag applier for Android 9 and later that changes the cutout mode of the activity's
 * window.
 */
package rapid.vpn.main.window.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import rapid.vpn.main.window.WindowFlagApplier;

/**
 * TargetApi only silences lint, so callers must choose this applier only on API 28 and above,
 * where the cutout field exists.
 */
@TargetApi(Build.VERSION_CODES.P)
public class PieFlagApplier implements WindowFlagApplier {

    @Override
    public void apply(final Activity activity) {
        // Lets the window extend into the display cutout on the short edges.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(params);
    }
}
