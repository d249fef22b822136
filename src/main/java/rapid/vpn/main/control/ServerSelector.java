/*
 * Tracks which channel the user picked and keeps free and VIP channel lists, grouped by country
 * for display, built from ServerManager's list. Its two health checks apply the same ratio test,
 * one to channel delays and one to a ping report array; ServerManager calls them before trusting a
 * list or storing ping data. refreshServers must run before selectSmartConnect, which clears the
 * selection marks in the lists refreshServers builds.
 */
package rapid.vpn.main.control;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.model.Channel;

/**
 * 服务器选择器
 * 负责：服务器筛选、排序、选择状态管理、列表分组
 */
public class ServerSelector {

    private static ServerSelector instance;

    /**
     * Built only by refreshServers; null until then.
     */
    private ArrayList<Channel> freeServers;
    private ArrayList<Channel> vipServers;

    /**
     * After a manual pick, this points into the list. In smart mode it holds a new placeholder
     * channel with only a city and a country set.
     */
    public Channel selectedServer = null;
    public boolean manualSelection = false;
    public boolean smartConnect = false;

    // ============ 单例 ============

    private ServerSelector() {
    }

    public static ServerSelector getInstance() {
        if (instance == null) {
            instance = new ServerSelector();
        }
        return instance;
    }

    // ============ 健康度检查 ============

    /**
     * 检查服务器列表是否健康可用
     */
    public boolean isListHealthy(ArrayList<Channel> serverList) {
        // Delays are counted with integer tenths. An empty, unparseable or 10000+ delay is slow,
        // and 6 ms or less is fast. The list fails if fast*10/size exceeds 2, and passes only if
        // slow*10/size is 8 or less. With 10 channels, 3 fast fail and 2 pass. With 7 channels, 2
        // fast give 20/7 = 2 and pass, and 6 slow give 60/7 = 8 and pass.
        try {
            if (serverList == null || serverList.size() <= 0) {
                return false;
            }
            int fastCount = 0;
            int slowCount = 0;
            for (Channel channel : serverList) {
                try {
                    String delay = channel.getDelayTime();
                    if (delay == null || "".equals(delay) || Integer.parseInt(delay) >= 10000) {
                        slowCount++;
                    } else if (Integer.parseInt(delay) <= 6) {
                        fastCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    slowCount++;
                }
            }
            if ((fastCount * 10) / serverList.size() > 2) {
                return false;
            }
            if ((slowCount * 10) / serverList.size() <= 8) {
                return true;
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return false;
    }

    /**
     * 检查ping数据是否健康
     */
    public boolean isPingHealthy(JSONArray pingArray) {
        // Applies the same test as isListHealthy, but an entry without delay_time counts as slow.
        // ServerManager adds delay_time only when AppConfig.autoConnect is set, so with it off
        // every report fails.
        try {
            if (pingArray == null || pingArray.length() <= 0) {
                return false;
            }

            int fastCount = 0;
            int slowCount = 0;

            for (int i = 0; i < pingArray.length(); i++) {
                try {
                    JSONObject res = pingArray.getJSONObject(i);
                    if (res.has("delay_time")) {
                        String delay = res.getString("delay_time");
                        if (delay == null || "".equals(delay) || Integer.parseInt(delay) >= 10000) {
                            slowCount++;
                        } else if (Integer.parseInt(delay) <= 6) {
                            fastCount++;
                        }
                    } else {
                        slowCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    slowCount++;
                }
            }
            // 0-6ms的服务器多了，肯定不对
            if ((fastCount * 10) / pingArray.length() > 2) {
                return false;
            }
            // ping不通的服务器占比过高时，数据有问题
            if ((slowCount * 10) / pingArray.length() <= 8) {
                return true;
            }
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
        return false;
    }

    // ============ 服务器选择 ============

    /**
     * 清除所有服务器的选中状态
     */
    public void clearSelection(ArrayList<Channel> serverList) {
        // Only the visible flag is reset; selectedServer keeps its value.
        for (int i = 0; i < serverList.size(); i++) {
            serverList.get(i).setVisible(false);
        }
    }

    /**
     * 选中某个服务器
     */
    public void selectServer(ArrayList<Channel> serverList, int position) {
        // Marks only the channel at position as visible and records it. AppConfig's smart-connect
        // flag is switched off, but the smartConnect field keeps its value.
        AppConfig.smartConnectSelected = false;
        manualSelection = true;
        for (int i = 0; i < serverList.size(); i++) {
            if (position == i) {
                serverList.get(i).setVisible(true);
            } else {
                serverList.get(i).setVisible(false);
            }
        }
        selectedServer = serverList.get(position);
    }

    /**
     * 切换为智能连接模式
     */
    public void selectSmartConnect() {
        AppConfig.smartConnectSelected = true;
        smartConnect = true;
        selectedServer = new Channel();
        selectedServer.setCityInfo("Smart Connect");
        selectedServer.setCountryName("default_country");
        // Throws if refreshServers has not yet built these lists.
        clearSelection(freeServers);
        clearSelection(vipServers);
    }

    // ============ 列表排序 ============

    /**
     * isChinaServer() 为 true 的服务器排在前面
     */
    public ArrayList<Channel> sortChinaServersFirst(ArrayList<Channel> serverList) {
        // A stable split: each group keeps its input order, and a new list is returned even for
        // null or empty input.
        ArrayList<Channel> sortedList = new ArrayList<Channel>();
        if (serverList == null || serverList.size() <= 0) {
            return sortedList;
        }
        ArrayList<Channel> preferred = new ArrayList<Channel>();
        ArrayList<Channel> others = new ArrayList<Channel>();
        for (Channel channel : serverList) {
            if (channel.isChinaServer()) {
                preferred.add(channel);
            } else {
                others.add(channel);
            }
        }
        sortedList.addAll(preferred);
        sortedList.addAll(others);
        return sortedList;
    }

    // ============ 服务器分组 ============

    /**
     * 刷新服务器列表并按国家分组（免费/VIP）
     */
    public void refreshServers(Activity context) {
        // Countries keep first-seen order, and channels are gathered country by country: for JP1,
        // US1, JP2 the free list becomes JP1, JP2, US1. vipLevel 0 is free and every other level
        // is VIP, unlike ServerManager's vipLevel == 1 test. A null list from a failed load throws
        // here.
        ArrayList<Channel> serverList = ServerManager.getInstance().getServerList(context);
        ArrayList<String> countries = new ArrayList<String>();
        for (Channel channel : serverList) {
            if (!countries.contains(channel.getCountryName())) {
                countries.add(channel.getCountryName());
            }
        }
        freeServers = new ArrayList<Channel>();
        vipServers = new ArrayList<Channel>();
        for (String code : countries) {
            for (Channel channel : serverList) {
                if (code.equals(channel.getCountryName())) {
                    if (channel.getVipLevel() == 0) {
                        freeServers.add(channel);
                    } else {
                        vipServers.add(channel);
                    }
                }
            }
        }
    }

    // ============ 延迟颜色 ============

    /**
     * 根据延迟获取颜色值
     * @param delay 延迟时间(ms)
     * @return 颜色int值, delay=0 时返回 -16531690
     */
    public int getDelayColor(int delay) {
        // The bands are up to 200 ms (including 0 and negative values), 201 to 500, 501 to 999,
        // and 1000 or more, which includes the 10000 unreachable value.
        if (delay <= 200) {
            return -16531690;   // 绿色 (0xFF03BF16)
        } else if (delay > 200 && delay <= 500) {
            return -681437;     // 橙色 (0xFFF59A23)
        } else if (delay > 500 && delay < 1000) {
            return -2555856;    // 红色 (0xFFD90030)
        } else {
            return -5454626;    // 灰色 (0xFFACC4DE)
        }
    }

    // ============ Getter ============

    public ArrayList<Channel> getFreeServers() {
        return freeServers;
    }

    public ArrayList<Channel> getVipServers() {
        return vipServers;
    }
}
