// Stand-in for Kotlin's Function2 (obfuscated name).
package g.y.c;

public interface p<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
