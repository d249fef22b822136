/*
 * Decides whether the privacy prompt shows and remembers acceptance in the "privacy_file"
 * preferences. Both methods use the same app-private file name. The flag written through the
 * application is therefore the one read through any activity.
 */
package rapid.vpn.main.control;

import android.content.Context;

import rapid.vpn.main.SpeedyApplication;

/**
 * 隐私协议：是否需要弹出、用户同意后记住
 */
public class PrivacyControl {

    private static PrivacyControl instance;

    private PrivacyControl() {
    }

    public static PrivacyControl getInstance() {
        if (instance == null) {
            instance = new PrivacyControl();
        }
        return instance;
    }

    /**
     * True while the user has not accepted and the config's is_show_privacy is on.
     */
    public boolean shouldShowPrivacy(Context context) {
        boolean accepted = context.getSharedPreferences("privacy_file", Context.MODE_PRIVATE)
                .getBoolean("privacy_accepted", false);
        // Once accepted, the prompt never returns, even if the config turns is_show_privacy on
        // again.
        return !accepted && NetControl.getInstance().getConfig(context).isShowPrivacy();
    }

    public void acceptPrivacy() {
        // This needs SpeedyApplication.instance to be set, and the write is synchronous.
        SpeedyApplication.instance.getSharedPreferences("privacy_file", Context.MODE_PRIVATE)
                .edit().putBoolean("privacy_accepted", true).commit();
    }
}
