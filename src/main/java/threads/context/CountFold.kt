/*
 * Counts ThreadContextElements in a fold starting at 0. The first one replaces 0 with itself, and
 * later ones give counts from 2.
 */
package threads.context

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

internal object CountFold : (Any?, CoroutineContext.Element) -> Any? {
  override fun invoke(k: Any?, element: CoroutineContext.Element): Any? {
    return if (element is ThreadContextElement<*>) {
      val v = k as? Int ?: 1
      return if (v == 0) element else v + 1
    } else {
      k
    }
  }

}
