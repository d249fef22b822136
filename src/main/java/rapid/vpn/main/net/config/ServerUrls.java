/*
 * Holds the endpoint URLs that the networking code posts to, all derived from one base address. A
 * lazily created singleton fills them in its constructor through updateUrls. updateUrls uses
 * testBaseUrl when the static useTestServer flag is set and baseUrl otherwise. setBaseUrl replaces
 * the base and rebuilds the endpoints, and the getters return the last computed values.
 */
package rapid.vpn.main.net.config;

import rapid.vpn.main.util.Logger;

public class ServerUrls {
    private static ServerUrls instance;
    /**
     * Read only inside updateUrls. To affect the first URLs it must be set before the first
     * getInstance call; changing it later has no effect until updateUrls or setBaseUrl runs.
     */
    public static boolean useTestServer;
    private String serverListUrl = "";
    private String connectStatusUrl = "";
    private String connectUrl = "";
    private String clickRouterUrl = "";
    private String speedUrl = "";
    private String googleCheckUrl = "";
    private String reportOrderUrl = "";
    private String eventUrl = "";
    private String indexUrl = "";
    private String checkIpUrl = "";
    private String feedBackUrl = "";
    /**
     * Assigning these public fields directly does not change the stored endpoints; only setBaseUrl
     * or updateUrls recomputes them.
     */
    public String baseUrl = "https://api.vpnservice.example";
    public String testBaseUrl = "https://test.vpnservice.example";

    private ServerUrls() {
        this.updateUrls();
    }

    public static ServerUrls getInstance() {
        if (instance == null) {
            instance = new ServerUrls();
        }
        return instance;
    }

    public String getCheckIpUrl() {
        return this.checkIpUrl;
    }

    public String getEventUrl() {
        return this.eventUrl;
    }

    public String getFeedBackUrl() {
        return this.feedBackUrl;
    }

    public String getReportOrderUrl() {
        return this.reportOrderUrl;
    }

    public String getConnectStatusUrl() {
        return this.connectStatusUrl;
    }

    public String getConnectUrl() {
        return this.connectUrl;
    }

    public String getGoogleCheckUrl() {
        return this.googleCheckUrl;
    }

    public String getIndexUrl() {
        return this.indexUrl;
    }

    public String getClickRouterUrl() {
        return this.clickRouterUrl;
    }

    public String getServerListUrl() {
        return this.serverListUrl;
    }

    public String getSpeedUrl() {
        return this.speedUrl;
    }

    /**
     * While useTestServer is true, the new base is stored but the endpoints keep using
     * testBaseUrl.
     */
    public void setBaseUrl(String base) {
        Logger.log("fasthost = " + base);
        this.baseUrl = base;
        this.updateUrls();
    }

    public void updateUrls() {
        if (useTestServer) {
            this.applyBaseUrl(this.testBaseUrl);
            return;
        }
        this.applyBaseUrl(this.baseUrl);
    }

    /**
     * Public and independent of useTestServer, so calling it directly uses whatever base is passed
     * in. Paths are appended verbatim: a base X yields X + "/V1/checkIp". A base ending in "/"
     * would therefore produce a double slash.
     */
    public void applyBaseUrl(String base) {
        this.serverListUrl = base + "/V1/server_new";
        this.connectUrl = base + "/V1/connect";
        String url = base + "/V1/pay";
        this.connectStatusUrl = base + "/V1/connectStatus";
        url = base + "/V1/clickButton";
        this.clickRouterUrl = base + "/V1/clickRouter";
        url = base + "/V1/payButton";
        url = base + "/V1/initConfig";
        url = base + "/V1/feedBack";
        this.speedUrl = base + "/V1/speed";
        url = base + "/V1/reg";
        url = base + "/V1/checkUpdate";
        url = base + "/V1/app";
        this.googleCheckUrl = base + "/V1/googleCheck";
        url = base + "/Account/index";
        this.reportOrderUrl = base + "/V1/reportOrder";
        url = base + "/Api/bindEmail";
        url = base + "/Api/sendCode";
        this.indexUrl = base + "/Api/index";
        url = base + "/Api/changeAccount";
        url = base + "/Api/updatePassword";
        url = base + "/Api/forgetPassword";
        url = base + "/Api/removeDevice";
        this.eventUrl = base + "/Api/event";
        url = base + "/Api/updateDevice";
        url = base + "/V1/getInstallApp";
        url = base + "/Api/report_port_error";
        this.checkIpUrl = base + "/V1/checkIp";
        this.feedBackUrl = base + "/Api/feedBack";
        url = base + "/Verify/getPass";
    }
}
