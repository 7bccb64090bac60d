package apptest

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Spinner
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The services tab with services 2.0 (CRM 2.0) switched on: its catalog and ordering, from the launcher activity, signed in. */
class Catalog20Test : AppTest() {

    private val steps by lazy { AccountSteps(app, backend) }

    private fun categories(): List<String> {
        val spinner = app.view<Spinner>(R.id.services_catalog_paid_service_group)
        return (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }
    }

    /** Signs in with services 2.0 switched on and opens the services tab, once its catalog lists the categories. */
    private fun openCatalog20() {
        backend.store.settings.addProperty("CRM20_INTEGRATION", true)
        steps.signIn()
        steps.tap("Услуги")
        steps.waitFor { app.screenName().endsWith("PaidServiceCategoryFragment/OrderedPaymentFragment") && categories().isNotEmpty() }
    }

    /** Picks the item [position] of the spinner [id], as a person's touch and choice does. */
    private fun choose(id: Int, position: Int) {
        val spinner = app.view<Spinner>(id)
        val time = SystemClock.uptimeMillis()
        spinner.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        spinner.setSelection(position)
        steps.idle()
    }

    /** The account's categories; the chosen one's services show with their prices. */
    @Test
    fun categoryServices() {
        openCatalog20()
        assertEquals(listOf("Учёт электроэнергии", "Электромонтажные работы"), categories())
        choose(R.id.services_catalog_paid_service_group, 1)
        steps.tap("Показать услуги")
        steps.waitFor { app.screenName().endsWith("FilterServicesFragment") && steps.hasText("Выезд электрика") }
        assertTrue(steps.hasText("По договорённости"))
        assertFalse(steps.hasText("Установка умного счётчика"))
    }
}
