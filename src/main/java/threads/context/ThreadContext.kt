package threads.context

import kotlinx.coroutines.ThreadContextElement
import symbols.Symbol
import kotlin.coroutines.CoroutineContext

@JvmField
internal val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

// Counts the ThreadContextElements of a context
@JvmField
internal val countAll = CountFold

// Finds the first ThreadContextElement of a context
@JvmField
internal val findOne = FindElementFold

// Collects the previous states of all ThreadContextElements
@JvmField
internal val mutableCollectState = CollectStateFold

// Update ThreadContext to the thread.
@Suppress("UNCHECKED_CAST")
internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
  // The fold yields 0 for no elements, the element itself for exactly one, or the element count
  // for two or more.
  @Suppress("NAME_SHADOWING")
  val oldState = oldState ?: fold(0, countAll)!!
  return when {
    oldState === 0 -> noThreadElements
    // With two or more elements, each element's previous value is saved into a ThreadState.
    oldState is Int -> fold(ThreadState(this, oldState), mutableCollectState)
    else -> (oldState as ThreadContextElement<Any?>).updateThreadContext(this)
  }
}

// Restore ThreadContext to the thread.
@Suppress("UNCHECKED_CAST")
internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
  // The slow path restores in reverse of update order, so nested changes unwind last first.
  when {
    oldState === noThreadElements -> return
    (oldState is ThreadState) -> {
      // slow-path
      for (i in oldState.elements.indices.reversed()) {
        (oldState.elements[i] as ThreadContextElement<Any?>).restoreThreadContext(this, oldState.values[i])
      }
    }
    else -> {
      // fast-path
      val result: ThreadContextElement<Any?> = fold(null, findOne) as ThreadContextElement<Any?>
      // With a single element, oldState is that element's saved value.
      result.restoreThreadContext(this, oldState)
    }
  }
}
