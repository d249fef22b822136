/*
 * Lazy singleton that reads a whole asset file as one string and maps any failure to null.
 */
package rapid.vpn.main.util.assets;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads bundled configuration files from the APK's assets.
 */
public class AssetConfigReader {
    private static AssetConfigReader instance;

    private AssetConfigReader() {
    }

    public static AssetConfigReader getInstance() {
        if (instance == null) {
            instance = new AssetConfigReader();
        }
        return instance;
    }

    /**
     * The asset as UTF-8 text, or null when it is missing or unreadable.
     */
    public String readText(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                // The \\A delimiter matches only the start of input, so the first token is the
                // whole stream.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                // An empty file yields "", so callers can tell an empty asset from a missing one.
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
