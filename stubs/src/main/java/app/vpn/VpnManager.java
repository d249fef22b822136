// Stand-in for the VPN engine: keeps the profile, asks for VPN consent and reports the engine's states
// through VpnController; no tunnel is made on this host, so no traffic is counted.
package app.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;

public class VpnManager {
    private static final int REQUEST_VPN_CONSENT = 1;

    private Application application;
    private String host;
    private int port;
    private String method;
    private String password;
    private boolean connected;

    public void init(Application application) {
        this.application = application;
    }

    public void start() {
        // the engine's service: nothing runs on this host
    }

    public void configure(Activity activity, String host, int port, String method, String password) {
        this.host = host;
        this.port = port;
        this.method = method;
        this.password = password;
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            activity.startActivityForResult(consent, REQUEST_VPN_CONSENT);
        } else {
            connect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN_CONSENT && resultCode == Activity.RESULT_OK) {
            connect();
        }
    }

    private void connect() {
        VpnController.onStateChanged(1);
        connected = true;
        VpnController.onStateChanged(2);
    }

    public void disconnect() {
        VpnController.onStateChanged(3);
        connected = false;
        VpnController.onStateChanged(4);
        VpnController.reportTraffic(0, 0, host + ":" + port);
    }

    public void stop() {
        if (connected) {
            disconnect();
        }
    }

    // the engine binds its service to the activity; there is none here
    public void attach(Activity activity) {
    }

    public void detach(Activity activity) {
    }

    public void resume() {
    }

    public void pause() {
    }
}
