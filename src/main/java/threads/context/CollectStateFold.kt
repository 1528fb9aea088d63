/*
 * For each ThreadContextElement in a fold, installs it on the current thread and records the
 * element and its returned old value at the next ThreadState slot.
 */
package threads.context

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

internal object CollectStateFold : (ThreadState, CoroutineContext.Element) -> ThreadState {
  override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
    if (element is ThreadContextElement<*>) {
      val oldValue = element.updateThreadContext(state.context)
      state.values[state.index] = oldValue
      // The post-increment keeps each value paired with its element.
      state.elements[state.index++] = element as ThreadContextElement<Any?>
    }
    return state
  }
}
