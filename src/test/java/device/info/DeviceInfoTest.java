package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    // Job 24: a few of the library's static device queries, run on the host.
    @Test
    public void staticQueriesAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(DeviceInfo.getCpuCount() > 0);
        assertFalse(DeviceInfo.getAbis().isEmpty());
        assertEquals("one entry per probed core", 8, DeviceInfo.getCpuMaxFreqs().length());
        assertTrue(DeviceInfo.getScreenWidth(app) > 0);
        assertEquals(0, DeviceInfo.getScreenWidth(null));
        assertEquals(app.getPackageName(),
                DeviceInfo.getPackageInfo2(app, app.getPackageName()).getString("packageName"));
        assertEquals(0, DeviceInfo.getPackageInfo2(app, "no.such.package").length());
        assertFalse(DeviceInfo.isAdbEnabled(app));
    }
}
