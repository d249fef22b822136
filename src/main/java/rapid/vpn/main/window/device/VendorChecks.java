/*
 * Each check compares Build.MANUFACTURER, ignoring case, with one fixed maker name.
 */
package rapid.vpn.main.window.device;

import android.os.Build;

/**
 * Which maker's system the device runs, for the notch handling of WindowFlagManager.
 */
public class VendorChecks {

    // Huawei: notch flag through LayoutParamsEx
    public static boolean isHuawei() {
        return is("huawei");
    }

    // Oppo: no flag to set
    public static boolean isOppo() {
        return is("oppo");
    }

    // Honor: the same LayoutParamsEx flag as Huawei
    public static boolean isHonor() {
        return is("honor");
    }

    // Xiaomi: Window#addExtraFlags
    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    private static boolean is(String maker) {
        // Calling equalsIgnoreCase on the literal means a null MANUFACTURER gives false instead of
        // throwing. Only an exact match counts, so a value with extra words does not.
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
