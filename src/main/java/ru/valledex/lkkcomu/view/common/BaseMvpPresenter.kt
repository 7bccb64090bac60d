package ru.valledex.lkkcomu.view.common

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.MvpPresenter
import moxy.MvpView

abstract class BaseMvpPresenter<View : MvpView> : MvpPresenter<View>() {

    protected val disposables = CompositeDisposable()
    /**
     * Tied to the attached view: these are passed to d() in destroyView, while disposables waits
     * until onDestroy.
     */
    private val viewDisposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.d()
        super.onDestroy()
    }

    override fun destroyView(view: View) {
        viewDisposables.d()
        super.destroyView(view)
    }

    protected fun Disposable.addDisposable() {
        disposables.b(this)
    }

    protected fun Disposable.addViewDisposable() {
        viewDisposables.b(this)
    }

}
