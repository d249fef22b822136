/*
 * Helpers shared by the screen tests. reset puts the static state that the activities read back to
 * a fixed baseline, and the finders walk a view tree depth-first. Screen tests call reset before
 * building an activity, so earlier tests can't change what it shows.
 */
package rapid.vpn.main.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.vpn.VpnController;

import org.robolectric.shadows.ShadowDialog;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.control.ServerSelector;
import rapid.vpn.main.ui.view.activity.MainActivity;
import rapid.vpn.main.ui.view.activity.PushOfferActivity;
import rapid.vpn.main.ui.view.activity.VIPActivity;
import rapid.vpn.main.util.VpnState;

/** Shared by the screen tests: a clean start of the statics the screens read, and view finders. */
public final class Screens {

    private Screens() {
    }

    /** Not connected, a free user, no config, no server list loaded, no host picked, no store or offer page open. */
    public static void reset() throws Exception {
        // Background state for these three controllers is reset before the plain static fields
        // below.
        Background.reset(NetControl.class, ServerManager.class, ServerSelector.class);
        VpnController.isRunning = false;
        VpnState.state = 0;
        MainActivity.pendingHost = "";
        MainActivity.freeTimeTimer = null;
        AppConfig.country = "";
        // autoConnect is put back to true, while the other flags here are cleared.
        AppConfig.autoConnect = true;
        AppConfig.premium = false;
        VIPActivity.current = null;
        PushOfferActivity.instance = null;
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static TextView withText(View root, String text) {
        // Only shown views match, so hidden views with the same text are skipped. The text must be
        // equal, not merely contained.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, so the first match in pre-order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the dialog shown last shows exactly this text. */
    public static boolean dialogSays(String text) {
        // Searches the whole decor view, so titles and button labels count as well as the message.
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    /** The first image under root that takes clicks (the close icon of the screens built in code), or null. */
    public static View clickableImage(View root) {
        // Unlike withText, this doesn't check visibility. Only ImageViews with a click listener
        // match.
        if (root instanceof ImageView && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickableImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
