// Stand-in for kotlinx.coroutines' launch builder (obfuscated name): runs the block at once on the
// caller's thread and returns its (finished) job.
package kotlinx.coroutines;

public final class h_2 {
    public static d1 a(f0 scope, g.v.g_2 context, h0 start,
            g.y.c.p<? super f0, ? super g.v.d_2<? super g.s>, ? extends Object> block) {
        block.invoke(scope, new g.v.d_2<g.s>() {
        });
        return new d1() {
        };
    }

    // the form with default arguments: context and start are not used here
    @SuppressWarnings("unchecked")
    public static d1 b(f0 scope, g.v.g_2 context, h0 start, g.y.c.p block, int mask, Object obj) {
        return a(scope, context, start, block);
    }
}
