/*
 * Runs the home screen and the connection cycle around it. onCreate registers the activity with
 * VpnController and PaymentManager, builds the views, and may open the offer and privacy pages. A
 * connect tap asks VpnController, which calls back connect(); that picks a channel and configures
 * the service. onConnected then adds free time and starts the countdown, and disconnect clears it.
 * freeSeconds and the static freeTimeTimer are the shared state: callbacks change them on the UI
 * thread and refreshScreen renders them.
 */
package rapid.vpn.main.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import org.json.JSONObject;

import app.callback.SuccessListener;
import app.init.StatusChecker;
import app.vpn.VpnController;
import rapid.vpn.main.AppConfig;
import rapid.vpn.main.ads.AdController;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.callbacks.ConnectionListener;
import rapid.vpn.main.callbacks.StatusListener;
import rapid.vpn.main.callbacks.VpnCallback;
import rapid.vpn.main.control.ConnectManager;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.PrivacyControl;
import rapid.vpn.main.control.PushOfferControl;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.net.RequestParams;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.ui.view.dialog.TimedMessageDialog;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.VpnState;

/**
 * Home screen: connect button and state, the server row, a rewarded video for more free time and
 * the way to the other screens. It is VpnController's VpnCallback (onConnected = connected, disconnect =
 * disconnected, connect = start a connection) and the ad networks' activeAdCallback.
 */
public class MainActivity extends BaseActivity implements VpnCallback, ConnectionListener {

    /**
     * Set in onCreate and cleared in onDestroy, so other screens either reach the live home screen
     * or see null.
     */
    public static MainActivity instance = null;
    /**
     * Host picked in ServerListActivity; "" or "Smart Connect" means the recommended server.
     */
    public static String pendingHost = "";
    /**
     * Counts down the free time of a connection for a user below VIP 100 and disconnects at zero.
     */
    public static CountDownTimer freeTimeTimer = null;
    /**
     * Set together with instance and cleared together with it, so ad results stop reaching a
     * destroyed screen.
     */
    public static ConnectionListener activeAdCallback = null;

    /**
     * Free seconds left: a connection adds the config's user_init_time, a rewarded video its
     * all_video_time; a disconnect clears it.
     */
    private long freeSeconds = 0;

    private Button connectButton;
    private TextView stateText;
    private TextView serverText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics are set before the try, so they point here even when later setup fails.
        instance = this;
        activeAdCallback = this;
        // A failure anywhere below is only logged. The steps after it are skipped, but the
        // activity stays open.
        try {
            LogManager.getInstance().notifyActivity(this);
            // The handler is registered before the service starts, so callbacks from the service
            // find this screen.
            VpnController.setVpnHandler(this);
            VpnController.startService(this);
            // For payment results, a success reports the order to the server and an error shows a
            // message.
            PaymentManager.getInstance().setListener(new StatusListener() {
                @Override
                public void onStatusChanged(String product, String token) {
                    reportOrder(product, token);
                }

                @Override
                public void onErrorCode(int code) {
                    Logger.info("pay error " + code);
                    // The dialog is built on the UI thread, whichever thread reports the error.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // On the store or offer page the user paid from, else here.
                            Activity shown = VIPActivity.current != null ? VIPActivity.current
                                    : PushOfferActivity.instance != null ? PushOfferActivity.instance : MainActivity.this;
                            new TimedMessageDialog(shown, getString(R.string.main_pay_failed)).show();
                        }
                    });
                }
            });

            // The views are built first because refreshScreen returns early while stateText is
            // null.
            initViews();
            refreshScreen();

            // The offer page opens once for a user below VIP 100; the privacy prompt goes over it.
            if (NetControl.getInstance().getVipLevel() < 100 && !PushOfferControl.getInstance().isOfferShown(this)) {
                startActivity(new Intent(this, PushOfferActivity.class));
            }
            if (PrivacyControl.getInstance().shouldShowPrivacy(this)) {
                startActivity(new Intent(this, PrivacyActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, keeps the three views that refreshScreen updates, and wires every
     * button.
     */
    private void initViews() {
        setContentView(R.layout.activity_main);
        connectButton = (Button) findView(R.id.main_connect);
        stateText = (TextView) findView(R.id.main_state);
        serverText = (TextView) findView(R.id.main_server);

        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogManager.getInstance().logEvent(MainActivity.this, "home_click_connect");
                // Whether the service is running decides what the tap does: stop it when it runs,
                // otherwise send a connect request.
                if (VpnController.isServiceRunning()) {
                    VpnController.stop();
                } else {
                    // Comes back as connect().
                    VpnController.requestConnect();
                }
            }
        });
        serverText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pick made there comes back through pendingHost, which the redraw in onResume
                // shows.
                startActivity(new Intent(MainActivity.this, ServerListActivity.class));
            }
        });
        findView(R.id.main_video).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogManager.getInstance().logEvent(MainActivity.this, "home_click_video");
                // Without a ready video the user gets a timed message, and no free time is added.
                if (AdController.getInstance().hasVideoAd(MainActivity.this)) {
                    AdController.getInstance().playVideo(MainActivity.this);
                } else {
                    new TimedMessageDialog(MainActivity.this, getString(R.string.main_no_video)).show();
                }
            }
        });
        findView(R.id.main_vip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, VIPActivity.class);
                // The store page receives page_from = "home" with the intent.
                intent.putExtra("page_from", "home");
                startActivity(intent);
            }
        });
        openOnClick(R.id.main_feedback, FeedBackUI.class);
        openOnClick(R.id.main_join, JoinUsActivity.class);
        openOnClick(R.id.main_rate, GradeUI.class);
    }

    /**
     * page is final so the click listener can still use it after this method returns.
     */
    private void openOnClick(int id, final Class<?> page) {
        findView(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, page));
            }
        });
    }

    /**
     * Sends the paid product and its purchase token to the order report URL.
     */
    private void reportOrder(String product, String token) {
        // Exceptions while building params are only logged, and no check is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("product_id", product);
            params.put("purchase_token", token);
            RequestParams.addCommonParams(this, params);
            // Only success is handled: the level becomes 100, which also sets premium, and the
            // screen redraws on the UI thread. Without a success, nothing changes here.
            StatusChecker.getInstance().checkStatus(this, params, new SuccessListener() {
                @Override
                public void onSuccess() {
                    Logger.info("reportOrder done " + product);
                    NetControl.getInstance().setVipLevel(100);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshScreen();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the connection state (with the free time left while it counts) and the server row.
     */
    private void refreshScreen() {
        // stateText is null before initViews runs, or when onCreate failed before it, and then
        // there is nothing to draw.
        if (stateText == null) {
            return;
        }
        boolean running = VpnController.isServiceRunning();
        connectButton.setText(running ? R.string.main_disconnect : R.string.main_connect);
        // There are three states: off, on with the free time counting, and on with no countdown
        // (VIP 100 or above, or no time).
        if (!running) {
            stateText.setText(R.string.main_disconnected);
        } else if (freeTimeTimer != null) {
            // freeSeconds of 125 is passed as 2 minutes and 5 seconds.
            stateText.setText(getString(R.string.main_connected_left, freeSeconds / 60, freeSeconds % 60));
        } else {
            stateText.setText(R.string.main_connected);
        }
        Channel picked = ServerManager.getInstance().findServerByHost(pendingHost);
        // When no channel matches pendingHost, the row reads "Smart Connect".
        serverText.setText(picked != null ? picked.getCityInfo() : "Smart Connect");
    }

    private void startFreeTimer() {
        // Any running countdown is cancelled first, so two timers never count the same time.
        if (freeTimeTimer != null) {
            freeTimeTimer.cancel();
            freeTimeTimer = null;
        }
        // There is no timer for zero time or for a user at VIP 100 or above. freeTimeTimer then
        // stays null and the state shows plain connected.
        if (freeSeconds <= 0 || NetControl.getInstance().getVipLevel() >= 100) {
            return;
        }
        // Counts freeSeconds * 1000 ms in 1000 ms steps, so 90 s gives 90000 ms.
        freeTimeTimer = new CountDownTimer(freeSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is cut to whole seconds: 59500 ms gives 59.
                freeSeconds = millisUntilFinished / 1000;
                refreshScreen();
            }

            @Override
            public void onFinish() {
                freeSeconds = 0;
                // When the free time reaches zero, the VPN is stopped.
                VpnController.stop();
            }
        };
        freeTimeTimer.start();
    }

    /**
     * The connect button's work: the picked server, else the recommended one. A full server for a
     * user below VIP 100 opens ServerBusyActivity instead.
     */
    @Override
    public void connect() {
        // pendingHost is tried first, and getRecommendedServer is used when it matches nothing.
        Channel channel = ServerManager.getInstance().findServerByHost(pendingHost);
        if (channel == null) {
            channel = ServerManager.getInstance().getRecommendedServer(this, 0);
        }
        if (channel == null) {
            // When there is no channel at all, a timed message is shown and nothing starts.
            new TimedMessageDialog(this, getString(R.string.main_no_server)).show();
            return;
        }
        // A user at VIP 100 or above connects even to a full server.
        if (channel.isFull() && NetControl.getInstance().getVipLevel() < 100) {
            startActivity(new Intent(this, ServerBusyActivity.class));
            return;
        }
        try {
            // A channel without its own port or password uses the list's common ones.
            String port = "".equals(channel.getPort()) ? AppConfig.port : channel.getPort();
            String password = "".equals(channel.getPassword()) ? AppConfig.password : channel.getPassword();
            // Shown before configuring. If configuring throws, refreshScreen below replaces it.
            stateText.setText(R.string.main_connecting);
            // A port that is not a number, such as "abc", throws here and lands in the catch.
            VpnController.configService(this, channel.getHost(), Integer.parseInt(port), AppConfig.method, password);
        } catch (Exception e) {
            Logger.e(e);
            refreshScreen();
        }
    }

    /**
     * Connected: state 1, a full-screen ad at position 2 and the free time counting down.
     */
    @Override
    public void onConnected() {
        // Uses runOnUiThread because this touches views and builds a CountDownTimer, which needs a
        // thread with a looper.
        runOnUiThread(new Runnable() {
            public void run() {
                // 1 is the connected state. disconnect sets it back to 0 through ConnectManager.
                VpnState.state = 1;
                LogManager.getInstance().logEvent(MainActivity.this, "vpn_connected");
                AdController.getInstance().showFullAd(MainActivity.this, 2);
                // Added to whatever time is banked: 300 s from a video watched while disconnected,
                // plus a user_init_time of 1800, gives 2100.
                freeSeconds += NetControl.getInstance().getConfig(MainActivity.this).getUserInitTime();
                // A user at VIP 100 or above gets no countdown here.
                startFreeTimer();
                refreshScreen();
            }
        });
    }

    /**
     * Disconnected: the free time stops and the state goes back to idle.
     */
    @Override
    public void disconnect() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Cancelled before the count reaches zero, so onFinish does not stop a VPN that is
                // already down.
                if (freeTimeTimer != null) {
                    freeTimeTimer.cancel();
                    freeTimeTimer = null;
                }
                // Unused free time is not kept for the next connection.
                freeSeconds = 0;
                ConnectManager.getInstance().disableState();
                refreshScreen();
            }
        });
    }

    /**
     * Adds the config's all_video_time to the free time; a running count restarts with the new
     * total.
     */
    @Override
    public void onRewardEarned() {
        runOnUiThread(new Runnable() {
            public void run() {
                // For example, 200 s left plus an all_video_time of 600 gives 800.
                freeSeconds += NetControl.getInstance().getConfig(MainActivity.this).getAllVideoTime();
                // While disconnected there is no timer, so the time is only banked, and the next
                // onConnected adds user_init_time on top of it.
                if (freeTimeTimer != null) {
                    startFreeTimer();
                }
                refreshScreen();
            }
        });
    }

    @Override
    public void onRewardNotEarned() {
        // The free time stays as it was.
        Logger.info("video not finished, no reward");
    }

    /**
     * A full-screen ad closed: its close time starts FullAdManager's interval (last_show_ad_time).
     */
    @Override
    public void onAdClosed() {
        // The close time, in ms since the epoch, goes to the "full_ad_close" file under
        // ad_close_time. It is written synchronously, before the redraw.
        getSharedPreferences("full_ad_close", MODE_PRIVATE).edit().putLong("ad_close_time", System.currentTimeMillis()).commit();
        runOnUiThread(new Runnable() {
            public void run() {
                refreshScreen();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // attachActivity here pairs with detachActivity in onStop.
        VpnController.attachActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeService here pairs with pauseService in onPause.
        VpnController.resumeService();
        // Redrawing on resume shows a server picked on another screen and any change in VIP level.
        refreshScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VpnController.pauseService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VpnController.detachActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed on to VpnController.
        VpnController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If an older home screen is destroyed after a newer one has set the statics, they stay
        // pointing at the newer one.
        if (instance == this) {
            instance = null;
            activeAdCallback = null;
        }
    }
}
