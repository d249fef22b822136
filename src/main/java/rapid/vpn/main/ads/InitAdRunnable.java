/*
 * Posted to the UI thread by AdController.initAd, it moves start-up onto a new InitMessageThread
 * that sends the init messages.
 */
package rapid.vpn.main.ads;

import android.app.Activity;

class InitAdRunnable implements Runnable {

    final AdController controller;
    final Activity activity;

    InitAdRunnable(AdController controller, Activity context) {
        this.controller = controller;
        this.activity = context;
    }

    @Override
    public void run() {
        new InitMessageThread(this).start();
    }

}
