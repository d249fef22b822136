/*
 * Robolectric tests of the WindowFlagManager singleton. One test calls applyFlags on a real
 * activity and reads the resulting cutout mode from the window attributes. The other calls
 * createApplier reflectively while faking the manufacturer and SDK level, and checks which applier
 * class comes back. The SDK level is a static field shared by the whole test run, so it is always
 * put back afterwards.
 */
package rapid.vpn.main.window;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WindowFlagManagerTest {

    // On SDK 35 the window may extend into the display cutout on the short edges.
    @Test
    public void applyFlagsLetsWindowUseCutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowFlagManager.getInstance().applyFlags(activity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void beforePieTheMakerPicksTheApplier() {
        // SDK_INT is static and seen by every later test in this JVM. It is saved here and
        // restored in finally even when an assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
            // Each row pairs a manufacturer with the simple class name createApplier is expected
            // to return on SDK 27 (O_MR1). A null name means createApplier returns null.
            String[][] makers = {{"HUAWEI", "VendorFlagApplier"}, {"oppo", "NoopFlagApplier"},
                    {"HONOR", "VendorFlagApplier"}, {"Xiaomi", "ExtraFlagsApplier"}, {"Google", null}};
            for (String[] maker : makers) {
                ShadowBuild.setManufacturer(maker[0]);
                // The manufacturer is the assertion message, so a failure names the row that
                // broke.
                assertEquals(maker[0], maker[1], applierName());
            }
            // On SDK 25 (N_MR1), HUAWEI, which gets VendorFlagApplier on 27, is expected to get no
            // applier at all.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
            ShadowBuild.setManufacturer("HUAWEI");
            assertEquals("before O", null, applierName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private static String applierName() {
        // createApplier is looked up by name and invoked on the singleton, and the result is
        // reduced to its simple class name, or null.
        Object applier = ReflectionHelpers.callInstanceMethod(WindowFlagManager.getInstance(), "createApplier");
        return applier == null ? null : applier.getClass().getSimpleName();
    }
}
