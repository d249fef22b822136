package rapid.vpn.main.window.device;

import android.os.Build;

/**
 * Which maker's system the device runs, for the notch handling of WindowFlagManager.
 */
public class VendorChecks {

    // Huawei: notch flag through LayoutParamsEx
    public static boolean isVendorOne() {
        return is("huawei");
    }

    // Oppo: no flag to set
    public static boolean isVendorTwo() {
        return is("oppo");
    }

    // Honor: the same LayoutParamsEx flag as Huawei
    public static boolean isVendorThree() {
        return is("honor");
    }

    // Xiaomi: Window#addExtraFlags
    public static boolean isVendorFour() {
        return is("xiaomi");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
