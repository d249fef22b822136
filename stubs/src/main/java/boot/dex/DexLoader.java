// Stand-in for the boot-time dex loader: nothing to install on this host (one dex, no extra code).
package boot.dex;

import android.content.Context;

public class DexLoader {
    public static void install(Context context) {
    }
}
