/*
 * Signs the demo user in, changes the middle name in the profile tab's personal data form, then
 * checks the shown message and the value the backend store saved.
 */
package apptest

import app.R
import app.core.ui.NavigationGroup
import org.junit.Assert.assertEquals
import org.junit.Test

/** Saving personal data from the profile tab shows the server's answer. */
class ProfileSaveMessageTest : AuthFlowTest() {

    @Test
    fun savingPersonalDataShowsServerMessage() {
        signIn()
        openTab(NavigationGroup.PROFILE)
        app.settle { shows("Петров Иван Сергеевич") }
        tap(R.id.phoneButton)
        // Waits for the form to show the current middle name before filling that field.
        app.settle { shows("Сергеевич") }
        fill(R.id.recycler, "Отчество", "Семёнович")
        tap(R.id.saveButton)

        app.settle { shows("Данные профиля сохранены") }
        assertEquals("Семёнович", backend.store.userByLogin("demo")!!.get("nm_middle").asString)
    }
}
