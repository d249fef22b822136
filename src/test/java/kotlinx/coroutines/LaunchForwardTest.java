/*
 * Checks that both g_2 entry points start a coroutine that runs the given block at once, and that
 * the block receives the same Job object the call returns.
 */
package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

public class LaunchForwardTest {

    // Both launch forms reach the library's launch, which runs the block in the new coroutine (its job); on the
    // unconfined dispatcher that happens before launch returns. The second form takes context and start as defaults.
    @Test
    public void launchRunsBlockInItsJob() {
        final List<Object> ran = new ArrayList<>();
        CoroutineScope scope = new CoroutineScope() {
            @Override
            public CoroutineContext getCoroutineContext() {
                return Dispatchers.getUnconfined();
            }
        };
        // The block records its receiver and ignores the continuation, so a ran list equal to the
        // two returned jobs proves each call ran the block once, in call order, inside the job it
        // returned.
        Function2<CoroutineScope, Object, Object> block = (coroutine, continuation) -> ran.add(coroutine);
        Job first = g_2.a(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
        Job second = g_2.b(scope, null, null, block, 3, null);
        assertEquals(Arrays.asList(first, second), ran);
    }
}
