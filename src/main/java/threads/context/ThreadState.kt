/*
 * Fixed-size arrays of n slots hold each element and its saved value at the same index. index
 * counts the slots filled so far.
 */
package threads.context

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

// The previous values of n thread-context elements, saved in update order so restore can undo them.
internal class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
  @JvmField val values = arrayOfNulls<Any?>(n)
  @JvmField val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
  @JvmField var index = 0
}
