package apptest

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.R
import app.account.balance.AccountRepository
import accounts.overview.AccountsFragment
import com.google.gson.JsonObject
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/** What a person does on the accounts tab: signs in as the demo user, turns the pages, taps texts in any window. */
class AccountSteps(private val app: AppDriver, private val backend: backend.Backend) {

    /** From the launcher activity through the login screen to the first account page. */
    fun signIn() {
        app.launch().settle { app.isShown(R.id.loginInput) }
        app.view<EditText>(R.id.loginInput).setText("demo")
        app.view<EditText>(R.id.passwordInput).setText("Demo2024!")
        app.view<View>(R.id.authInButtonLogin).performClick()
        app.settle(20_000) { page()?.view?.findViewById<TextView>(R.id.item_account_balance)?.run { isShown && text.isNotEmpty() } == true }
        // A fresh sign-in is offered a PIN (the sign-in elements hold element 225): put it off, as a person would.
        tap("Позже")
        waitFor { !hasText("Установить ПИН-код") }
    }

    /** Opens the add-account form from the accounts tab. */
    fun openAccountForm() {
        app.view<View>(R.id.accounts_add_trigger).performClick()
        tap("Добавить лицевой счёт")
        waitFor { hasText("Введите код поставщика и номер лицевого счёта из квитанции") }
    }

    /** Types the account [number] in the add-account form and sends the form once the number reaches it and "Добавить" shows. */
    fun submitAccount(number: String) {
        app.view<RecyclerView>(R.id.recycler_view).getChildAt(1).findViewById<EditText>(R.id.edit_text).setText(number)
        waitFor { GlobalContext.get().get<AccountRepository>().accountToAdd.accountNumber == number && app.isShown(R.id.button) }
        app.view<View>(R.id.button).performClick()
    }

    /** Picks [day] in the date picker that the last tap opened. */
    fun pickDate(day: java.time.LocalDate) {
        waitFor { ShadowDialog.getLatestDialog() is DatePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.datePicker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Taps [control] and picks [files] in the file chooser it opens. */
    fun pickFiles(control: String, vararg files: File) {
        val opened = app.outside.size
        tap(control)
        app.settle { app.outside.drop(opened).any { it.action == Intent.ACTION_GET_CONTENT } }
        val uris = files.map { Uri.fromFile(it) }
        val picked = Intent().setData(uris[0]).apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(app.activity).receiveResult(app.outside.last(), Activity.RESULT_OK, picked)
    }

    /** A file of the test's own holding [text], where the file chooser can hand it on. */
    fun ownFile(name: String, text: String) = File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeText(text) }

    /** The text of the file [id] that the backend keeps with a sent question or order. */
    fun storedFile(id: Long): String = backend.store.root.getAsJsonObject("questions").getAsJsonArray("files").map { it.asJsonObject }
        .first { it.get("id_file").asLong == id }.get("vl_file").asString.let { String(Base64.getDecoder().decode(it)) }

    /** Picks the item [position] of the spinner [id], as a person's touch and choice does. */
    fun choose(id: Int, position: Int) {
        val spinner = app.view<Spinner>(id)
        val time = SystemClock.uptimeMillis()
        spinner.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        spinner.setSelection(position)
        idle()
    }

    /** The shown texts of the view [id] and the views in it (a list's rows). */
    fun texts(id: Int): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(app.view(id))
        return texts
    }

    /** Runs the app a few turns, so that the work just started (a typed value reaching the form) is done. */
    fun idle() = repeat(10) { app.step() }

    /** Runs the app until [done] holds (after at least a few turns, so that started work shows). */
    fun waitFor(done: () -> Boolean) {
        idle()
        app.settle(done = done)
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    val accounts: AccountsFragment?
        get() = fragments((app.activity as FragmentActivity).supportFragmentManager)
            .firstOrNull { it is AccountsFragment && it.isVisible } as AccountsFragment?

    /** The page shown in the accounts pager (its resumed page; a dialog of the tab is no page). */
    fun page(): Fragment? = accounts?.childFragmentManager?.fragments?.firstOrNull { it.isResumed && it.view?.parent is ViewPager }

    fun pageView(id: Int): View = page()!!.requireView().findViewById(id)

    /** Taps the view [id] of the shown page once the page shows it (a button that its own request shows). */
    fun tapPage(id: Int) {
        val shown = { page()?.view?.findViewById<View>(id)?.isShown == true }
        if (!shown()) waitFor(shown)
        pageView(id).performClick()
    }

    /** The number of pages (accounts and contracts) in the accounts pager. */
    fun pageCount(): Int = accounts?.view?.findViewById<ViewPager>(R.id.accounts_pager)?.adapter?.count ?: 0

    /** Swipes to the page [index] of the accounts pager. */
    fun showPage(index: Int) {
        accounts!!.requireView().findViewById<ViewPager>(R.id.accounts_pager).currentItem = index
        waitFor { page()?.view != null }
    }

    /** The root views of all windows: the activity's, dialogs' and popup menus'. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    private fun find(view: View, text: String, part: Boolean = false): TextView? = when {
        !view.isShown -> null
        view is TextView && (view.text.toString() == text || part && text in view.text.toString()) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text, part) }
        else -> null
    }

    /** Whether a shown text view holds [text] (or, with [part], holds it within its text). */
    fun hasText(text: String, part: Boolean = false) = windows().any { find(it, text, part) != null }

    /** Taps the shown text [text] (a button, a menu item, a dialog's button), the topmost window first, once it shows. */
    fun tap(text: String) {
        if (!hasText(text)) waitFor { hasText(text) }
        val view = windows().asReversed().firstNotNullOfOrNull { find(it, text) } ?: error("no text '$text' on ${app.screenName()}")
        var child: View = view
        var parent = view.parent
        while (parent is View) {
            if (parent is AdapterView<*> && parent.onItemClickListener != null) {
                parent.performItemClick(child, parent.getPositionForView(child), 0)
                return
            }
            child = parent
            parent = parent.parent
        }
        generateSequence<View>(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick()
    }

    /** The toolbar's back arrow of the shown screen. */
    fun tapUp() {
        val toolbar = app.view<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
    }

    /** The demo user as the backend stores it. */
    val user: JsonObject get() = backend.store.userByLogin("demo")!!

    fun account(number: String): JsonObject? =
        user.getAsJsonArray("accounts").map { it.asJsonObject }.firstOrNull { it.get("nn_ls").asString == number }
}
