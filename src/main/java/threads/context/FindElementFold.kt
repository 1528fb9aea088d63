/*
 * Yields the first ThreadContextElement met in a fold that starts from null, and ignores any later
 * elements.
 */
package threads.context

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

internal object FindElementFold : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {
  override fun invoke(item: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? =
    item ?: element as? ThreadContextElement<*>
}
