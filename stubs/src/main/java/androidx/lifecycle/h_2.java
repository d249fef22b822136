// Small replacement for AndroidX's LifecycleObserver (obfuscated name): a marker for lifecycle observers.
package androidx.lifecycle;

public interface h_2 {
}
