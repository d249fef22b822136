// Small replacement for AndroidX's ProcessLifecycleOwner: one lifecycle for the process that keeps its
// observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class ProcessLifecycleOwner {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();
    private final Lifecycle lifecycle = new Lifecycle();

    public static ProcessLifecycleOwner get() {
        return instance;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The process lifecycle (obfuscated Lifecycle); a(observer) is addObserver. */
    public static class Lifecycle {
        private final List<h_2> observers = new ArrayList<>();

        public void a(h_2 observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }
}
