/*
 * Holds the process-wide list of VPN channels. It loads an encrypted JSON server list from
 * preferences or from a SIM-country asset, downloads a fresh one on a background thread, and
 * measures each channel's latency with the system ping command. Downloaded lists are parsed into
 * new lists that replace the old ones in one step, cached raw in preferences, and then handed to
 * the main-thread handler to start pingServers. Ping threads write delays into the channels and
 * into pingResults, and pingServers threads append report entries to pingArray; once it holds one
 * entry per server, cachePingResults stores and uploads it. pingServers and pingAllServers read
 * servers, so a list must have been loaded first.
 */
package rapid.vpn.main.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.callbacks.ServiceListener;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.net.HttpPinger;
import rapid.vpn.main.net.RequestSender;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.activity.MainActivity;
import rapid.vpn.main.ui.view.dialog.ExitDialog;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.PayloadDecoder;
import rapid.vpn.main.util.assets.AssetConfigReader;
import rapid.vpn.main.util.sort.ServerSorter;
import app.vpn.VpnController;

/**
 * 服务器管理器
 * 负责：服务器列表加载、解析、ping测试、服务器选择
 */
public class ServerManager {

    private static ServerManager instance;

    /**
     * Report array for the current pingServers round. It is reset at the start of each round and
     * appended to only inside the synchronized cachePingResults.
     */
    private JSONArray pingArray;
    /**
     * Full channel list from the last successful parse. It is null until a parse succeeds and is
     * replaced as a whole rather than edited.
     */
    private volatile ArrayList<Channel> servers = null;
    /**
     * Positive-weight channels split by vipLevel == 1; filled together with servers in
     * parseServerConfig.
     */
    private volatile ArrayList<Channel> freeServers = null;
    private volatile ArrayList<Channel> vipServers = null;
    private ArrayList<Channel> topServers = null;

    /**
     * Latest ping result per host (the proxy host for proxied channels). Each JSONObject keeps the
     * whole-number average delay under the host name itself. The map is created as a synchronized
     * map on the first pingAllServers call and is only ever added to.
     */
    private Map<String, JSONObject> pingResults = null;

    // ============ 单例 ============

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    // ============ 服务器列表查询 ============

    public ArrayList<Channel> getServerList(Context context) {
        // Loads lazily, from cache or assets, on the first call. If that load fails, servers stays
        // null and null is returned, so the next call tries again.
        if (servers == null) {
            loadServers(context, false);
        }
        return servers;
    }

    /**
     * Compares against the channel's own host, not the proxy host. A null servers list or a null
     * host lands in the catch and gives null, the same as no match.
     */
    public Channel findServerByHost(String host) {
        try {
            for (Channel channel : servers) {
                if (host.equals(channel.getHost())) {
                    return channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取推荐服务器（最多5个候选，排序后按下标取）
     */
    public Channel getRecommendedServer(Activity activity, int index) {
        // Only index 0 rebuilds topServers; later indexes reuse that pick, so callers should ask
        // for 0 first. An index past the candidates throws inside the try and yields null.
        try {
            if (index == 0) {
                topServers = new ArrayList<Channel>();
                if (servers != null && servers.size() > 0) {
                    for (Channel channel : servers) {
                        // Channels whose country name equals AppConfig.country are never
                        // recommended.
                        if (AppConfig.country.equals(channel.getCountryName())) {
                            continue;
                        }
                        // At any VIP level other than 100, only free (vipLevel 0) channels that
                        // are not full qualify. At level 100 the first five channels in list order
                        // are taken, whatever their level.
                        if (NetControl.getInstance().getVipLevel() != 100) {
                            if (channel.getVipLevel() == 0 && !channel.isFull() && topServers.size() < 5) {
                                topServers.add(channel);
                            }
                        } else {
                            if (topServers.size() < 5) {
                                topServers.add(channel);
                            }
                        }
                    }
                }
            }
            if (topServers != null && topServers.size() > 0) {
                // The candidates are re-sorted on every call and then picked by index. At most
                // five exist, so index 5 or higher returns null.
                ServerSorter.getInstance().sort(topServers);
                return topServers.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // ============ 服务器加载 ============

    /**
     * 加载服务器列表
     */
    public void loadServers(Context context, boolean mustAutoPing) {
        // The cached copy is the raw encrypted response stored by cacheServerList, and the asset
        // text is encrypted the same way, so both go through PayloadDecoder. keepFull is true here
        // and false for a fresh download. Any failure, including a bad payload, is swallowed and
        // leaves servers unchanged.
        try {
            String content = context
                    .getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                    .getString("net_data_key", "");
            if (content == null || "".equals(content)) {
                content = loadServerConfig(context);
            }
            content = PayloadDecoder.decrypt(content);
            JSONObject json = new JSONObject(content);
            if (json.has("status") && json.getInt("status") == 1) {
                parseServerConfig(json, context, true);
                // This path pings through pingAllServers, which fills pingResults but sends no
                // report.
                if (mustAutoPing && servers != null && servers.size() > 0) {
                    pingAllServers();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查服务器列表是否正常可用
     */
    public boolean isServerListUsable(Activity activity) {
        // Loads the list on demand, then judges it by the delays already stored in its channels.
        ArrayList<Channel> list = ServerManager.getInstance().getServerList(activity);
        return ServerSelector.getInstance().isListHealthy(list);
    }

    /**
     * 远程请求服务器列表
     */
    public void requestServerList(final Context context) {
        LogManager.getInstance().logEvent(context, "req_server_list");
        // Runs the network request off the calling thread. The ping step is posted to the
        // main-thread handler rather than run here.
        new Thread() {
            @Override
            public void run() {
                try {
                    String serverUrl = ServerUrls.getInstance().getServerListUrl();
                    String res = "";

                    // Makes up to three tries, pausing 3 seconds after each empty reply, including
                    // the last. A null reply is not empty, so it ends the loop and is then treated
                    // as a failure below.
                    for (int i = 0; i < 3; i++) {
                        res = RequestSender.getInstance().sendCallback(serverUrl, context);
                        if ("".equals(res)) {
                            Thread.sleep(3000);
                        } else {
                            break;
                        }
                    }
                    if (res == null || "".equals(res)) {
                        LogManager.getInstance().logEvent(context, "req_server_list_fail");
                    } else {
                        LogManager.getInstance().logEvent(context, "req_server_list_success");
                        String decrypted = PayloadDecoder.decrypt(res);
                        // 解密后的内容含连接密码，只记录长度
                        Logger.log("server list:" + decrypted.length());
                        JSONObject json = new JSONObject(decrypted);
                        if (json.has("status")) {
                            int status = json.getInt("status");
                            if (status == 1) {
                                parseServerConfig(json, context, false);
                                // Only status 1 replaces and caches the list. The raw,
                                // still-encrypted reply is cached so that loadServers can decrypt
                                // it later.
                                cacheServerList(res, context);
                                if (servers != null && servers.size() > 0) {
                                    Logger.log("server list: startPing");
                                    // Code 3 is the only message the handler acts on. It carries
                                    // the context to pingServers with forceRefresh false, so hosts
                                    // already in pingResults are reported from the stored results.
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = context;
                                    handler.sendMessage(msg);
                                }
                            } else if (status == 10001) {
                                // Status 10001 blocks the app with a dialog whose buttons both end
                                // the process.
                                showExitDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 根据SIM运营商加载本地服务器配置文件
     */
    public String loadServerConfig(Context context) {
        // The first three characters of the SIM operator code, its mobile country code, choose the
        // asset. A country file named in config/mnc_country wins. Otherwise the region lists in
        // config/mnc_config are tried. Anything unmatched, or any exception such as an operator
        // code shorter than three characters, falls back to config/server/other.txt.
        String serverJson;
        try {
            String localFile = "other";
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator == null || "".equals(simOperator)) {
                simOperator = "";
            }
            if (!"".equals(simOperator)) {
                String countryConfig = AssetConfigReader.getInstance().readText(context, "config/mnc_country");
                JSONObject mccMapping = new JSONObject(countryConfig);
                if (mccMapping.has(simOperator.substring(0, 3))) {
                    String countryFile = mccMapping.getString(simOperator.substring(0, 3));
                    String configContent = AssetConfigReader.getInstance().readText(context, "config/server/" + countryFile + ".txt");
                    // A null read falls through to the region lookup instead of returning.
                    if (configContent != null) {
                        return configContent;
                    }
                }
                String regionConfig = AssetConfigReader.getInstance().readText(context, "config/mnc_config");
                JSONObject serverMapping = new JSONObject(regionConfig);
                String area = "";
                // Regions are tested in a fixed order and a later match overwrites an earlier one.
                // A code listed under both asia and europe ends up as europe.
                if (!serverMapping.has("asia") || !containsPrefix(serverMapping.getJSONArray("asia"), simOperator)) {
                    area = "";
                } else {
                    area = "asia";
                }
                if (serverMapping.has("southAmerica") && containsPrefix(serverMapping.getJSONArray("southAmerica"), simOperator)) {
                    area = "southAmerica";
                }
                if (serverMapping.has("africa") && containsPrefix(serverMapping.getJSONArray("africa"), simOperator)) {
                    area = "africa";
                }
                if (serverMapping.has("europe") && containsPrefix(serverMapping.getJSONArray("europe"), simOperator)) {
                    area = "europe";
                }
                if (serverMapping.has("oceania") && containsPrefix(serverMapping.getJSONArray("oceania"), simOperator)) {
                    area = "oceania";
                }
                if (serverMapping.has("northAmerica") && containsPrefix(serverMapping.getJSONArray("northAmerica"), simOperator)) {
                    area = "northAmerica";
                }
                if ("".equals(area)) {
                    area = localFile;
                } else {
                    // AppConfig.area gets the region name only when a region matched.
                    // parseServerConfig later overwrites it if the response has "area".
                    AppConfig.area = area;
                }
                serverJson = AssetConfigReader.getInstance().readText(context, "config/server/" + area + ".txt");
            } else {
                serverJson = AssetConfigReader.getInstance().readText(context, "config/server/" + localFile + ".txt");
            }
            return serverJson;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback read sits outside the try, so an exception from it reaches the caller.
            return AssetConfigReader.getInstance().readText(context, "config/server/" + "other" + ".txt");
        }
    }

    // ============ Ping相关 ============

    /**
     * 对所有服务器进行ping测试
     */
    public void pingAllServers() {
        // Starts one thread per channel, all at once; nothing here waits for them to finish.
        if (pingResults == null) {
            pingResults = Collections.synchronizedMap(new HashMap<String, JSONObject>());
        }
        for (int i = 0; i < servers.size(); i++) {
            final Channel channel = servers.get(i);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    String host = channel.getHost();
                    // Proxied channels are pinged through the proxy host, which is also their key
                    // in pingResults.
                    if (channel.isProxy()) {
                        host = channel.getProxyHost();
                    }
                    try {
                        Process pingProcess = startPing(host);
                        BufferedReader br = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));

                        JSONObject delayObj = new JSONObject();

                        while (true) {
                            String line = br.readLine();
                            // Output that ends without a summary line records 10000, the value the
                            // health checks count as unreachable.
                            if (line == null) {
                                channel.setDelayTime("10000");
                                JSONObject res = new JSONObject();
                                res.put(host, "10000");
                                pingResults.put(host, res);
                                break;
                            }
                            // A line such as "10 packets transmitted, 10 received, 0% packet loss,
                            // time 9012ms" yields packet_loss "0". This line comes before the
                            // summary line, so it is saved before the loop breaks.
                            if (line.contains("packet loss")) {
                                for (String str : line.split(",")) {
                                    if (str.contains("% packet loss")) {
                                        delayObj.put("packet_loss", str.split("% packet loss")[0].trim());
                                    }
                                }
                            }
                            // The summary "rtt min/avg/max/mdev = 12.500/20.750/30.500/4.125 ms"
                            // splits into min 12.500, avg 20.750, max 30.500 and mdev 4.125. That
                            // gives max_avg_delay 9.75 and min_avg_delay 8.25, and the stored
                            // delay is the whole part of avg, "20".
                            if (line.contains("avg")) {
                                String res = line.split("=")[1].trim();
                                String[] str = res.split("/");
                                String min = str[0];
                                String avg = str[1];
                                String max = str[2];
                                String mdev = str[3].split("ms")[0].trim();
                                String max_avg_delay = roundUp(Double.parseDouble(max) - Double.parseDouble(avg)) + "";
                                String min_avg_delay = roundUp(Double.parseDouble(avg) - Double.parseDouble(min)) + "";

                                if (avg.contains(".")) {
                                    channel.setDelayTime(avg.split("\\.")[0]);
                                    delayObj.put(host, avg.split("\\.")[0]);
                                } else {
                                    channel.setDelayTime(avg);
                                    delayObj.put(host, avg);
                                }
                                delayObj.put("min_delay", min);
                                delayObj.put("max_delay", max);
                                delayObj.put("mdev_delay", mdev);
                                delayObj.put("max_avg_delay", max_avg_delay);
                                delayObj.put("min_avg_delay", min_avg_delay);
                                pingResults.put(host, delayObj);
                                break;
                            }
                            Thread.sleep(10);
                        }
                        br.close();
                        pingProcess.destroy();

                        // The speed level is recomputed from the new delay, including after the
                        // 10000 case.
                        channel.setSpeedLevel(ConnectManager.getInstance().calcSpeedLevel(channel));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e2) {
                        e2.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * 对服务器列表逐个进行ping测试，并缓存、上报结果
     */
    public void pingServers(final Context context, final boolean forceRefresh) {
        // Starts a new report array for each round. cachePingResults sends it only when its length
        // equals servers.size(), so every channel must contribute exactly one entry.
        pingArray = new JSONArray();
        for (int i = 0; i < servers.size(); i++) {
            // Once the VPN service is running, no further channels are processed. That round's
            // array stays short of the list size and is neither stored nor sent.
            if (VpnController.isServiceRunning()) {
                break;
            }
            final Channel channel = servers.get(i);
            String host = channel.getHost();
            if (channel.isProxy()) {
                host = channel.getProxyHost();
            }
            final String key = host;

            // Without forceRefresh, a host already in pingResults is reported from the stored
            // result instead of being pinged again. This path runs on the caller's thread.
            if (!forceRefresh && pingResults != null && pingResults.size() > 0 && pingResults.containsKey(key)) {
                try {
                    JSONObject resServer = new JSONObject();
                    resServer.put("isVip", channel.getVipLevel());
                    resServer.put("serverId", channel.getChannelId());
                    resServer.put("host", channel.getHost());
                    resServer.put("channel_name", channel.getCityInfo());
                    // Delay fields go into the report only when AppConfig.autoConnect is set.
                    // Without them, isPingHealthy counts every entry as slow.
                    if (AppConfig.autoConnect) {
                        JSONObject resJson = pingResults.get(key);
                        resServer.put("delay_time", resJson.getString(key));
                        if (resJson.has("min_delay")) {
                            resServer.put("min_delay", resJson.getString("min_delay"));
                        }
                        if (resJson.has("max_delay")) {
                            resServer.put("max_delay", resJson.getString("max_delay"));
                        }
                        if (resJson.has("mdev_delay")) {
                            resServer.put("mdev_delay", resJson.getString("mdev_delay"));
                        }
                        if (resJson.has("max_avg_delay")) {
                            resServer.put("max_avg_delay", resJson.getString("max_avg_delay"));
                        }
                        if (resJson.has("min_avg_delay")) {
                            resServer.put("min_avg_delay", resJson.getString("min_avg_delay"));
                        }
                        if (resJson.has("packet_loss")) {
                            resServer.put("packet_loss", resJson.getString("packet_loss"));
                        }
                        // Only the whole-number part of the delay is kept, matching the live ping
                        // path.
                        String delay = resJson.getString(key);
                        if (delay.contains(".")) {
                            channel.setDelayTime(delay.split("\\.")[0]);
                        } else {
                            channel.setDelayTime(delay);
                        }
                    }
                    cachePingResults(resServer, context);
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Live path: it parses the output the same way as pingAllServers, but the result goes
            // into the report array instead of pingResults.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Process pingProcess = startPing(key);
                        BufferedReader br = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
                        JSONObject delayObj = new JSONObject();
                        while (true) {
                            String line = br.readLine();
                            // A ping with no summary line still adds one entry, so the round can
                            // complete.
                            if (line == null) {
                                JSONObject resServer = new JSONObject();
                                resServer.put("host", channel.getHost());
                                resServer.put("serverId", channel.getChannelId());
                                resServer.put("isVip", channel.getVipLevel());
                                resServer.put("channel_name", channel.getCityInfo());
                                if (AppConfig.autoConnect) {
                                    channel.setDelayTime("10000");
                                    resServer.put("delay_time", 10000);
                                }
                                cachePingResults(resServer, context);
                                break;
                            }
                            if (line.contains("packet loss")) {
                                for (String str : line.split(",")) {
                                    if (str.contains("% packet loss")) {
                                        delayObj.put("packet_loss", str.split("% packet loss")[0].trim());
                                    }
                                }
                            }
                            if (line.contains("avg")) {
                                // Identity fields are set even when autoConnect is off, so the
                                // entry is reported without delay_time.
                                delayObj.put("isVip", channel.getVipLevel());
                                delayObj.put("serverId", channel.getChannelId());
                                delayObj.put("host", channel.getHost());
                                delayObj.put("channel_name", channel.getCityInfo());
                                if (AppConfig.autoConnect) {
                                    String res = line.split("=")[1].trim();
                                    String[] str = res.split("/");
                                    String min = str[0];
                                    String avg = str[1];
                                    String max = str[2];
                                    String mdev = str[3].split("ms")[0].trim();
                                    String max_avg_delay = roundUp(Double.parseDouble(max) - Double.parseDouble(avg)) + "";
                                    String min_avg_delay = roundUp(Double.parseDouble(avg) - Double.parseDouble(min)) + "";
                                    if (avg.contains(".")) {
                                        channel.setDelayTime(avg.split("\\.")[0]);
                                        delayObj.put("delay_time", avg.split("\\.")[0]);
                                    } else {
                                        channel.setDelayTime(avg);
                                        delayObj.put("delay_time", avg);
                                    }
                                    delayObj.put("min_delay", min);
                                    delayObj.put("max_delay", max);
                                    delayObj.put("mdev_delay", mdev);
                                    delayObj.put("max_avg_delay", max_avg_delay);
                                    delayObj.put("min_avg_delay", min_avg_delay);
                                }
                                cachePingResults(delayObj, context);
                                break;
                            }
                            Thread.sleep(10);
                        }
                        br.close();
                        pingProcess.destroy();
                        channel.setSpeedLevel(ConnectManager.getInstance().calcSpeedLevel(channel));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } catch (Error e3) {
                        e3.printStackTrace();
                    }
                }
            };

            thread.start();
        }
    }

    /**
     * 检查网络连通性
     */
    public boolean hasInternetAccess(Context context) {
        // Returns true unless HttpPinger.ping returns an empty string for the connectivity-check
        // URL.
        return !"".equals(HttpPinger.ping("https://www.google.com/generate_204"));
    }

    // ============ 内部方法 ============

    private void parseServerConfig(JSONObject resJson, Context context, boolean keepFull) {
        // Connection settings (port, password, method) come from the nested "port" object. area
        // and country overwrite AppConfig whenever present, even if the "data" array then turns
        // out to be empty.
        try {
            if (resJson.has("port")) {
                JSONObject custom = resJson.getJSONObject("port");

                if (custom.has("port")) {
                    AppConfig.port = custom.getString("port");
                }
                if (custom.has("password")) {
                    AppConfig.password = custom.getString("password");
                }
                if (custom.has("method")) {
                    AppConfig.method = custom.getString("method");
                }
            }
            if (resJson.has("area")) {
                AppConfig.area = resJson.getString("area");
            }
            if (resJson.has("country")) {
                AppConfig.country = resJson.getString("country");
            }
            if (resJson.has("data")) {
                JSONArray jArray = resJson.getJSONArray("data");
                // The lists are replaced only when "data" is a non-empty array. They are filled
                // aside and then swapped in, so other threads never see them half filled; if
                // parsing a channel throws, the old lists stay.
                if (jArray != null && jArray.length() > 0) {
                    ArrayList<Channel> newServers = new ArrayList<Channel>();
                    ArrayList<Channel> newVipServers = new ArrayList<Channel>();
                    ArrayList<Channel> newFreeServers = new ArrayList<Channel>();
                    for (int i = 0; i < jArray.length(); i++) {
                        Channel channel = new Channel();
                        channel.parseFrom(jArray.getJSONObject(i), context, keepFull);
                        try {
                            // A channel keeps its previously measured delay across a list reload
                            // when its host or proxy host is already in pingResults.
                            if (pingResults != null && pingResults.size() > 0) {
                                String server_host = channel.getHost();
                                if (channel.isProxy()) {
                                    server_host = channel.getProxyHost();
                                }
                                if (pingResults.containsKey(server_host)) {
                                    channel.setDelayTime(pingResults.get(server_host).getString(server_host));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newServers.add(channel);
                        // Only positive-weight channels enter the VIP and free lists, while
                        // servers keeps every channel. vipLevel 1 means VIP, and every other level
                        // counts as free.
                        if (channel.getWeight() > 0) {
                            if (channel.getVipLevel() == 1) {
                                newVipServers.add(channel);
                            } else {
                                newFreeServers.add(channel);
                            }
                        }
                    }
                    servers = newServers;
                    vipServers = newVipServers;
                    freeServers = newFreeServers;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private synchronized void cachePingResults(JSONObject entry, Context context) {
        try {
            // The entry is added under the same lock as the length check, so two ping threads
            // finishing together can't both see the full array and report it twice.
            JSONArray reArray = pingArray.put(entry);
            // With 12 servers, the 12th entry triggers storage and upload; entries 1 to 11 only
            // accumulate.
            if (reArray.length() == servers.size()) {
                // Data that fails the health check is not stored locally, but it is still uploaded
                // below.
                if (ServerSelector.getInstance().isPingHealthy(reArray)) {
                    Logger.log(reArray.toString());
                    // MainActivity.instance is used when no context was passed; with neither
                    // available, nothing is stored.
                    if (context != null) {
                        context.getSharedPreferences("local_ping_file", Context.MODE_PRIVATE)
                                .edit().putString("local_ping_key", reArray.toString()).commit();
                    } else if (MainActivity.instance != null) {
                        MainActivity.instance.getSharedPreferences("local_ping_file", Context.MODE_PRIVATE)
                                .edit().putString("local_ping_key", reArray.toString()).commit();
                    }
                } else {
                    Logger.log("ping 数据异常，不存本地");
                }
                if (context == null) {
                    context = MainActivity.instance;
                }
                Logger.log("ping -----------" + reArray.toString());
                // sendSpeedRecord receives a null context when neither a context nor
                // MainActivity.instance is available.
                NetControl.getInstance().sendSpeedRecord(reArray.toString(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Stores the raw reply, which loadServers decrypts when it next reads the cache. commit writes
     * synchronously, here on the download thread.
     */
    private void cacheServerList(String res, Context context) {
        if (context != null) {
            context.getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                    .edit().putString("net_data_key", res).commit();
        } else if (MainActivity.instance != null) {
            MainActivity.instance.getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                    .edit().putString("net_data_key", res).commit();
        }
    }

    /**
     * Matches the first three characters of the operator code exactly against each string in the
     * array. A code shorter than three characters gives false.
     */
    private boolean containsPrefix(JSONArray prefixArray, String simOperator) {
        try {
            String prefix = simOperator.substring(0, 3);
            for (int j = 0; j < prefixArray.length(); j++) {
                if (prefix.equals(prefixArray.getString(j))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bound to the main looper, so pingServers and its stored-result path run on the UI thread
     * even when posted from the download thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                pingServers((Context) msg.obj, false);
            }
        }
    };

    /**
     * The dialog cannot be cancelled, and both of its callbacks end the process. Without a
     * MainActivity instance, the calling thread sleeps two seconds and retries, recursing until
     * one exists, so calling this on the UI thread would block it.
     */
    public void showExitDialog() {
        if (MainActivity.instance != null) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ExitDialog alert = new ExitDialog(MainActivity.instance, 16, new ServiceListener() {
                        @Override
                        public void onStart() {
                            System.exit(0);
                        }

                        @Override
                        public void onStop() {
                            System.exit(0);
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
            });
            return;
        }
        try {
            Thread.sleep(2000);
            showExitDialog();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Arguments go straight to the process without a shell. A host starting with "-" is refused so
     * it cannot be read as a ping option. "-c 10 -w 5" asks for ten echo requests within a
     * five-second deadline. The thrown IOException skips the report entry for that channel, so
     * that round cannot complete.
     */
    private Process startPing(String host) throws IOException {
        if (host == null || host.startsWith("-")) {
            throw new IOException("invalid host: " + host);
        }
        return Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", "-w", "5", host});
    }

    /**
     * Rounds away from zero at three decimals, working on the exact binary value of d. For
     * example, 0.1234 becomes 0.124 and -0.1234 becomes -0.124.
     */
    private double roundUp(double d) {
        BigDecimal b = new BigDecimal(d);
        return b.setScale(3, RoundingMode.UP).doubleValue();
    }
}
