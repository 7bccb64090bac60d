/*
 * Holds the data, loading and error LiveData for one request. Posting data or an error first posts
 * loading false. Every update uses postValue, so it can come from any thread, and values posted
 * before delivery collapse to the last.
 */
package app.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

open class StatesBatch<T> {

    @JvmField val data = MutableLiveData<T>()
    @JvmField val loading = MutableLiveData<Boolean>()
    @JvmField val errors = ActionLiveData<Throwable>()

    open fun getData(): LiveData<T> {
        return data
    }

    fun getErrors(): LiveData<Throwable> {
        return errors
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun postError(error: Throwable) {
        postLoading(false)
        errors.postValue(error)
    }

    fun postLoading(loading: Boolean) {
        this.loading.postValue(loading)
    }

    fun postData(data: T) {
        postLoading(false)
        (getData() as MutableLiveData<T>).postValue(data)
    }
}
