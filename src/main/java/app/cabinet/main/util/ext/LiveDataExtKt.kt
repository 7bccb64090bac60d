package app.cabinet.main.util.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The same LiveData, seen as the MutableLiveData it was created as. */
fun <T> LiveData<T>.asMutableLiveData(): MutableLiveData<T> = this as MutableLiveData<T>
