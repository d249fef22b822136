/*
 * Application class built on CrashGuardApplication. It installs DexLoader ahead of the base
 * context, relaunches the launcher activity after a crash, and logs caught exceptions and
 * safe-mode entry. It registers itself for activity lifecycle callbacks so the activities list
 * tracks every created and not yet destroyed activity, which exitAllActivities uses to finish them
 * all. onCreate also sets the static instance, initializes Logger and Audience Network ads, and
 * adds itself as a process lifecycle observer.
 */
package rapid.vpn.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AudienceNetworkAds;

import crash.guard.core.app.CrashGuardApplication;

import java.util.ArrayList;
import java.util.List;

import rapid.vpn.main.util.Logger;

public class SpeedyApplication extends CrashGuardApplication implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Newest activity first, since created activities are inserted at index 0.
     */
    private List<Activity> activities = new ArrayList<>();

    public static SpeedyApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so the install happens before the base context is
        // attached.
        boot.dex.DexLoader.install(this);
        super.attachBaseContext(base);

    }

    @Override
    public void onCrash(Throwable throwable) {
        super.onCrash(throwable);
        Log.i("Logger","重启应用");
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // CLEAR_TOP finishes any activities above an existing instance of the launcher activity
        // instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REBOOT", "reboot");
        startActivity(intent);
    }

    @Override
    public void onCaughtException(Thread thread, Throwable throwable, boolean silent) {
        super.onCaughtException(thread, throwable, silent);
        Logger.error("Logger :onCaughtException thread = " + thread.getName() + " throwable = " + throwable.getMessage());

    }

    @Override
    public void onEnterSafeMode() {
        super.onEnterSafeMode();
        Log.i("Logger","进入安全模式");
    }
    /**
     * 关闭所有Activity
     */
    public void exitAllActivities() {
        Logger.info("Open exit " + (activities.size()));
        // finish() does not destroy at once, so onActivityDestroyed removes entries later and the
        // list does not shrink during this loop.
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("onActivityCreated "+ activity);
        if (activities != null && !activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        // instance is null until this point, so static callers must not read it before onCreate
        // runs.
        instance = this;
        Logger.init(this);
        AudienceNetworkAds.initialize(this);
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
}
