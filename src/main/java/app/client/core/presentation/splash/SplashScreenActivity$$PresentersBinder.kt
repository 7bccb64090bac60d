/*
 * Tells Moxy how SplashScreenActivity gets its presenter: a list with one entry, for
 * SplashScreenPresenter. The entry's providePresenter builds an instance through the activity's
 * createPresenter. Its bind writes the instance into activity.presenter, and the cast there takes
 * for granted that the presenter is a SplashScreenPresenter.
 */
package app.client.core.presentation.splash

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.valledex.lkkcomu.presenter.splash_screen.SplashScreenPresenter

class `SplashScreenActivity$$PresentersBinder` : PresenterBinder<SplashScreenActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SplashScreenActivity>> {
        val fields = ArrayList<PresenterField<in SplashScreenActivity>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<SplashScreenActivity>(
        "presenter",
        null,
        SplashScreenPresenter::class.java
    ) {
        override fun bind(activity: SplashScreenActivity, presenter: MvpPresenter<*>) {
            activity.presenter = presenter as SplashScreenPresenter
        }

        override fun providePresenter(activity: SplashScreenActivity): MvpPresenter<*> {
            return activity.createPresenter()
        }
    }
}
