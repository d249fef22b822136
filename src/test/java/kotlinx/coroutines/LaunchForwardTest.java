package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaunchForwardTest {

    // Job 25: both launch forms reach h_2, which runs the block with the scope.
    @Test
    public void launchRunsBlockWithScope() {
        final List<Object> ran = new ArrayList<>();
        f0 scope = new f0() {
        };
        g.y.c.p<f0, Object, Object> block = (s, continuation) -> ran.add(s);
        assertNotNull(g_2.a(scope, null, null, block));
        assertNotNull(g_2.b(scope, null, null, block, 6, null));
        assertEquals(Arrays.asList(scope, scope), ran);
    }
}
