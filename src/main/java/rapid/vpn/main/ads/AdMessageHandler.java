/*
 * Turns start-up message codes into ad network setup on the UI thread: 1 Facebook, 3 Unity, 5
 * IronSource, 6 AdManager and 8 Pangle.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rapid.vpn.main.SpeedyApplication;

class AdMessageHandler extends Handler {

    /**
     * The context handed to the Facebook, Unity and IronSource init runnables; AdManager and
     * Pangle get the application instance instead.
     */
    final Activity activity;

    AdMessageHandler(AdController controller, Looper looper, Activity context) {
        super(looper);
        this.activity = context;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage means the switch runs for every message,
     * and super still runs afterwards. This handler runs on the main looper, so runOnUiThread here
     * runs the runnable at once rather than queueing it. Unknown codes reach only super.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.runOnUiThread(new FacebookInitRunnable(this));
                break;
            case 3:
                activity.runOnUiThread(new UnityInitRunnable(this));
                break;
            case 5:
                activity.runOnUiThread(new IronSourceInitRunnable(this));
                break;
            case 6:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().init(SpeedyApplication.instance);
                    }
                });
                break;
            case 8:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PangleAdManager.getInstance().init(SpeedyApplication.instance);
                    }
                });
                break;
        }
        super.dispatchMessage(msg);
    }

}
