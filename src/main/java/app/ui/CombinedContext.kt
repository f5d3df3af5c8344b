/*
 * Implements a coroutine context as a chain of cells, each holding one element and a left context,
 * where the last left is a plain element or another context. Lookup, removal, equality and size
 * walk the chain leftward, while fold recurses into the left first, so toString lists the leftmost
 * element first.
 */
package app.ui

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

class CombinedContext(
    private val element: Element,
    private val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            // This cell's element is checked before anything to its left, so the first match found
            // from the head wins.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) cur = next else return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this cell holds the key, dropping it leaves just the left context.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps the same instance; if the left becomes
            // empty, the lone element replaces the cell.
            newLeft === left -> this
            newLeft === kotlin.coroutines.EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false
        // Equal sizes plus every element of this chain found in the other means both contexts hold
        // the same elements.
        if (other.size() != size()) return false
        var cur = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false
            val next = cur.left
            if (next is CombinedContext) cur = next else return other[(next as Element).key] == next
        }
    }

    override fun toString(): String = "[" + fold("") { acc, e -> if (acc.isEmpty()) e.toString() else "$acc, $e" } + "]"

    // Number of elements, counted along the chain of left contexts.
    private fun size(): Int {
        var cur = this
        // Starts at 2 because a cell has its own element and at least one on its left; for
        // example, a cell whose left is a cell over a plain element gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }
}
