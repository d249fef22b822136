package kotlinx.coroutines;

public final class g_2 {
    /**
     * Both methods forward every argument unchanged to h_2 and return its result.
     */
    public static final d1 a(f0 launch, g.v.g_2 context, h0 start,
            g.y.c.p<? super f0, ? super g.v.d_2<? super g.s>, ? extends Object> block) {
        return h_2.a(launch, context, start, block);
    }

    public static d1 b(f0 launch, g.v.g_2 context, h0 start, g.y.c.p block, int mask, Object obj) {
        return h_2.b(launch, context, start, block, mask, obj);
    }
}
