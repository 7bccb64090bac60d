package app.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Returns this [LiveData] as a [MutableLiveData] instance. */
@Suppress("UNCHECKED_CAST")
val <T> LiveData<T>.mutable: MutableLiveData<T>
  get() = this as MutableLiveData<T>
