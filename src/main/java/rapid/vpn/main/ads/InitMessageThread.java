/*
 * A background thread that asks the controller's main-looper handler to set up each network by
 * code: Facebook, then AdManager, IronSource and Pangle. The messages are queued in that order and
 * run on the main thread.
 */
package rapid.vpn.main.ads;

class InitMessageThread extends Thread {

    final InitAdRunnable runnable;

    InitMessageThread(InitAdRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // getHandler returns the same handler on each call after the first builds it with this
        // runnable's Activity.
        try {
            // Facebook
            runnable.controller.getHandler(runnable.activity).sendEmptyMessage(1);

            // Vungle
            runnable.controller.getHandler(runnable.activity).sendEmptyMessage(6);

            // IronSource
            runnable.controller.getHandler(runnable.activity).sendEmptyMessage(5);

            // Pangle
            runnable.controller.getHandler(runnable.activity).sendEmptyMessage(8);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
