/*
 * Shared owner of the server-sent AppConfig and the user's VIP level, plus fire-and-forget
 * uploads. setVipLevel mirrors the level into the global premium flag. Both senders hand the work
 * to RequestSender on a fresh thread for each call. Callers on the UI thread therefore never wait
 * for the network and never see the reply.
 */
package rapid.vpn.main.control;

import android.content.Context;

import org.json.JSONObject;

import rapid.vpn.main.model.AppConfig;
import rapid.vpn.main.net.RequestSender;
import rapid.vpn.main.net.config.ServerUrls;

/**
 * 网络控制
 * 负责：服务端下发的配置（init_data）、用户VIP等级、测速与点击数据上报
 */
public class NetControl {

    private static NetControl instance;

    // Filled from init_data by AppInitializer
    public final AppConfig config = new AppConfig();

    // 100 = VIP, 0 = free user
    private int vipLevel = 0;

    private NetControl() {
    }

    public static NetControl getInstance() {
        if (instance == null) {
            instance = new NetControl();
        }
        return instance;
    }

    public AppConfig getConfig(Context context) {
        // Every caller gets the same shared AppConfig, whatever context it passes.
        return config;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * Keeps rapid.vpn.main.AppConfig.premium equal to (level == 100).
     */
    public void setVipLevel(int level) {
        vipLevel = level;
        // Setting 100 makes premium true. Any other level, even one above 100, makes it false.
        rapid.vpn.main.AppConfig.premium = level == 100;
    }

    /**
     * Posts the ping results to the speed URL on a new thread, only when init_data turned
     * send_speedy on and a context is given.
     */
    public void sendSpeedRecord(final String data, final Context context) {
        // Until init_data has set send_speedy, the results are dropped here rather than kept for
        // later.
        if (!config.isSendSpeedy() || context == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                RequestSender.getInstance().sendData(context, data, ServerUrls.getInstance().getSpeedUrl());
            }
        }.start();
    }

    /**
     * Posts the JSON with the common fields added, on a new thread.
     */
    public void sendNetState(final String url, final JSONObject json, final Context context) {
        // Unlike sendSpeedRecord there is no config or null check here, so a thread starts on
        // every call.
        new Thread() {
            @Override
            public void run() {
                RequestSender.getInstance().sendWithJson(json, url, context);
            }
        }.start();
    }
}
