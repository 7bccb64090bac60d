/*
 * Gives Moxy presenters two RxJava disposal scopes: one is cleared in onDestroy and one is cleared
 * in destroyView, each before the superclass call runs.
 */
package ru.valledex.lkkcomu.view.common

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

abstract class BaseMvpPresenter<View : MvpView> : MvpPresenter<View>() {

    protected val disposables = CompositeDisposable()
    /**
     * Tied to the attached view: these are passed to clear() in destroyView, while disposables waits
     * until onDestroy.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun destroyView(view: View) {
        viewDisposables.clear()
        super.destroyView(view)
    }

    /**
     * addDisposable, addTo, bindToDestroy and addDisposable(Disposable) all add to the
     * presenter-lifetime set, and only addViewDisposable uses the view-scoped set. clear()
     * disposes the members but leaves the set usable for new ones.
     */
    protected fun Disposable.addDisposable() {
        disposables.add(this)
    }

    @JvmName("addDisposableOf")
    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun Disposable.addTo() {
        disposables.add(this)
    }

    protected fun Disposable.bindToDestroy() {
        disposables.add(this)
    }

    protected fun Disposable.addViewDisposable() {
        viewDisposables.add(this)
    }

}
