package apptest

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import app.R
import app.core.ui.NavigationGroup
import app.di.DynamicUrlProvider
import com.google.android.material.tabs.TabLayout
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Steps the sign-in tests share: signing in, switching tabs, reading the codes the stand-in "sent". */
abstract class AuthFlowTest : AppTest() {

    /** From the launcher to the main screen with [login] and [password]. */
    protected fun signIn(login: String = "demo", password: String = "Demo2024!") {
        app.launch().settle { app.isShown(R.id.loginInput) }
        type(R.id.loginInput, login)
        type(R.id.passwordInput, password)
        tap(R.id.authInButtonLogin)
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }

    protected fun tap(id: Int) {
        app.view<View>(id).performClick()
    }

    protected fun type(id: Int, text: String) {
        app.view<EditText>(id).setText(text)
    }

    protected fun openTab(group: NavigationGroup) {
        val tabs = app.view<TabLayout>(R.id.main_tabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == group }.select()
    }

    /** The code in the last SMS the stand-in sent to [phone]. */
    protected fun smsCode(phone: String): String = backend.store.sms.map { it.asJsonObject }
        .last { it.get("nn_phone").asString == phone }.get("vl_text").asString.substringAfterLast(": ")

    protected fun shows(text: String) = app.visibleTexts().any { text in it }

    /** Like the device after the app's process ended: Koin and the application start again, the stored data stay. */
    protected fun restartProcess() {
        app.close()
        ShadowDialog.reset()
        stopKoin()
        RuntimeEnvironment.getApplication().onCreate()
        GlobalContext.get().get<DynamicUrlProvider>().mockUrl = backend.url
    }

    /** Opens [link] as the browser does when a page sends it to the app. */
    protected fun openLink(link: String) {
        app.open(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Scrolls the form list [listId] row by row until [find] finds its view, then hands it to [use]. */
    protected fun <T : View> inForm(listId: Int, find: (View) -> T?, use: (T) -> Unit) {
        val list = app.view<RecyclerView>(listId)
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            app.step()
            val view = descendants(list).firstNotNullOfOrNull(find)
            if (view != null) return use(view)
        }
        error("not in the form: ${app.visibleTexts()}")
    }

    /** Types [text] into the form row with the hint [hint]. */
    protected fun fill(listId: Int, hint: String, text: String) =
        inForm(listId, { (it as? TextInputLayout)?.takeIf { layout -> layout.hint == hint } }) { it.editText!!.setText(text) }

    /** Ticks the form row's check box with the text [text]. */
    protected fun tick(listId: Int, text: String) =
        inForm(listId, { (it as? CheckBox)?.takeIf { box -> box.text == text } }) { it.isChecked = true }

    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } }.orEmpty())

    /** Taps the button with [text] of the latest dialog that shows it. */
    /** Puts off the PIN that a fresh sign-in is offered (the sign-in elements hold element 225), as a person would. */
    protected fun putOffPinOffer() {
        app.settle { shows("Установите ПИН-код, чтобы входить в личный кабинет быстрее") }
        tapInDialog("Позже")
        app.settle { !shows("Установить ПИН-код") }
    }

    protected fun tapInDialog(text: String) {
        val button = ShadowDialog.getShownDialogs().filter { it.isShowing }.asReversed()
            .firstNotNullOfOrNull { dialog -> descendants(dialog.window!!.decorView).firstOrNull { (it as? TextView)?.text?.toString() == text } }
            ?: error("no dialog button $text: ${app.visibleTexts()}")
        button.performClick()
    }
}
