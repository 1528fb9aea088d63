/*
 * Exercises ThreadContextKt.updateThreadContext and restoreThreadContext with kotlinx thread-local
 * elements built from two thread locals whose initial values are a0 and b0. Update installs each
 * element's value on the current thread and returns what restore needs: noThreadElements when the
 * context has no thread elements, the previous value itself for one element, and a ThreadState for
 * several. Restore, given that result, puts the old values back.
 */
package threads.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.ThreadContextElementKt;

import org.junit.Test;

/** The thread-context folds with real kotlinx.coroutines ThreadContextElements (thread locals). */
public class ThreadContextTest {
    private final ThreadLocal<String> a = ThreadLocal.withInitial(() -> "a0");
    private final ThreadLocal<String> b = ThreadLocal.withInitial(() -> "b0");

    @Test
    public void noElementsGivesMarkerAndChangesNothing() {
        CoroutineContext ctx = new CoroutineName("plain");
        assertSame(ThreadContextKt.noThreadElements, ThreadContextKt.updateThreadContext(ctx, null));
        ThreadContextKt.restoreThreadContext(ctx, ThreadContextKt.noThreadElements);
    }

    @Test
    public void oneElementSetsAndRestoresItsValue() {
        CoroutineContext ctx = new CoroutineName("one").plus(ThreadContextElementKt.asContextElement(a, "a1"));
        Object old = ThreadContextKt.updateThreadContext(ctx, null);
        assertEquals("a1", a.get());
        assertEquals("a0", old);
        ThreadContextKt.restoreThreadContext(ctx, old);
        assertEquals("a0", a.get());
    }

    @Test
    public void severalElementsSetAndRestoredInReverse() {
        CoroutineContext ctx = ThreadContextElementKt.asContextElement(a, "a1")
                .plus(new CoroutineName("many"))
                .plus(ThreadContextElementKt.asContextElement(b, "b1"));
        Object state = ThreadContextKt.updateThreadContext(ctx, null);
        assertTrue(state instanceof ThreadState);
        // index counts the thread elements updated, 2 here; the CoroutineName in between is not a
        // thread element.
        assertEquals(2, ((ThreadState) state).index);
        assertEquals("a1", a.get());
        assertEquals("b1", b.get());
        ThreadContextKt.restoreThreadContext(ctx, state);
        assertEquals("a0", a.get());
        assertEquals("b0", b.get());
    }
}
