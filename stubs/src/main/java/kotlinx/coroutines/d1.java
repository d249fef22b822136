// Stand-in for kotlinx.coroutines' Job (obfuscated name).
package kotlinx.coroutines;

public interface d1 {
}
