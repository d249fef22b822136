/*
 * Holds one server entry: identity and location text, host, VIP level, a rate and weight, optional
 * proxy settings, connect port and password, and China-server and full flags. parseFrom fills
 * these from a JSON object and reads the VIP level before the rate, because the rate fallback
 * depends on it. Speed level, visibility and delay time are never read from JSON and change only
 * through their setters. toString prints a subset of the fields for logging.
 */
package rapid.vpn.main.model;

import android.content.Context;

import org.json.JSONObject;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.app.vpn.json.JsonParams;

public class Channel {
    private int channelId;
    private int vipLevel;
    private int countryImgId;
    private String countryName;
    private String cityInfo;
    private String host;
    private String state;
    private int signalImgId;
    private String delayTime;

    /**
     * Not set by parseFrom; stays 0 until setSpeedLevel is called.
     */
    private int speedLevel;
    /**
     * Parsed from the rate string, falling back to 0.3 for VIP level 1 and 0.6 for any other
     * level.
     */
    private float rate;
    private int weight;

    /**
     * The proxy details start empty and are written only when is_proxy is 1. Reparsing an entry
     * with is_proxy 0 clears the flag but keeps any earlier host, port and password.
     */
    private boolean proxy = false;
    private String proxyHost = "";
    private String proxyPort = "";
    private String proxyPassword = "";

    private boolean chinaServer = false;
    private boolean full = false;
    /**
     * Starts false and is never touched by parseFrom.
     */
    private boolean visible;

    /**
     * Filled from the nested connect object; both start as empty strings.
     */
    private String port = "";
    private String password = "";

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setChannelId(int id) {
        this.channelId = id;
    }

    public void setVipLevel(int vip) {
        this.vipLevel = vip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Missing keys take the defaults given here. If parsing throws, the fields after that point
     * keep their earlier values. With keepFull true, the current full flag is kept and is_full is
     * not read.
     */
    public void parseFrom(JSONObject object, Context context, boolean keepFull) {
        try {
            Logger.debug("serverConnect " + object.toString());
            setChannelId(JsonParams.getInt(object, "id", 0));
            setCountryName(JsonParams.getString(object, "country", ""));
            setHost(JsonParams.getString(object, "host", ""));
            // The VIP level must be set before the rate block, which reads it back through
            // getVipLevel.
            setVipLevel(JsonParams.getInt(object, "is_vip", 0));
            setCityInfo(JsonParams.getString(object, "name", ""));

            //rate
            String rateText = JsonParams.getString(object, "rate", "");
            // Examples: rate "" with is_vip 1 gives 0.3; rate "abc" with is_vip 0 gives 0.6
            // through the catch below; rate "0.45" gives 0.45.
            if ("".equals(rateText)) {
                if (getVipLevel() == 1)
                    setRate(0.3f);
                else
                    setRate(0.6f);
            } else {
                try {
                    // A bad number is caught here, so it never reaches the outer catch and the
                    // later fields are still parsed.
                    setRate(Float.parseFloat(rateText));
                } catch (Exception e) {
                    if (getVipLevel() == 1)
                        setRate(0.3f);
                    else
                        setRate(0.6f);
                }
            }

            setWeight(JsonParams.getInt(object, "weight", 0));

            setArea(JsonParams.getString(object, "area", ""));

            // Only the exact value 1 marks a proxy; 0, 2 or a missing key all give false.
            int isProxy = JsonParams.getInt(object, "is_proxy", 0);
            setProxy(isProxy == 1);
            if (isProxy == 1) {
                setProxyHost(JsonParams.getString(object, "proxy_host", ""));
                setProxyPassword(JsonParams.getString(object, "proxy_password", ""));
                setProxyPort(JsonParams.getString(object, "proxy_port", ""));
            }

            // optJSONObject returns null when connect is absent or is not a JSON object. In that
            // case port and password keep their current values instead of being cleared.
            JSONObject connectObject = object.optJSONObject("connect");
            if (connectObject != null) {
                setPort(JsonParams.getString(connectObject, "port", ""));
                setPassword(JsonParams.getString(connectObject, "password", ""));
            }

            // As with is_proxy, only the value 1 marks a China server.
            setChinaServer(JsonParams.getInt(object, "china_server", 0) == 1);
            if (!keepFull) {
                setFull(JsonParams.getInt(object, "is_full", 0) == 1);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public String getCityInfo() {
        return cityInfo;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDelayTime() {
        return delayTime;
    }
    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public String getHost() {
        return host;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getPassword() {
        return password;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public String getPort() {
        return port;
    }

    public float getRate() {
        return rate;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isChinaServer() {
        return chinaServer;
    }

    public boolean isProxy() {
        return proxy;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setArea(String area) {
    }

    public void setChinaServer(boolean chinaServer) {
        this.chinaServer = chinaServer;
    }

    public void setCityInfo(String cityInfo) {
        this.cityInfo = cityInfo;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Leaves out the proxy settings, port, password, rate, weight and the flags.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + channelId +
                ", isVip=" + vipLevel +
                ", countryImgId=" + countryImgId +
                ", countryName='" + countryName + '\'' +
                ", cityRodeInfo='" + cityInfo + '\'' +
                ", host='" + host + '\'' +
                ", state='" + state + '\'' +
                ", signalImgId=" + signalImgId +
                ", delayTime='" + delayTime + '\'' +
                '}';
    }
}
