/*
 * Shows the free and VIP server lists as two tabs and lets the user pick a row, choose smart
 * connect, or rerun a ping test before going back. onCreate builds the views and then calls
 * initPage, which loads both lists from ServerSelector into adapters and binds the click handlers.
 * A pick is handed back through the static MainActivity.pendingHost and the selection state in
 * ServerSelector. onDestroy clears pendingHost unless a row click set serverSelected, and it turns
 * AppConfig.autoConnect back on. The ping test runs as a chain of delayed handler messages: 10001
 * and then 10002.
 */
package rapid.vpn.main.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.vpn.VpnController;
import rapid.vpn.main.AppConfig;
import rapid.vpn.main.ads.AdController;
import rapid.vpn.main.callbacks.ServiceListener;
import rapid.vpn.main.ui.adapter.ServerListAdapter;
import rapid.vpn.main.control.AdLoader;
import rapid.vpn.main.control.ConnectManager;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.control.ServerSelector;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.BaseActivity;
import rapid.vpn.main.ui.view.dialog.ExitDialog;
import rapid.vpn.main.ui.view.dialog.LoadingDialog;
import rapid.vpn.main.ui.view.dialog.PingTestDialog;
import rapid.vpn.main.util.VpnState;
import rapid.vpn.main.util.device.DeviceUtil;
import rapid.vpn.main.util.image.ImageLoader;

public class ServerListActivity extends BaseActivity {
    /**
     * loadServers reassigns both lists on every call. The click handlers read the row at the
     * clicked position from these fields, so they must be the same lists the adapters were built
     * from.
     */
    private ArrayList<Channel> freeServers;
    private ArrayList<Channel> vipServers;

    /**
     * Created each time a ping test starts. Message 10002 or onDestroy dismisses it. It stays null
     * until the first test.
     */
    private PingTestDialog pingDialog = null;
    private ServerListAdapter freeAdapter;
    private ServerListAdapter vipAdapter;
    private LinearLayout leftTab;
    private LinearLayout rightTab;
    private View freeLine;
    private View vipLine;

    private TextView freeTabText;

    private TextView vipTabText;
    private ListView freeList;
    private ListView vipList;

    private RelativeLayout fastServers = null;
    private RelativeLayout backLayout;
    private ImageView pingButton;

    private LoadingDialog loadingDialog;
    private ImageView fastServerImage = null;

    /**
     * Only the two row-click handlers set this. onDestroy reads it to decide whether pendingHost
     * is kept or reset to "".
     */
    boolean serverSelected = false;

    private boolean adapterAttached = false;

    /**
     * Highlights the chosen tab by swapping the same two color values between both tabs'
     * underlines and texts, then shows only that tab's list. Both adapters stay attached while a
     * list is hidden.
     */
    private void switchTab(boolean isVip) {
        if (isVip) {
            this.freeLine.setBackgroundColor(-5066062);
            this.vipLine.setBackgroundColor(-16735489);
            this.freeTabText.setTextColor(-5066062);
            this.vipTabText.setTextColor(-16735489);
            this.freeList.setVisibility(View.GONE);
            this.vipList.setVisibility(View.VISIBLE);
        } else {
            this.freeLine.setBackgroundColor(-16735489);
            this.vipLine.setBackgroundColor(-5066062);
            this.freeTabText.setTextColor(-16735489);
            this.vipTabText.setTextColor(-5066062);
            this.freeList.setVisibility(View.VISIBLE);
            this.vipList.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches every click handler on the page. initPage calls it after loadServers, so the lists
     * already have adapters when a row can first be tapped.
     */
    private void bindListeners() {
        this.leftTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ServerListActivity.this.switchTab(false);
            }
        });
        this.rightTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ServerListActivity.this.switchTab(true);
            }
        });
        this.backLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ServerListActivity.this.finish();
            }
        });
        // Stores the host in pendingHost, selects the row and clears any VIP selection, reports
        // the city, host and VIP level to the click-router URL, then closes the page. An
        // Exception, for example from JSONObject.put, leaves the page open, but an Error closes
        // it.
        freeList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    LogManager.getInstance().logEvent(ServerListActivity.this, "click_select_free_server_button");
                    serverSelected = true;
                    MainActivity.pendingHost = freeServers.get(position).getHost();
                    ServerSelector.getInstance().selectServer(freeServers, position);
                    // Clearing the other list keeps a single selection across both tabs.
                    ServerSelector.getInstance().clearSelection(vipServers);

                    JSONObject latestData = new JSONObject();
                    latestData.put("country_name",freeServers.get(position).getCityInfo());
                    latestData.put("ip", freeServers.get(position).getHost());
                    latestData.put("click_vip_state", freeServers.get(position).getVipLevel());
                    NetControl.getInstance().sendNetState(ServerUrls.getInstance().getClickRouterUrl(), latestData, ServerListActivity.this);

                    ServerListActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (java.lang.Error e2) {
                    e2.printStackTrace();
                    ServerListActivity.this.finish();
                }
            }
        });
        // The click is logged and reported before the level check, so taps by users below level
        // 100 are counted too.
        vipList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    LogManager.getInstance().logEvent(ServerListActivity.this, "click_select_vip_server_button");

                    JSONObject latestData = new JSONObject();
                    latestData.put("country_name",vipServers.get(position).getCityInfo());
                    latestData.put("ip", vipServers.get(position).getHost());
                    latestData.put("click_vip_state", vipServers.get(position).getVipLevel());

                    NetControl.getInstance().sendNetState(ServerUrls.getInstance().getClickRouterUrl(), latestData, ServerListActivity.this);

                    // Only VIP level 100 may pick a VIP row. Any other level logs and reports the
                    // click, then opens the store page.
                    if (NetControl.getInstance().getVipLevel() == 100) {
                        MainActivity.pendingHost = vipServers.get(position).getHost();
                        serverSelected = true;
                        ServerSelector.getInstance().selectServer(vipServers, position);
                        ServerSelector.getInstance().clearSelection(freeServers);

                        finish();

                        return;
                    }

                    // page_from is "server_list" here, so VIPActivity loads no store ad, because
                    // it does that only for "home". This page stays open under the store page.
                    Intent sIntent = new Intent(ServerListActivity.this, VIPActivity.class);
                    sIntent.putExtra("page_from", "server_list");
                    startActivity(sIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Handles three cases. With no network, it shows ExitDialog type 8 with empty callbacks
        // and nothing else happens. If the VPN is running, ExitDialog type 1 starts the test only
        // from its onStop. Otherwise the test starts at once. Starting the test means showing
        // PingTestDialog and posting 10001 after 1500 ms.
        pingButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                LogManager.getInstance().logEvent(ServerListActivity.this, "server_list_lick_ping");
                if (!VpnState.isNetworkAvailable(ServerListActivity.this)) {
                    new ExitDialog(ServerListActivity.this, 8, new ServiceListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onStop() {
                        }
                    }).show();
                } else if (VpnController.isServiceRunning()) {
                    new ExitDialog(ServerListActivity.this, 1, new ServiceListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onStop() {
                            // This branch and the idle branch both set autoConnect on. loadServers
                            // sets it off again when message 10002 reloads the lists.
                            AppConfig.autoConnect = true;
                            VpnController.stop();
                            ConnectManager.getInstance().disableState();
                            // freeTimeTimer is a static field on MainActivity and can be null, so
                            // it is cancelled only if present.
                            if (MainActivity.freeTimeTimer != null) {
                                MainActivity.freeTimeTimer.cancel();
                            }
                            pingDialog = new PingTestDialog(ServerListActivity.this);
                            pingDialog.show();
                            handler.sendEmptyMessageDelayed(10001, 1500);
                        }
                    }).show();
                } else {
                    AppConfig.autoConnect = true;
                    pingDialog = new PingTestDialog(ServerListActivity.this);
                    pingDialog.show();
                    handler.sendEmptyMessageDelayed(10001, 1500);
                }
            }
        });
        // Selects smart connect in ServerSelector instead of a list row, then closes the page.
        fastServers.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                LogManager.getInstance().logEvent(ServerListActivity.this, "server_list_lick_smart_connect");
                MainActivity.pendingHost = "Smart Connect";
                ServerSelector.getInstance().selectSmartConnect();
                finish();
            }
        });
    }

    /**
     * Runs on the main looper so each case can touch views. 10001 pings the servers and queues
     * 10002 eight seconds later. The whole test after a tap takes about 1.5 s + 8 s = 9.5 s before
     * the lists reload with the new results. 10003 dismisses loadingDialog without a null check,
     * so a LoadingDialog must exist before 10003 is sent. 10004 shows the full-screen ad with code
     * 4.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    ServerManager.getInstance().pingServers(ServerListActivity.this, true);
                    handler.sendEmptyMessageDelayed(10002, 8000);
                    return;
                case 10002:
                    // Not null here, because 10002 is only queued by 10001, and 10001 is only
                    // queued right after pingDialog is created.
                    pingDialog.dismiss();
                    AppConfig.debug = false;
                    loadServers(true);
                    return;
                case 10003:
                    loadingDialog.dismiss();
                    initPage();

                    break;
                case 10004:
                    AdController.getInstance().showFullAd(ServerListActivity.this, 4);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * The order matters. The free tab is shown first, then the lists get adapters, then the ad is
     * queued, and the handlers are bound last.
     */
    private void initPage() {
        switchTab(false);
        loadServers(true);
        // Posted through the handler rather than called directly, so the ad is shown only after
        // onCreate has returned.
        handler.sendEmptyMessageDelayed(10004, 100);
        bindListeners();
    }

    /**
     * Asks ServerSelector to refresh, then reads both lists. When the device language is zh-CN,
     * both lists are reordered by sortChinaServersFirst. needInit is a boxed Boolean, so a null
     * value would throw on unboxing. Every caller here passes true.
     */
    private void loadServers(Boolean needInit) {
        ServerSelector.getInstance().refreshServers(this);
        freeServers = ServerSelector.getInstance().getFreeServers();
        vipServers = ServerSelector.getInstance().getVipServers();
        if ("zh-CN".equals(DeviceUtil.getLanguage(this))) {
            freeServers = ServerSelector.getInstance().sortChinaServersFirst(freeServers);
            vipServers = ServerSelector.getInstance().sortChinaServersFirst(vipServers);
        }
        if (needInit) {
            AppConfig.autoConnect = false;
            // Both callers already run on the main thread, and in that case runOnUiThread runs the
            // block at once rather than queueing it.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        // Both branches build the same free adapter. The else branch only adds an
                        // inner catch, so a failure there still lets the VIP adapter be built.
                        if(adapterAttached) {
                            freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                            freeList.setAdapter(freeAdapter);
                        } else {
                            try {
                                freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                                freeList.setAdapter(freeAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        vipAdapter = new ServerListAdapter(ServerListActivity.this, vipServers);
                        vipList.setAdapter(vipAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }catch (java.lang.Error e2) {
                        e2.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout and sizes each view from the screen size. Fractions such as 17/375 are
     * taken of screenWidth in integer math: on a 1080 px wide screen the back button's left margin
     * is 1080*17/375 = 48 px.
     */
    private void initViews() {
        setContentView(R.layout.app_server_list);

        LinearLayout server_bg = findViewById(R.id.server_bg);
        // The top margin keeps content below the status bar.
        LayoutParams server_bg_layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        server_bg_layout.setMargins(scaleWidth(10), getStatusBarHeight() + 10, scaleWidth(10), scaleHeight(10));
        server_bg.setLayoutParams(server_bg_layout);
        server_bg.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/server_bg.png"));

        RelativeLayout list_layout = findViewById(R.id.list_layout);
        LayoutParams list_layout_paras = new LayoutParams(LayoutParams.MATCH_PARENT, listHeight);
        list_layout_paras.setMargins(0, scaleHeight(15), 0, 0);
        list_layout.setLayoutParams(list_layout_paras);

        this.backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams back_layout_paras = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(40));
        back_layout_paras.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back_layout_paras.addRule(RelativeLayout.CENTER_VERTICAL);
        back_layout_paras.setMargins((screenWidth * 17) / 375, 0, 0, 0);
        this.backLayout.setLayoutParams(back_layout_paras);
        ImageView back_icon = findViewById(R.id.back_listview);
        // On a 1080 px screen the back icon is 1080*20/375 = 57 by 1080*30/375 = 86 px.
        RelativeLayout.LayoutParams imgage_para = new RelativeLayout.LayoutParams((screenWidth * 20) / 375, (screenWidth * 30) / 375);
        imgage_para.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_icon.setLayoutParams(imgage_para);
        back_icon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back.png"));

        this.pingButton = findViewById(R.id.start_ping);
        RelativeLayout.LayoutParams pingpara = new RelativeLayout.LayoutParams(scaleHeight(25), scaleHeight(25));
        pingpara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pingpara.addRule(RelativeLayout.CENTER_VERTICAL);
        pingpara.setMargins(0, 0, percentOfWidth(5), 0);
        this.pingButton.setLayoutParams(pingpara);
        this.pingButton.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/refresh_ping.png"));

        TextView title = findViewById(R.id.title);
        RelativeLayout.LayoutParams title_para = new RelativeLayout.LayoutParams(percentOfWidth(60), percentOfHeight(6));
        title_para.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title_para.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(title_para);
        title.setTextSize(20.0f);
        title.setGravity(Gravity.CENTER);

        this.leftTab = findViewById(R.id.ll_Left);
        this.freeTabText = findViewById(R.id.server_list_free_text);
        this.freeLine = findViewById(R.id.free_line);
        this.rightTab = findViewById(R.id.ll_right);
        this.vipTabText = findViewById(R.id.server_list_vip_text);
        this.vipLine = findViewById(R.id.vip_line);
        this.freeList = findViewById(R.id.free_list);
        // List width is 330/375 of the screen: 950 px on a 1080 px screen.
        LinearLayout.LayoutParams freelist_para = new LinearLayout.LayoutParams((screenWidth * 330) / 375,
                listHeight);
        freelist_para.setMargins(0, scaleHeight(10), 0, 0);
        freelist_para.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(this.freeList, freelist_para);
        this.fastServers = findViewById(R.id.fast_servers);
        this.fastServers.setGravity(Gravity.CENTER_HORIZONTAL);
        // The smart connect row matches the list width. Its height is 50/375 of the width, so 144
        // px on a 1080 px screen.
        LinearLayout.LayoutParams fast_servers_para = new LinearLayout.LayoutParams((screenWidth * 330) / 375, (screenWidth * 50) / 375);
        fast_servers_para.gravity = Gravity.CENTER_HORIZONTAL;
        fast_servers_para.setMargins(0, scaleHeight(12), 0, 0);
        this.fastServers.setLayoutParams(fast_servers_para);
        TextView fastText = findViewById(R.id.fast_server_text);
        fastText.setTextSize(16.0f);
        ImageView fast_icon = findViewById(R.id.iv_fast);
        fast_icon.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/country_drawable/default_country_country.png"));

        this.fastServerImage = findViewById(R.id.fast_server_img);
        // The selected state sets the image drawable, while the unselected state sets the
        // background.
        if (AppConfig.smartConnectSelected) {
            this.fastServerImage.setImageDrawable(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/server_clicked.png"));
        } else {
            this.fastServerImage.setBackground(ImageLoader.getInstance().loadDrawable(this, "assets/res/server_list_drawable/server_not_clicked.png"));
        }
        this.vipList = findViewById(R.id.vip_list_1);
        LinearLayout.LayoutParams viplist_para = new LinearLayout.LayoutParams((screenWidth * 330) / 375, listHeight);
        viplist_para.setMargins(0, scaleHeight(10), 0, 0);
        viplist_para.gravity = Gravity.CENTER_HORIZONTAL;
        // switchTab(false) in initPage hides this list again before the page is first drawn.
        this.vipList.setVisibility(View.VISIBLE);

        applyLayoutParams(this.vipList, viplist_para);
    }

    /**
     * autoConnect stays off while this page is open. Any Exception or Error during setup closes
     * the page instead of leaving it half built.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppConfig.autoConnect = false;

            LogManager.getInstance().logEvent(this, "enter_server_list_page");

            AdLoader.getInstance().loadPageAd(this, "server");

            initViews();
            initPage();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }catch (java.lang.Error e2) {
            e2.printStackTrace();
            finish();
        }
    }

    /**
     * Runs on every close, whether by back, a pick or a failed onCreate. It restores autoConnect,
     * cancels any queued messages and the ping dialog, and loads the "home" page ad for the screen
     * being returned to.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (!this.serverSelected) {
            MainActivity.pendingHost = "";
        }
        AppConfig.autoConnect = true;
        // A ping test still queued would run on this closed page and turn auto-connect off again.
        handler.removeCallbacksAndMessages(null);
        if (pingDialog != null) {
            pingDialog.dismiss();
        }

        LogManager.getInstance().logEvent(this, "server_list_click_back");

        AdLoader.getInstance().loadPageAd(this, "home");
    }
}
