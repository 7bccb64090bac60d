/*
 * Wraps a ConcurrentLinkedQueue, where peek and poll return null when empty. replaceAll clears and
 * then adds, two separate steps, so a concurrent reader can see an empty queue between them.
 */
package app.counter

import java.util.concurrent.ConcurrentLinkedQueue

class ModelQueue<Model> {

    private val queue = ConcurrentLinkedQueue<Model>()

    val isEmpty: Boolean
        get() = queue.isEmpty()

    fun peek(): Model? = queue.peek()

    fun poll(): Model? = queue.poll()

    fun replaceAll(items: List<Model>) {
        queue.clear()
        queue.addAll(items)
    }
}
