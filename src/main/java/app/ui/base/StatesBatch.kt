package app.ui.base

import androidx.lifecycle.LiveData
import b.r.o_2

open class StatesBatch<T> {

    private val data = o_2<T>()
    private val loading = o_2<Boolean>()
    private val errors = ActionLiveData<Throwable>()

    open fun getData(): LiveData<T> {
        return data
    }

    fun getErrors(): LiveData<Throwable> {
        return errors
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    /**
     * Errors and data both clear loading before posting, so the loading flag is never left on.
     */
    fun postError(error: Throwable) {
        postLoading(false)
        errors.j(error)
    }

    fun postLoading(loading: Boolean) {
        this.loading.j(loading)
    }

    fun postData(data: T) {
        postLoading(false)
        (getData() as o_2<T>).j(data)
    }
}
