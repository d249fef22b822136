/*
 * Window flag applier that reaches a vendor-only API through reflection, so the app builds and
 * runs on systems that lack it.
 */
package rapid.vpn.main.window.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;

import rapid.vpn.main.window.WindowFlagApplier;

@TargetApi(Build.VERSION_CODES.O)
public class VendorFlagApplier implements WindowFlagApplier {

    @Override
    public void apply(final Activity activity) {
        try {
            // Sets the vendor's hidden notch flag (0x00010000) through its LayoutParamsEx wrapper;
            // a system without that class is left unchanged.
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Any failure from here on, such as a missing class or method, lands in the empty
            // catch and leaves the window as it was.
            Class<?> exClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> constructor = exClass.getConstructor(WindowManager.LayoutParams.class);
            Object paramsEx = constructor.newInstance(params);
            exClass.getMethod("addHwFlags", int.class).invoke(paramsEx, 0x00010000);
            // Re-applies the same params object the wrapper was built on, which is how the added
            // flag reaches the window.
            window.setAttributes(params);
        } catch (final Exception ignored) {}
    }
}
