/*
 * Supplies a SingleLiveEvent as its LiveData, so each delivered value is then cleared.
 */
package app.ui.base

import androidx.lifecycle.LiveData

class LiveDataHolder<T> : StatesBatch<T>() {

    private val liveData: LiveData<T> = SingleLiveEvent<T>()

    override fun getData(): LiveData<T> = liveData

}
