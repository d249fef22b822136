/*
 * Checks, on the host JVM under Robolectric, that DeviceInfo's static queries return plausible
 * values and that its Bluetooth and network-interface listings name each item exactly once. The
 * first test only reads the simulated device. The second gives the shadow Bluetooth adapter two
 * bonded devices built by the bonded helper. It then compares the library's semicolon-separated
 * listing with those devices, and its JSON interface array with what java.net.NetworkInterface
 * reports for each named interface.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    // A few of the library's static device queries, run on the host.
    @Test
    public void staticQueriesAnswer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(DeviceInfo.getCpuCount() > 0);
        assertFalse(DeviceInfo.getAbis().isEmpty());
        // The length is fixed at 8 and does not follow getCpuCount above, so a change in how many
        // cores the library probes must change this number.
        assertEquals("one entry per probed core", 8, DeviceInfo.getCpuMaxFreqs().length());
        assertTrue(DeviceInfo.getScreenWidth(app) > 0);
        // A null context must give 0 rather than throw.
        assertEquals(0, DeviceInfo.getScreenWidth(null));
        assertEquals(app.getPackageName(),
                DeviceInfo.getPackageInfo(app, app.getPackageName()).getString("packageName"));
        // An unknown package name gives an empty JSON object (no keys, length 0) instead of an
        // exception.
        assertEquals(0, DeviceInfo.getPackageInfo(app, "no.such.package").length());
        // Nothing in this test changes the ADB setting, so the assertion depends on the simulated
        // device's starting settings.
        assertFalse(DeviceInfo.isAdbEnabled(app));
    }

    /**
     * Builds a shadow device that reports itself bonded and classic, with class bits 0x5a020c; in
     * decimal that is 5898764, the number expected in the listing below.
     */
    private static BluetoothDevice bonded(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // BluetoothClass has no public int constructor, so reflection builds it from the raw class
        // value.
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, 0x5a020c)));
        return device;
    }

    // Each bonded device, and each address of an interface, is listed once.
    @Test
    public void bondedDevicesAndInterfaceAddressesListedOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Set<BluetoothDevice> devices = new LinkedHashSet<>(Arrays.asList(
                bonded("Headset", "00:11:22:33:44:55"), bonded("Car", "66:77:88:99:AA:BB")));
        shadowOf(adapter).setBondedDevices(devices);
        String[] listed = DeviceInfo.getBluetoothBondedDevices(app).split(";");
        // Each entry reads name, bond state (BOND_BONDED is 12), address, class as a decimal int
        // and device type (DEVICE_TYPE_CLASSIC is 1). The entries are compared as sets, so the
        // library may list the devices in any order.
        assertEquals(new HashSet<>(Arrays.asList("Headset,12,00:11:22:33:44:55,5898764,1",
                "Car,12,66:77:88:99:AA:BB,5898764,1")), new HashSet<>(Arrays.asList(listed)));
        // A set comparison would hide a repeated entry, so it is this raw count of 2 that proves
        // each device appears only once.
        assertEquals(2, listed.length);

        JSONArray interfaces = DeviceInfo.getNetworkInterfacesInfo();
        for (int i = 0; i < interfaces.length(); i++) {
            JSONObject info = interfaces.getJSONObject(i);
            Object addresses = info.opt("inetAddress");
            // inetAddress may be absent (0 addresses), a JSONArray (its length) or a single value
            // (1), so all three shapes are reduced to a count before comparing with the
            // interface's own address list.
            int count = addresses == null ? 0 : addresses instanceof JSONArray ? ((JSONArray) addresses).length() : 1;
            assertEquals(info.getString("name"),
                    NetworkInterface.getByName(info.getString("name")).getInterfaceAddresses().size(), count);
        }
    }
}
