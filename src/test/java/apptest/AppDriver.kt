package apptest

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import java.io.File
import java.time.Duration

/**
 * Runs the app the way Android does under Robolectric: starts the manifest's launcher activity, runs the main
 * looper while the app's background work answers, and starts each activity the app starts in turn;
 * the services it starts get their command, those it binds run for real.
 */
class AppDriver {

    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The services the app started, by class name; a bound service is Robolectric's real one. */
    val services = HashMap<String, Service>()
    private var startId = 0

    init {
        System.setProperty("robolectric.bindRealServices", "true")
    }

    val activity: Activity get() = stack.last().get()

    /** Intents started for other apps (browser, dialer, mail), in order. */
    val outside = ArrayList<Intent>()

    /** Starts the launcher activity of the manifest. */
    fun launch(): AppDriver = apply {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        start(intent)
    }

    /** Recreates the current activity, as a rotation does. */
    fun recreate() {
        stack.last().recreate()
    }

    /** Starts the activity that handles [intent], as another app (a browser) does. */
    fun open(intent: Intent): AppDriver = apply { start(intent) }

    /**
     * Runs the main looper (the clock moves on 50 ms a turn) and follows the started activities until [done]
     * holds; fails after [timeoutMs] of real time.
     */
    fun settle(timeoutMs: Long = 15_000, done: () -> Boolean): AppDriver = apply {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            step()
            if (done()) return this
            check(System.currentTimeMillis() < end) { "timed out; screen: ${screenName()}, texts: ${visibleTexts()}" }
            Thread.sleep(20)
        }
    }

    /** One turn: the looper's due tasks, a started service, then a started or finished activity. */
    fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).nextStartedService?.let(::startService)
        val next = shadowOf(app).nextStartedActivity
        if (next != null) {
            start(next)
        } else if (stack.size > 1 && activity.isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().restart().resume()
        }
    }

    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }
            ?.let { android.content.ComponentName(it.packageName, it.name) } ?: return run { outside += intent }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        stack.lastOrNull()?.let { previous ->
            if (previous.get().isFinishing) {
                stack.remove(previous)
                previous.pause().stop().destroy()
            } else {
                previous.pause().stop()
            }
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { it.destroy() }
            stack.clear()
        }
        stack += Robolectric.buildActivity(type, intent.setComponent(component)).setup().visible()
    }

    /** Hands a started service its command, as Android does: to the running instance, else a new one. */
    private fun startService(intent: Intent) {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveService(intent, 0)?.serviceInfo ?: return
        val service = boundService(ComponentName(info.packageName, info.name)) ?: services.getOrPut(info.name) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create().get()
        }
        service.onStartCommand(intent, 0, ++startId)
    }

    /** The instance that Robolectric's real binding created for [component], if the app bound it. */
    private fun boundService(component: ComponentName): Service? {
        fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val shadow = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())
        val bound = ShadowInstrumentation::class.java.getDeclaredField("realBoundServices").apply { isAccessible = true }.get(shadow)
        return (bound.field("records") as Map<*, *>)[component]?.field("service") as Service?
    }

    /** The current activity and its shown fragments, e.g. "AuthorizationActivity/LoginFragment". */
    fun screenName(): String {
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.let(::shownFragments).orEmpty()
        return (listOf(activity.javaClass.simpleName) + fragments.map { it.javaClass.simpleName }).joinToString("/")
    }

    /** The shown fragments of [manager] and, after each, those it holds. */
    fun shownFragments(manager: FragmentManager): List<Fragment> = manager.fragments
        .filter { it.isVisible }
        .flatMap { listOf(it) + shownFragments(it.childFragmentManager) }

    /** The view with the id, in the activity's window or a dialog's. */
    fun <T : View> view(id: Int): T = windows().firstNotNullOfOrNull { it.findViewById<T>(id) }
        ?: error("no view ${activity.resources.getResourceEntryName(id)} on ${screenName()}")

    fun isShown(id: Int): Boolean = windows().any { it.findViewById<View>(id)?.isShown == true }

    /** Taps the shown text [text] (or its nearest clickable parent, e.g. a list row), topmost window first. */
    fun tapText(text: String) {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var target = windows().asReversed().firstNotNullOfOrNull(::find) ?: error("no \"$text\" on ${screenName()}")
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** The shown text fields, in screen order. */
    fun visibleEdits(): List<EditText> = windows().flatMap { root ->
        val found = ArrayList<EditText>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is EditText) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        found
    }

    /** The windows shown: the activity's, then its open dialogs'. */
    private fun windows(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    /** The texts a person sees: shown text views, and the hints of empty fields. */
    fun visibleTexts(): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            when (view) {
                is TextInputLayout -> view.hint?.let { texts += "[${it}]" }
                is EditText -> if (view.text.isNullOrEmpty()) view.hint?.let { texts += "[${it}]" } else texts += view.text.toString()
                is TextView -> view.text?.takeIf { it.isNotBlank() }?.let { texts += it.toString() }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach(::walk)
        return texts
    }

    /** Draws the activity's window, and its dialogs centred over it, into a PNG file. */
    fun screenshot(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        windows().drop(1).forEach { dialog ->
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun close() {
        stack.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
    }
}
