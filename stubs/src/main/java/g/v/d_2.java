// Stand-in for Kotlin's Continuation (obfuscated name).
package g.v;

public interface d_2<T> {
}
