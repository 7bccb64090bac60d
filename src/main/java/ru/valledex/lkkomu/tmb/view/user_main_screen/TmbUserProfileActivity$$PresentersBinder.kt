/*
 * Tells Moxy how to create and attach TmbUserProfileActivity's MainUserPresenter. One field
 * binding, tagged "presenter", takes its instance from the activity's createPresenter and writes
 * it back into the activity's presenter property.
 */
package ru.valledex.lkkomu.tmb.view.user_main_screen

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.valledex.lkkcomu.presenter.main_user_screen.MainUserPresenter

class `TmbUserProfileActivity$$PresentersBinder` : PresenterBinder<TmbUserProfileActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in TmbUserProfileActivity>> {
        // Sized for the single binding the activity has.
        val fields = ArrayList<PresenterField<in TmbUserProfileActivity>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<TmbUserProfileActivity>(
        "presenter",
        null,
        MainUserPresenter::class.java
    ) {
        override fun bind(activity: TmbUserProfileActivity, presenter: MvpPresenter<*>) {
            // The cast matches the MainUserPresenter class given to the field; a presenter of any
            // other type would throw ClassCastException.
            activity.presenter = presenter as MainUserPresenter
        }

        override fun providePresenter(activity: TmbUserProfileActivity): MvpPresenter<*> {
            return activity.createPresenter()
        }
    }
}
