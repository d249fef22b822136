// Small replacement for the crash guard library's Application: catches uncaught exceptions of every
// thread and tells the subclass (onCaughtException, onCrash, and onEnterSafeMode for the main thread).
package crash.guard.core.app;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

public class CrashGuardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            onCaughtException(thread, throwable, false);
            onCrash(throwable);
            if (thread == Looper.getMainLooper().getThread()) {
                onEnterSafeMode();
            }
        });
    }

    public void onCaughtException(Thread thread, Throwable throwable, boolean silent) {
        Log.e("CrashGuard", "uncaught exception in " + thread.getName(), throwable);
    }

    public void onCrash(Throwable throwable) {
    }

    public void onEnterSafeMode() {
    }
}
