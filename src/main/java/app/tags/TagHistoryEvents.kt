/*
 * String event channel whose default tag comes from a private companion constant.
 */
package app.tags

import app.events.BaseEventChannel

class TagHistoryEvents: BaseEventChannel<String>(), TagEvents {

    override fun getTag(): String = Companion.TAG

    companion object {

        private const val TAG = "tag-history-changed"
    }
}
