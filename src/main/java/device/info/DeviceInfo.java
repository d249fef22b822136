package device.info;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.device.support.ShellUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public enum MemoryType {
        TOTAL_MEMORY,
        FREE_MEMORY
    }

    public static long getMemory(MemoryType type) {
        // number of lines of /proc/meminfo to read
        int indexWanted = -1;
        switch (type) {
            case TOTAL_MEMORY:
                indexWanted = 1;
                break;
            case FREE_MEMORY:
                indexWanted = 2;
                break;
        }
        String line = null;
        RandomAccessFile reader = null;
        long memory = -1;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Reading stops at the wanted line, so only the first one or two lines are ever read.
            // If the file has fewer lines, line ends as null and the result is -1.
            for (int i = 0; i < indexWanted; i++) {
                line = reader.readLine();
            }
            memory = parseLastNumber(line);
        } catch (IOException ex) {
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }

        return memory;
    }

    /**
     * Takes the last run of digits in the line. For example, "MemTotal:        3891532 kB" gives
     * 3891532. A null line gives -1. The line is expected to contain at least one digit, because
     * an empty string cannot be parsed as a long.
     */
    private static long parseLastNumber(String line) {
        long value = -1;
        if (line != null) {
            Matcher m = Pattern.compile("(\\d+)").matcher(line);
            String number = "";
            while (m.find()) {
                number = m.group(1);
            }
            value = Long.parseLong(number);
        }
        return value;
    }

    /**
     * Settings.Global does not exist before API 17, so older releases read the same key through
     * Settings.Secure. The result is null only when the lookup throws. A missing setting counts as
     * 0, which means false.
     */
    private static Boolean isAdbEnabledSecure(Context context) {
        Boolean adbEnabled = null;
        try {
            int adbNumber = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0);
            adbEnabled = 1 == adbNumber ? true : false;
        } catch (Exception e) {
        }
        return adbEnabled;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Boolean isAdbEnabledGlobal(Context context) {
        Boolean adbEnabled = null;
        try {
            int adbNumber = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0);
            adbEnabled = 1 == adbNumber ? true : false;
        } catch (Exception e) {
        }
        return adbEnabled;
    }

    /**
     * Returns a tri-state value: true, false, or null when the setting could not be read.
     */
    public static Boolean isAdbEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isAdbEnabledSecure(context);
        }
        return isAdbEnabledGlobal(context);
    }

    /**
     * Build.SUPPORTED_ABIS exists from API 21. Before that, only the primary and secondary ABI
     * fields are available. In both cases the list is in the platform's order of preference.
     */
    public static ArrayList<String> getAbis() {
        ArrayList<String> abis = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abis = getCpuAbis();
        } else {
            abis = getSupportedAbis();
        }
        return abis;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ArrayList<String> getSupportedAbis() {
        ArrayList<String> cpuAbis = new ArrayList<String>();
        // Arrays.asList is copied into an ArrayList so callers get a list they can change, not a
        // fixed-size view.
        cpuAbis.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        return cpuAbis;
    }

    private static ArrayList<String> getCpuAbis() {
        ArrayList<String> cpuAbis = new ArrayList<String>();
        // The list always has exactly two entries on this path, even when the device reports no
        // secondary ABI.
        cpuAbis.add(Build.CPU_ABI);
        cpuAbis.add(Build.CPU_ABI2);
        return cpuAbis;
    }

    public static String getUserAgent(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return WebSettings.getDefaultUserAgent(context);
        }

        // The one-element array is a mutable holder. The anonymous Runnable can only capture
        // effectively final locals, so it writes its result here.
        final String[] useragent = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                WebView wv = new WebView(context);
                useragent[0] = wv.getSettings().getUserAgentString();
                latch.countDown();
            }
        };
        // Before KitKat the user agent can only be read from a live WebView, and a WebView must be
        // created on the main thread. If this method itself runs on the main thread, the posted
        // runnable cannot start until this method returns. The wait below then always times out,
        // and the result is "".
        mainHandler.post(myRunnable);

        try {
            // The return value of await is ignored. After a timeout or an interrupt, whatever the
            // holder has at that moment is returned, usually the initial "".
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return useragent[0];
    }

    public static JSONArray getCpuMaxFreqs() {
        JSONArray freqs = new JSONArray();
        // Exactly eight cores are probed, and index i of the array belongs to cpu i. Devices with
        // fewer cores still produce eight entries. The same layout applies to the three methods
        // below.
        for (int i = 0; i < 8; i++) {
            String max = ShellUtils.readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            freqs.put(max.replace("\n", ""));
        }
        return freqs;
    }

    public static JSONArray getCpuMinFreqs() {
        JSONArray freqs = new JSONArray();
        for (int i = 0; i < 8; i++) {
            String min = ShellUtils.readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq");
            freqs.put(min.replace("\n", ""));
        }
        return freqs;
    }

    public static JSONArray getCpuCurFreqs() {
        JSONArray freqs = new JSONArray();
        for (int i = 0; i < 8; i++) {
            String cur = ShellUtils.readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
            freqs.put(cur.replace("\n", ""));
        }
        return freqs;
    }

    public static JSONArray getCpuTimeInStates() {
        JSONArray timeInState = new JSONArray();
        for (int i = 0; i < 8; i++) {
            String cur = ShellUtils.readFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/stats/time_in_state");
            timeInState.put(cur.replace("\n", ""));
        }
        return timeInState;
    }

    /**
     * The match is on the exact file name in each PATH directory, with no check that the file is
     * executable. Missing or unreadable directories are skipped. The scan returns at the first
     * hit.
     */
    private static boolean hasBinaryInPath(String prog) {
        // If PATH is not set, getenv returns null and split throws. isRooted catches that and
        // reports false.
        for (String dirName : System.getenv("PATH").split(":")) {
            File dir = new File(dirName);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().equals(prog)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The result is true only when a file named "su" is found on PATH. Any exception during the
     * scan reports false.
     */
    public static boolean isRooted() {
        boolean root = false;
        try {
            root = hasBinaryInPath("su");
        } catch (Exception e) {
        }
        return root;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalMemory(Context context) {
        long totalMemory = 0L;
        if (context == null) {
            return totalMemory;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // MemoryInfo.totalMem exists from API 16. Older releases always get 0, as does a null
            // context. The value is in bytes, unlike getMemory, which returns kB.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalMemory = memoryInfo.totalMem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    public static String getGlEsVersion(Context context) {
        String glVersion = null;
        if (null == context) {
            return glVersion;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
            if (info != null) {
                glVersion = info.getGlEsVersion();
            }
        }
        return glVersion;
    }

    public static String getWlan0Ipv6() {
        String ipv6 = getInterfaceAddress("wlan0", true);
        if (TextUtils.isEmpty(ipv6)) {
            return "";
        }
        return ipv6;
    }

    public static String getWlan0Ipv4() {
        String ipv4 = getInterfaceAddress("wlan0", false);
        if (TextUtils.isEmpty(ipv4)) {
            return "";
        }
        return ipv4;
    }

    /**
     * There are three results. "" means no interface list exists, the first IPv6 address on dummy0
     * is returned when one exists, and "-199" means no dummy0 or no IPv6 address on it. Link-local
     * addresses are not filtered out.
     */
    public static String getDummyIpv6() {
        String dummyIpv6 = "-199";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en == null) {
                return "";
            }
            for (; en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.getDisplayName().equals("dummy0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet6Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return dummyIpv6;
    }

    /**
     * rmnet_data0 is tried first, and rmnet0 only when the first gives "". The same order is used
     * for IPv4 below.
     */
    public static String getRmnetIpv6() {
        String ipv6 = getInterfaceAddress("rmnet_data0", true);
        if (ipv6.equals("")) {
            ipv6 = getInterfaceAddress("rmnet0", true);
        }
        if (TextUtils.isEmpty(ipv6)) {
            return "";
        }
        return ipv6;
    }

    public static String getRmnetIpv4() {
        String ipv4 = getInterfaceAddress("rmnet_data0", false);
        if (ipv4.equals("")) {
            ipv4 = getInterfaceAddress("rmnet0", false);
        }
        if (TextUtils.isEmpty(ipv4)) {
            return "";
        }
        return ipv4;
    }

    /**
     * Returns the first non-loopback address of the requested family on the interface whose
     * display name matches exactly. The result is "" when there is no match. It never returns
     * null, which the rmnet callers rely on when they call equals.
     */
    private static String getInterfaceAddress(String interfaceName, boolean getIpv6) {
        try {
            // getNetworkInterfaces may return null when no interfaces exist. The ternary treats
            // that case as an empty enumeration.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en == null ? false
                : en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (intf.getDisplayName().equals(interfaceName)) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!getIpv6 && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        } else if (getIpv6 && !inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static JSONArray getNetworkInfos(Context context) {
        JSONArray netInfos = new JSONArray();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
        if (networkInfo == null) {
            return netInfos;
        }

        for(int i = 0; i < networkInfo.length; ++i) {
            JSONObject netInfoMap = new JSONObject();
            NetworkInfo info = networkInfo[i];
            // A JSONException stops filling this entry, but the partly filled object is still
            // appended below. The array therefore always has one element per NetworkInfo.
            try {
                netInfoMap.put("IsConnected", info.isConnected());
                netInfoMap.put("typeName", info.getTypeName());
                netInfoMap.put("type", info.getType());
                netInfoMap.put("subtypeName", info.getSubtypeName());
                netInfoMap.put("subtype", info.getSubtype());
                netInfoMap.put("GetState", info.getState());
                netInfoMap.put("IsAvailable", info.isAvailable());
                netInfoMap.put("IsConnectedOrConnecting", info.isConnectedOrConnecting());
                netInfoMap.put("IsFailover", info.isFailover());
                netInfoMap.put("IsRoaming", info.isRoaming());
                // JSONObject.put with a null value removes the key instead of storing it. The
                // literal string "null" keeps both keys present in every entry.
                netInfoMap.put("Reason", info.getReason() == null ? "null" : info.getReason());
                netInfoMap.put("ExtraInfo", info.getExtraInfo() == null ? "null" : info.getExtraInfo());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            netInfos.put(netInfoMap);
        }
        return netInfos;
    }

    /**
     * There is one JSON object per interface. "mac" is present only when the interface reports a
     * non-empty hardware address. "inetAddress" is one object, or an array when the interface has
     * several addresses.
     */
    public static JSONArray getNetworkInterfacesInfo() {
        JSONArray networkInterfaceInfos = new JSONArray();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            if (null == networkInterfaces) {
                return networkInterfaceInfos;
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                List<InterfaceAddress> networkInterfaceAddresses = networkInterface
                        .getInterfaceAddresses();
                JSONObject networkInfo = new JSONObject();

                networkInfo.put("name", networkInterface.getName());

                byte[] mac = networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac) {
                        // %02X on a Byte formats the unsigned two-digit value, so byte -1 prints
                        // as "FF". Each byte gets a trailing colon, and the last colon is removed
                        // afterwards. For example, {0x00, 0x1A} gives "00:1A".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    networkInfo.put("mac", buf.toString());
                }

                for (InterfaceAddress inetAddress : networkInterfaceAddresses) {
                    InetAddress address = inetAddress.getAddress();
                    JSONObject addressInfo = new JSONObject();
                    addressInfo.put("hostName", address.getHostName());
                    addressInfo.put("hostAddress", address.getHostAddress());
                    InetAddress broadcast= inetAddress.getBroadcast();
                    // An IPv6 address, or an interface with no broadcast address, has a null
                    // broadcast here, so the key is left out.
                    if(broadcast != null) {
                        addressInfo.put("broadcast_hostAddress", broadcast.getHostAddress());
                    }
                    networkInfo.accumulate("inetAddress", addressInfo);
                }
                networkInterfaceInfos.put(networkInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInterfaceInfos;
    }

    private static String formatIpv4(int ipInt) {
        StringBuilder formatBuilder = new StringBuilder();
        formatBuilder.append(ipInt & 0xff).append('.');
        formatBuilder.append((ipInt >> 8) & 0xff).append('.');
        formatBuilder.append((ipInt >> 16) & 0xff).append('.');
        formatBuilder.append((ipInt >> 24) & 0xff);
        return formatBuilder.toString();
    }

    /**
     * Returns null when the context is null, ACCESS_WIFI_STATE is not granted, or the Wi-Fi
     * service is unavailable. Callers must check for null.
     */
    public static DhcpInfo getDhcpInfo(Context context) {
        DhcpInfo info = null;
        if (context != null) {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    info = wifiManager.getDhcpInfo();
                }
            }
        }
        return info;
    }

    /**
     * The telephony getters below share one pattern. A null context gives "", and any Throwable,
     * including a SecurityException from a missing permission, is logged and leaves "". A null
     * returned by TelephonyManager itself is passed through unchanged, so callers must handle both
     * "" and null.
     */
    public static String getNetworkOperator(Context context) {
        String networkOperator = "";
        if(context == null) {
            return networkOperator;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            networkOperator = tm.getNetworkOperator();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkOperator;
    }

    public static String getSimState(Context context) {
        String simState = "";
        if(context == null) {
            return simState;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // The int state is returned as a decimal string. For example, a ready SIM gives "5",
            // the TelephonyManager.SIM_STATE_READY value.
            simState = "" + tm.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simState;
    }

    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";
        if(context == null) {
            return simSerialNumber;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            simSerialNumber = tm.getSimSerialNumber();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return simSerialNumber;
    }

    public static String getSimOperator(Context context) {
        String simOperator = "";
        if(context == null) {
            return simOperator;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // This is getSimOperator, the numeric MCC+MNC string, not the display name.
            // getSimOperatorName below returns the name.
            simOperator = tm.getSimOperator();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return simOperator;
    }

    public static String getSimOperatorName(Context context) {
        String simOperatorName = "";
        if(context == null) {
            return simOperatorName;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            simOperatorName = tm.getSimOperatorName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return simOperatorName;
    }

    public static String getSimCountryIso(Context context) {
        String simCountryIso = "";
        if(context == null) {
            return simCountryIso;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            simCountryIso = tm.getSimCountryIso();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return simCountryIso;
    }

    public static String getNetworkCountryIso(Context context) {
        String networkCountryIso = "";
        if(context == null) {
            return networkCountryIso;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // The code is upper-cased. For example, "us" becomes "US". When the underlying call
            // returns null, toUpperCase throws, and the result stays "".
            networkCountryIso = tm.getNetworkCountryIso().toUpperCase();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkCountryIso;
    }

    public static String getNetworkOperatorName(Context context) {
        String networkOperatorName = "";
        if(context == null) {
            return networkOperatorName;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            networkOperatorName = tm.getNetworkOperatorName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkOperatorName;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        if(context == null) {
            return deviceId;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Throwable e) {
		    e.printStackTrace();
        }
        return deviceId;
    }

    public static String getDeviceSoftwareVersion(Context context) {
        String deviceSoftwareVersion = "";
        if(context == null) {
            return deviceSoftwareVersion;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceSoftwareVersion;
    }

    /**
     * There is no null-context guard here. A null context throws inside the try and yields "".
     */
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
            androidId = "";
        }
        return androidId;
    }

    /**
     * Returns {latitude, longitude}. It stays {0, 0} when the context is null, no suitable
     * provider is enabled, no fix is cached, or a call throws. A real fix at 0,0 cannot be told
     * apart from these cases.
     */
    public static double[] getLastKnownLocation(Context context) {
        double[] location = new double[2];
        if(context == null) {
            return location;
        }

        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                String locationProvider = getBestProvider(lm);
                if (!TextUtils.isEmpty(locationProvider)) {
                    Location lastKnownLocation = lm.getLastKnownLocation(locationProvider);
                    if (lastKnownLocation != null) {
                        location[0] = lastKnownLocation.getLatitude();
                        location[1] = lastKnownLocation.getLongitude();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Only enabled providers are considered, with the network provider preferred over GPS. The
     * result is null when neither is enabled, and the caller checks for that with isEmpty.
     */
    private static String getBestProvider(LocationManager lm) {
        if (lm == null) {
            return null;
        }
        String bestProvider = null;
        List<String> currentLocationProviders = lm.getProviders(true);
        if (currentLocationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        } else if (currentLocationProviders.contains(LocationManager.GPS_PROVIDER)) {
            bestProvider = LocationManager.GPS_PROVIDER;
        }
        return bestProvider;
    }

    /**
     * Each neighbour is written as "rssi,lac,cid,psc,networkType", and neighbours are joined with
     * ";". Any Throwable, including a null list, discards everything built so far and returns "".
     */
    public static String getNeighboringCellInfo(Context context) {
        if(context == null) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            if(tm != null) {
                List<NeighboringCellInfo> ci = tm.getNeighboringCellInfo();
                for(int i = 0; i < ci.size(); ++i) {
                    NeighboringCellInfo nb = ci.get(i);
                    ret.append(nb.getRssi()).append(",");
                    ret.append(nb.getLac()).append(",");
                    ret.append(nb.getCid()).append(",");
                    ret.append(nb.getPsc()).append(",");
                    ret.append(nb.getNetworkType());
                    if(i < ci.size() - 1)
                    {
                        ret.append(";");
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return "";
        }
        return ret.toString();
    }

    /**
     * The result is {cid, lac} for GSM and {baseStationId, networkId} for CDMA. Any location that
     * is not GSM is cast as CDMA. If that cast fails, the exception is caught before either slot
     * is written, so the result stays {0, 0}.
     */
    public static int[] getCellIds(Context context) {
        int[] cellIds = new int[2];
        if(context == null) {
            return cellIds;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            if(tm != null) {
                CellLocation cl = tm.getCellLocation();
                if(cl != null) {
                    if(cl instanceof GsmCellLocation) {
                        cellIds[0] = ((GsmCellLocation) cl).getCid();
                        cellIds[1] = ((GsmCellLocation) cl).getLac();
                    } else {
                        cellIds[0] = ((CdmaCellLocation)cl).getBaseStationId();
                        cellIds[1] = ((CdmaCellLocation)cl).getNetworkId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellIds;
    }

    /**
     * This can return null when there is no connection info, and "" on a null context or on
     * failure.
     */
    private static String getWifiMacAddress(Context context) {
        if(context == null) {
            return "";
        }

        String mac = null;
        try {
            WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if(wifiInf != null) {
                mac = wifiInf.getMacAddress();
            }
        }catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return mac;
    }

    private static String getWifiMacFromInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // This first enumeration only checks for emptiness. The list below comes from a second
            // call to getNetworkInterfaces.
            if (interfaces == null || !interfaces.hasMoreElements()) {
                return "";
            }
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // The name comparison ignores case, unlike getInterfaceAddress, which matches
                // display names exactly.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        macBuilder.append(String.format("%02X:", b));
                    }
                    if (macBuilder.length() > 0) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sources are tried in order: the wlan0 hardware address, then the sysfs address file read
     * through a shell, then WifiInfo. Each later source is used only when the earlier ones gave
     * null or "". The last source may return null.
     */
    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            mac = getWifiMacFromInterface();
            if (TextUtils.isEmpty(mac)) {
                mac = ShellUtils.runCommand("cat /sys/class/net/wlan0/address", false).successMsg;
            }
            if (TextUtils.isEmpty(mac)) {
                mac = getWifiMacAddress(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getWifiSsid(Context context) {
        String ssid = "";
        if(context == null) {
            return ssid;
        }
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if(wifiInf != null) {
                ssid = wifiInf.getSSID();
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return ssid;
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        if(context == null) {
            return subscriberId;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    public static int getActiveNetworkType(Context context) {
        int type = 0;
        if(context == null) {
            return type;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null)
            {
                type = networkInfo.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public static String getNetworkSubtypeName(Context context) {
        String subtypeName = "";
        if(context == null) {
            return subtypeName;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null)
            {
                subtypeName = networkInfo.getSubtypeName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return subtypeName;
    }

    /**
     * getSimCount is called by reflection because it is not part of the public TelephonyManager
     * API. The result is -1 when the method is missing or the call fails, and 0 on a null context.
     */
    public static int getSimCount(Context context) {
        int simNum = -1;
        if(context == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        Class mTelephonyManagerClass = tm.getClass();
        try {
            Method mTelephonyGetSimCount = mTelephonyManagerClass
                    .getMethod("getSimCount");
            mTelephonyGetSimCount.setAccessible(true);
            simNum = (Integer) mTelephonyGetSimCount.invoke(tm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return simNum;
    }

    public static int getPhoneCount(Context context) {
        int phoneCount = 0;
        if(context == null) {
            return phoneCount;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getPhoneCount exists from API 23. Older releases report 0, the same value as a null
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                phoneCount = tm.getPhoneCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneCount;
    }

    public static int getPhoneType(Context context) {
        int phoneType = 0;
        if(context == null) {
            return phoneType;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = tm.getPhoneType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneType;
    }

    /**
     * -1 means the context was null, and -2 means no AudioManager was available. Any other value
     * comes from AudioManager. The two stream-volume methods below use the same codes.
     */
    public static int getRingerMode(Context context) {
        int rm = -1;
        if(context != null) {
            rm = -2;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(am != null) {
                rm = am.getRingerMode();
            }
        }
        return rm;
    }

    public static int getStreamVolume(Context context, int streamType) {
        int volume = -1;
        if(context != null) {
            volume = -2;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(am != null) {
                volume = am.getStreamVolume(streamType);
            }
        }
        return volume;
    }

    public static int getStreamMaxVolume(Context context, int streamType) {
        int volume = -1;
        if(context != null) {
            volume = -2;
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if(am != null) {
                volume = am.getStreamMaxVolume(streamType);
            }
        }
        return volume;
    }

    public static boolean isWiredHeadsetOn(Context context) {
        boolean isWiredHeadsetOn = false;
        if(context == null) {
            return isWiredHeadsetOn;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        isWiredHeadsetOn = am.isWiredHeadsetOn();
        return isWiredHeadsetOn;
    }

    /**
     * Each device is written as "name,bondState,address,bluetoothClass,type", and devices are
     * separated by ";". Any failure outside the per-device block returns "".
     */
    public static String getBluetoothBondedDevices(Context context) {
        if(context == null) {
            return "";
        }
        try {
            StringBuilder blueTooth = new StringBuilder();
            BluetoothManager btm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            Set<BluetoothDevice> devices = btm.getAdapter().getBondedDevices();
            Iterator<BluetoothDevice> iter = devices.iterator();
            StringBuffer sb = new StringBuffer();
            for (; iter.hasNext();) {
                try {
                    sb.setLength(0);
                    BluetoothDevice device = iter.next();
                    sb.append(device.getName()).append(",");
                    sb.append(device.getBondState()).append(",");
                    sb.append(device.getAddress()).append(",");
                    // BluetoothClass.toString() is the class value in hex. It is parsed back into
                    // an int so the field is written in decimal. For example, "5a020c" becomes
                    // 5898764.
                    sb.append(Integer.parseInt(device.getBluetoothClass().toString(), 16)).append(",");
                    sb.append(device.getType());
                    if (iter.hasNext()) {
                        sb.append(";");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                blueTooth.append(sb.toString());
            }
            return blueTooth.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * The result is "name,address" of the local adapter, or "" on a null context or on any
     * Throwable, for example when there is no Bluetooth adapter.
     */
    public static String getBluetoothAdapterInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            BluetoothManager btm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return btm.getAdapter().getName() + "," + btm.getAdapter().getAddress();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getScreenBrightness(Context context) {
        int brightness = -1;
        if(context == null) {
            return brightness;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The result is the raw system setting, or -1 when it is missing or the context is null.
        brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        return brightness;
    }

    /**
     * Uses the last scan results the system has cached and does not start a new scan. The format
     * is "SSID,BSSID", with entries joined by ";".
     */
    public static String getWifiScanResults(Context context) {
        String scanRets = "";
        if(context == null) {
            return scanRets;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = wm.getScanResults();
            ScanResult scanResult = null;
            for(int i = 0; i < scanResults.size(); ++i) {
                scanResult = scanResults.get(i);
                stringBuilder.append(scanResult.SSID).append(",");
                stringBuilder.append(scanResult.BSSID);
                if(i < scanResults.size() - 1) {
                    stringBuilder.append(";");
                }
            }
            scanRets = stringBuilder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return scanRets;
    }

    /**
     * The screen getters below share one set of sentinels: 0 for a null context and -199 when any
     * call throws. Valid metrics are always positive, so the two cases can be told apart.
     */
    public static float getScreenYdpi(Context context) {
        float ret = 0.0F;
        if(context == null) {
            return ret;
        }
        WindowManager wmItem;
        DisplayMetrics dmItem;
        try {
            wmItem = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dmItem = new DisplayMetrics();
            wmItem.getDefaultDisplay().getMetrics(dmItem);
            ret = dmItem.ydpi;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ret = -199.0F;
        }
        return ret;
    }

    public static float getScreenXdpi(Context context) {
        float ret = 0.0F;
        if(context == null) {
            return ret;
        }

        WindowManager wmItem;
        DisplayMetrics dmItem;
        try {
            wmItem = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dmItem = new DisplayMetrics();
            wmItem.getDefaultDisplay().getMetrics(dmItem);
            ret = dmItem.xdpi;
        } catch(Throwable ex) {
            ex.printStackTrace();
            ret = -199.0F;
        }
        return ret;
    }

    public static int getScreenDensityDpi(Context context) {
        int ret = 0;
        if(context == null) {
            return ret;
        }
        WindowManager wmItem;
        DisplayMetrics dmItem;
        try {
            wmItem = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dmItem = new DisplayMetrics();
            wmItem.getDefaultDisplay().getMetrics(dmItem);
            ret = dmItem.densityDpi;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ret = -199;
        }
        return ret;
    }

    public static int getScreenWidth(Context context) {
        int ret = 0;
        if(context == null) {
            return ret;
        }

        WindowManager wmItem;
        DisplayMetrics dmItem;
        try {
            wmItem = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dmItem = new DisplayMetrics();
            wmItem.getDefaultDisplay().getMetrics(dmItem);
            ret = dmItem.widthPixels;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ret = -199;
        }

        return ret;
    }

    public static int getScreenHeight(Context context) {
        int ret = 0;
        if(context == null) {
            return ret;
        }
        WindowManager wmItem;
        DisplayMetrics dmItem;
        try {
            wmItem = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dmItem = new DisplayMetrics();
            wmItem.getDefaultDisplay().getMetrics(dmItem);
            ret = dmItem.heightPixels;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ret = -199;
        }
        return ret;
    }

    /**
     * Each sensor is written as "name,type,version,vendor,maxRange,minDelay,power,resolution", and
     * sensors are joined by ";". The result is "" on a null context or on failure.
     */
    public static String getSensorsInfo(Context context) {
        String sensorsInfo = "";
        if(context == null) {
            return sensorsInfo;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
            if(sensors != null) {
                Sensor sensor = null;
                for(int i = 0; i < sensors.size(); ++i) {
                    sensor = sensors.get(i);
                    stringBuilder.append(sensor.getName()).append(",");
                    stringBuilder.append(sensor.getType()).append(",");
                    stringBuilder.append(sensor.getVersion()).append(",");
                    stringBuilder.append(sensor.getVendor()).append(",");
                    stringBuilder.append(sensor.getMaximumRange()).append(",");
                    stringBuilder.append(sensor.getMinDelay()).append(",");
                    stringBuilder.append(sensor.getPower()).append(",");
                    stringBuilder.append(sensor.getResolution());
                    if(i < sensors.size() - 1) {
                        stringBuilder.append(";");
                    }
                }
            }
            sensorsInfo = stringBuilder.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sensorsInfo;
    }

    public static float getBatteryLevel(Context context) {
        if (context == null) {
            return -1.0F;
        }

        float value = -1.0F;
        // A null receiver makes this a one-shot read of the sticky battery broadcast. The result
        // is -1 when no sticky intent exists yet.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The fraction is level divided by scale. For example, level 57 and scale 100 give
            // 0.57. Passing a null receiver to registerReceiver only returns the last sticky
            // ACTION_BATTERY_CHANGED intent, so nothing is left registered and nothing needs
            // unregistering.
            value = (float) level / scale;
        }
        return value;
    }

    /**
     * The result is the EXTRA_STATUS value from the sticky battery intent, or -1 when the context
     * is null, no intent exists, or the extra is absent.
     */
    public static int getBatteryStatus(Context context) {
        if (context == null) {
            return -1;
        }

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        return -1;
    }

    public static String getWifiIpAddress(Context context) {
        if(context == null) {
            return "";
        }
        String ipAddress = "";
        try {
            // WifiManager is taken from the application context so it does not hold a reference to
            // a shorter-lived context.
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            int ipAddressInt = wifiInf.getIpAddress();
            ipAddress += formatIpv4(ipAddressInt);
        }catch(Throwable e){
            e.printStackTrace();
        }
        return ipAddress;
    }

    public static String getWifiBssid(Context context) {
        String bssid = "";
        if(context == null) {
            return bssid;
        }

        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if( wifiInf != null)
            {
                bssid = wifiInf.getBSSID();
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
        return bssid;
    }

    /**
     * This asks which activity handles HOME. The result is "" on a null context or when no single
     * default launcher is set.
     */
    public static String getLauncherPackageName(Context context) {
        if (context == null) {
            return "";
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        if (activityInfo == null) {
            return "";
        }
        // "android" is the system chooser, not a launcher
        if (activityInfo.packageName.equals("android")) {
            return "";
        }
        return resolveInfo.activityInfo.packageName;
    }

    public static long getFreeCacheSpace(Context context, String cacheLocationName) {
        // The result is free space in KiB. It is 0 for an unknown location name, a null context, a
        // missing directory, or a directory that is really empty.
        CacheLocation cacheLocation = toCacheLocation(cacheLocationName);
        if (cacheLocation == null) {
            return 0;
        }
        File cacheDir = resolveCacheDir(context, cacheLocation);
        long freeSpace = getFreeSpace(cacheDir);
        if (freeSpace > -1) {
            return freeSpace;
        }
        return 0;
    }

    public static long getTotalCacheSpace(Context context, String cacheLocationName) {
        // The result is total space in KiB, with the same zero cases as getFreeCacheSpace.
        CacheLocation cacheLocation = toCacheLocation(cacheLocationName);
        if (cacheLocation == null) {
            return 0;
        }
        File cacheDir = resolveCacheDir(context, cacheLocation);
        long totalSpace = getTotalSpace(cacheDir);
        if (totalSpace > -1) {
            return totalSpace;
        }
        return 0;
    }

    public static long getTotalSpace(File cacheDir) {
        if(cacheDir == null || !cacheDir.exists()) {
            return -1;
        }
        // The byte count is divided by 1024 in long arithmetic before rounding, so the result is
        // whole KiB, rounded down. For example, 10,000 bytes gives 9. Math.round on a long changes
        // nothing.
        return Math.round(((cacheDir.getTotalSpace() / 1024)));
    }

    public static long getFreeSpace(File cacheDir) {
        if(cacheDir == null || !cacheDir.exists()) {
            return -1;
        }
        // The result is whole KiB, rounded down, as in getTotalSpace. For example, 1,048,575 free
        // bytes gives 1023.
        return Math.round(((cacheDir.getFreeSpace() / 1024)));
    }

    public enum CacheLocation {
        EXTERNAL,
        INTERNAL
    }

    private static CacheLocation toCacheLocation(String cacheLocationName) {
        try {
            // The name must match an enum constant exactly, including case ("EXTERNAL" or
            // "INTERNAL"). Any other string maps to null, and the callers then report 0.
            return CacheLocation.valueOf(cacheLocationName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static File resolveCacheDir(Context context, CacheLocation cacheLocation) {
        if(context == null) {
            return null;
        }
        switch (cacheLocation) {
            case EXTERNAL:
                // This can be null when shared storage is not mounted. getFreeSpace and
                // getTotalSpace turn that into -1, and the callers turn -1 into 0.
                return context.getExternalCacheDir();
            case INTERNAL:
                return context.getCacheDir();
        }
        return null;
    }

    public static String getSerialNumber(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Build.getSerial needs API 26 and READ_PHONE_STATE. Without both, the method falls
            // back to Build.SERIAL, which newer releases may report as Build.UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each element is a one-key object that maps a file's absolute path to its contents, for
     * example {"/sys/class/net/wlan0/address": ...}.
     */
    public static JSONArray getNetworkAddresses() {
        JSONArray addressInfos = new JSONArray();
        List<File> addressFiles = new LinkedList<File>();
        collectAddressFiles(new File("/sys/class/net"), addressFiles);
        if (addressFiles.size() > 0) {
            for(File file : addressFiles) {
                JSONObject addressInfo = new JSONObject();
                String address = ShellUtils.readFile(file.getAbsolutePath());
                try {
                    addressInfo.put(file.getAbsolutePath(), address);
                    addressInfos.put(addressInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return addressInfos;
    }

    /**
     * Collects all files named address in path recursively.
     */
    public static void collectAddressFiles(final File path,
                                           final List<File> acc) {
        if (path != null && path.exists()) {
            // A matching file is added and recursion stops there. A directory named "address" is
            // still descended into.
            if (path.isFile() && "address".equals(path.getName())) {
                acc.add(path);
                return;
            }

            if (path.isDirectory()) {
                final File[] files = path.listFiles();
                // listFiles returns null for a directory that cannot be read. That branch is
                // skipped instead of failing the whole walk.
                if (files == null) {
                    return;
                }
                for (final File file : files) {
                    collectAddressFiles(file, acc);
                }
            }
        }
    }

    public static JSONObject getCpuFreqAttributes(String attributeName) {
        JSONObject freqInfos = new JSONObject();
        String freqCpuNames = ShellUtils.listFiles("/sys/devices/system/cpu/cpufreq/");
        if(TextUtils.isEmpty(freqCpuNames)) {
            return freqInfos;
        }
        // The listing is expected as comma-separated directory names under cpufreq. Each name
        // becomes a key in the result, mapped to the attribute's contents with newlines removed.
        String[] cpuNames = freqCpuNames.split(",");
        for(String cpuName: cpuNames) {
            try {
                String attrInfo = ShellUtils.readFile("/sys/devices/system/cpu/cpufreq/" + cpuName + "/" + attributeName);
                freqInfos.put(cpuName, attrInfo.replace("\n", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return freqInfos;
    }

    /**
     * Returns an empty object when the context is null or the package is not installed. A failure
     * after getPackageInfo keeps the keys already written.
     */
    public static JSONObject getPackageInfo(Context context, String pkgName) {
        JSONObject packageInfo = new JSONObject();
        if(context == null) {
            return packageInfo;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(pkgName, 0);
            try {
                packageInfo.put("installer", pm.getInstallerPackageName(pkgName));
                packageInfo.put("firstInstallTime", info.firstInstallTime);
                packageInfo.put("lastUpdateTime", info.lastUpdateTime);
                packageInfo.put("versionCode", info.versionCode);
                packageInfo.put("versionName", info.versionName);
                packageInfo.put("packageName", info.packageName);
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                String sourceDir = appInfo.sourceDir;
                File sourceFile = new File(sourceDir);
                // The APK's modification time is in milliseconds since the epoch.
                // File.lastModified gives 0 when the file cannot be read.
                packageInfo.put("lastModified", sourceFile.lastModified());
            } catch (Exception e) {
            }
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return packageInfo;
    }

    public static JSONObject getWebViewVersions(Context context) {
        if(context == null) {
            return new JSONObject();
        }
        // Both WebView package names are probed. A package that is not installed throws and is
        // left out, so the object may have zero, one or two keys.
        String packages[] = {"com.android.webview", "com.google.android.webview"};
        JSONObject webViewVersions = new JSONObject();
        for(String pkgName: packages) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                JSONObject versionInfo = new JSONObject();
                // The key is written exactly as spelled here, and renaming it changes the JSON
                // output. The version code is stored as a string, unlike getPackageInfo, which
                // stores it as an int.
                versionInfo.put("versonCode", String.valueOf(packageInfo.versionCode));
                versionInfo.put("versionName", packageInfo.versionName);
                webViewVersions.put(pkgName, versionInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webViewVersions;
    }

}
