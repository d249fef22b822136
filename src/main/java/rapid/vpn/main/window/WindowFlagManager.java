/*
 * Chooses one window-flag applier when the class loads, based on Android version and device
 * vendor, and applies it to any activity passed in; a null choice makes applyFlags do nothing.
 */
package rapid.vpn.main.window;

import android.app.Activity;
import android.os.Build;

import rapid.vpn.main.window.impl.NoopFlagApplier;
import rapid.vpn.main.window.impl.ExtraFlagsApplier;
import rapid.vpn.main.window.impl.PieFlagApplier;
import rapid.vpn.main.window.impl.VendorFlagApplier;
import rapid.vpn.main.window.device.VendorChecks;

public class WindowFlagManager {

    /**
     * Created eagerly, so createApplier runs once per process and the choice never changes
     * afterwards.
     */
    private static final WindowFlagManager instance = new WindowFlagManager();

    private final WindowFlagApplier applier;

    private WindowFlagManager() {
        applier = createApplier();

    }

    public static WindowFlagManager getInstance() {
        return instance;
    }

    /**
     * Android P and newer always get PieFlagApplier whatever the vendor. From O up to P, the
     * vendor checks run in order and the first match wins. Older versions and unmatched vendors
     * get null.
     */
    private WindowFlagApplier createApplier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new PieFlagApplier();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (VendorChecks.isHuawei()) {
                return new VendorFlagApplier();
            } else if (VendorChecks.isOppo()) {
                return new NoopFlagApplier();
            } else if (VendorChecks.isHonor()) {
                return new VendorFlagApplier();
            } else if (VendorChecks.isXiaomi()) {
                return new ExtraFlagsApplier();
            }
        }
        return null;
    }

    public void applyFlags(Activity activity) {
        if (applier != null) {
            applier.apply(activity);
        }
    }

}
