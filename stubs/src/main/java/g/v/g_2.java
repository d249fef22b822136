// Stand-in for Kotlin's CoroutineContext (obfuscated name).
package g.v;

public interface g_2 {
}
