/*
 * Builds a language tag from the device's primary locale as the resources report it.
 */
package rapid.vpn.main.util.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceUtil {

    /**
     * The current locale as "language-COUNTRY", e.g. "zh-CN" ("en-" when it has no country).
     */
    public static String getLanguage(Context context) {
        Locale locale;
        // From API 24 on, the first entry of the configuration's locale list is used; older
        // releases offer only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
