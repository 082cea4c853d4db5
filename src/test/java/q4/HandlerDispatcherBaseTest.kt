/*
 * Checks that delay in a coroutine on a HandlerDispatcher subclass goes through its
 * scheduleResumeAfterDelay. ManualDispatcher queues dispatched blocks instead of running them and
 * keeps each delay and the last continuation, so the test steps the coroutine by hand. The first
 * runAll runs the coroutine up to its delay. Resuming the kept continuation queues the rest of the
 * coroutine, which the second runAll finishes.
 */
package q4

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The dispatcher base HandlerDispatcher: `delay` resumes through the subclass's scheduleResumeAfterDelay. */
class HandlerDispatcherBaseTest {

    private class ManualDispatcher : HandlerDispatcher(null) {
        val tasks = ArrayDeque<Runnable>()
        val delays = mutableListOf<Long>()
        var pending: CancellableContinuation<Unit>? = null

        override fun dispatch(context: CoroutineContext, block: Runnable) { tasks.addLast(block) }
        /**
         * Returns itself, so immediate dispatch also goes through the same queue.
         */
        override val immediate: HandlerDispatcher get() = this

        @Suppress("UNCHECKED_CAST")
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<in Unit>) {
            delays += timeMillis
            pending = continuation as CancellableContinuation<Unit>
        }

        /**
         * Also runs blocks queued by the blocks it runs, until the queue is empty.
         */
        fun runAll() { while (tasks.isNotEmpty()) tasks.removeFirst().run() }
    }

    @Test
    fun delayResumesThroughScheduleResumeAfterDelay() {
        val dispatcher = ManualDispatcher()
        var done = false
        CoroutineScope(dispatcher).launch { delay(250); done = true }
        dispatcher.runAll()
        assertEquals(listOf(250L), dispatcher.delays)
        assertFalse(done)

        dispatcher.pending!!.resume(Unit)
        dispatcher.runAll()
        assertTrue(done)
    }
}
