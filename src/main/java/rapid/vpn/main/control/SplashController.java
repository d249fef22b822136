/*
 * Drives the splash screen: a cycling Loading text, the startup requests, and a timed move to
 * MainActivity. startLoadingAnimation and start both post to one main-looper handler. release
 * clears that handler, so it has to be called when the splash goes away. The move happens 2 s
 * after start whether or not the requests have answered.
 */
package rapid.vpn.main.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;

import app.callback.InitListener;
import app.init.AppInitializer;
import app.model.Account;
import rapid.vpn.main.AppConfig;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.net.AsyncRequester;
import rapid.vpn.main.net.RequestParams;
import rapid.vpn.main.ui.view.activity.MainActivity;

/**
 * 启动页控制：加载动画 + 启动时的初始化工作，之后进入首页
 * One controller per splash activity; getInstance with another activity starts a new one.
 */
public class SplashController {

    private static SplashController instance;

    private final Activity activity;
    /**
     * Uses the main looper, so the animation frames and the move run on the UI thread and may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView loadingText;
    /**
     * The dot count of the last frame, from 1 to 3. It is 0 only before the first frame.
     */
    private int dots = 0;

    private SplashController(Activity activity) {
        this.activity = activity;
    }

    public static SplashController getInstance(Activity activity) {
        // The instance is matched by identity, so a new splash activity never reuses a controller
        // bound to an old one.
        if (instance == null || instance.activity != activity) {
            instance = new SplashController(activity);
        }
        return instance;
    }

    /**
     * Cycles "Loading." "Loading.." "Loading..." every 500 ms until release.
     */
    public void startLoadingAnimation(TextView textView) {
        loadingText = textView;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingText == null) {
                    return;
                }
                // Cycles 1 to 2 to 3 and back to 1, since 3 % 3 + 1 gives 1.
                dots = dots % 3 + 1;
                // "Loading" is 7 characters, so 7 + dots keeps 1 to 3 of the dots.
                loadingText.setText("Loading...".substring(0, 7 + dots));
                // Each frame posts the next one. The loop ends only when release clears the
                // handler or the text view has been dropped.
                handler.postDelayed(this, 500);
            }
        });
    }

    /**
     * Starts the account init (the account is kept in AppConfig.account), the server list (cache
     * or bundled file, then the server's), the account status check and billing; 2 s later opens
     * MainActivity and finishes the splash.
     */
    public void start() {
        JSONObject params = new JSONObject();
        // The shared request fields go into params before init sends them.
        RequestParams.addCommonParams(activity, params);
        AppInitializer.getInstance().init(activity, params, new InitListener() {
            @Override
            public void onResult(int result, Account account) {
                // Only result 1 stores the account. Any other result leaves AppConfig.account as
                // it was.
                if (result == 1) {
                    AppConfig.account = account;
                }
            }
        });
        ServerManager.getInstance().loadServers(activity, false);
        ServerManager.getInstance().requestServerList(activity);
        new AsyncRequester().checkAccountStatus(activity);
        PaymentManager.getInstance().init(activity.getApplication());

        // A fixed 2000 ms delay. Calling release before then cancels it along with the animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Stops the animation and a pending move to MainActivity.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        loadingText = null;
        // Only the current instance is cleared. Releasing an old controller after a new one was
        // made leaves the new one in place.
        if (instance == this) {
            instance = null;
        }
    }
}
