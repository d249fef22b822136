/*
 * Adds extra flags to an activity's window by reflection, for Android O and newer, and ignores any
 * failure.
 */
package rapid.vpn.main.window.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Method;

import rapid.vpn.main.window.WindowFlagApplier;

@TargetApi(Build.VERSION_CODES.O)
public class ExtraFlagsApplier implements WindowFlagApplier {

    @Override
    public void apply(final Activity activity) {
        try {
            // Sets extra window flags through the hidden Window#addExtraFlags method.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            // The fixed value 1792 is passed as-is. A missing method or a failing call is
            // swallowed, leaving the window unchanged.
            method.invoke(activity.getWindow(), 1792);
        } catch (final Exception ignored) {}
    }
}
