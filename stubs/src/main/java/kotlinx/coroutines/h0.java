// Stand-in for kotlinx.coroutines' CoroutineStart (obfuscated name).
package kotlinx.coroutines;

public interface h0 {
}
