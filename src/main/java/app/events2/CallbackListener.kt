/*
 * Builds a ChangeListener from optional lambdas; each override forwards its arguments to the
 * matching lambda, or does nothing when that lambda is null.
 */
package app.events2

abstract class CallbackListener : ChangeListener {

    companion object {

        /**
         * Every lambda defaults to null, so callers pass only the events they handle: passing only
         * onFlagChanged makes the other two calls no-ops.
         */
        fun createListener(onNamedValue: ((id: Int, name: String) -> Unit)? = null,
                           onObjectChanged: ((code: Int, id: Int, value: Any?) -> Unit)? = null,
                           onFlagChanged: ((code: Int, id: Int, flag: Boolean) -> Unit)? = null): CallbackListener =
            object : CallbackListener() {

                override fun onNamedValue(id: Int, name: String) {
                    onNamedValue?.invoke(id, name)
                }

                override fun onObjectChanged(code: Int, id: Int, value: Any?) {
                    onObjectChanged?.invoke(code, id, value)
                }

                override fun onFlagChanged(code: Int, id: Int, flag: Boolean) {
                    onFlagChanged?.invoke(code, id, flag)
                }
            }
    }

}
