/*
 * Remembers in the "push_offer_file" preferences that the offer page was shown, so it appears only
 * once.
 */
package rapid.vpn.main.control;

import android.content.Context;

import rapid.vpn.main.SpeedyApplication;

/**
 * 推送优惠页：记住已展示过 (MainActivity opens the offer page while it is not marked)
 */
public class PushOfferControl {

    private static PushOfferControl instance;

    private PushOfferControl() {
    }

    public static PushOfferControl getInstance() {
        if (instance == null) {
            instance = new PushOfferControl();
        }
        return instance;
    }

    public boolean isOfferShown(Context context) {
        // Reads through the given context but marks through the application. Both name the same
        // private file, so a mark made anywhere is seen here.
        return context.getSharedPreferences("push_offer_file", Context.MODE_PRIVATE)
                .getBoolean("offer_shown", false);
    }

    public void markOfferShown() {
        // This needs SpeedyApplication.instance to be set, and nothing here ever resets the flag.
        SpeedyApplication.instance.getSharedPreferences("push_offer_file", Context.MODE_PRIVATE)
                .edit().putBoolean("offer_shown", true).commit();
    }
}
