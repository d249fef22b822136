// Stand-in for Kotlin's Unit (obfuscated name).
package g;

public final class s {
}
