/*
 * The host's part of the start command (a phone stand-in, not a test): under Robolectric it starts the app's
 * activities the way a phone does, follows every activity that the app starts or finishes, types, clicks,
 * presses back, waits until the main looper and the server stand-in are idle, and reads the screen, the
 * toasts and the dialogs.
 */
package host

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

class Phone(val server: StubServer) {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private var toastsSeen = 0
    private var dialogsSeen = 0

    val activity: Activity? get() = stack.lastOrNull()?.get()

    /** Starts the app from its launcher entry, as tapping its icon does. */
    fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts an activity of the app by class name, with string extras. */
    fun start(className: String, extras: Map<String, String> = emptyMap()) =
            start(Intent().setClassName(app, className).apply { extras.forEach { (k, v) -> putExtra(k, v) } })

    fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.let { if (!it.get().isFinishing && stopped.add(it)) it.pause().stop() }
        stack += Robolectric.buildActivity(type, intent).setup()
        settle()
    }

    fun view(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return dialogs().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: activity!!.findViewById(id)
                ?: error("no view $idName on the screen")
    }

    fun type(idName: String, text: String) {
        (view(idName) as EditText).setText(text)
        settle()
    }

    fun click(idName: String) {
        check(view(idName).performClick()) { "$idName takes no click" }
        settle()
    }

    fun back() {
        activity!!.onBackPressed()
        settle()
    }

    /** Runs the main looper (and its clock) until it and the server have nothing left to do, at most 20 s. */
    fun settle() {
        val end = System.currentTimeMillis() + 20_000
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle || !server.idle
            looper.idleFor(Duration.ofMillis(100))
            follow()
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(20)
        }
    }

    /** Opens what the app started and drops what it finished, as the phone's task stack does. */
    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.packageName != app.packageName) {
                println("(leaves the app: $next)")
                continue
            }
            start(next)
        }
        val top = stack.lastOrNull()
        stack.filter { it.get().isFinishing }.forEach {
            stack.remove(it)
            if (stopped.remove(it)) it.destroy() else it.pause().stop().destroy()
        }
        stack.lastOrNull()?.let { if (it != top && stopped.remove(it)) it.restart().resume() }
    }

    /** The dialogs on the screen (a dialog of a destroyed activity went with its window). */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && it.host()?.isDestroyed != true }

    private fun Dialog.host(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /** The toasts shown since the last call. */
    fun newToasts(): List<String> {
        val toasts: List<Toast> = shadowOf(app).shownToasts
        return toasts.drop(toastsSeen).also { toastsSeen = toasts.size }.map {
            @Suppress("DEPRECATION")
            ((it.view as? TextView)?.text ?: ShadowToast.getTextOfLatestToast()).toString()
        }
    }

    /** Every visible text of the screen and its dialogs, with view ids. */
    fun screen(): String = buildString {
        val current = activity
        appendLine("== ${current?.javaClass?.name ?: "(no activity: the app has closed)"}")
        current?.let { describe(it.window.decorView, this, "  ") }
        ShadowDialog.getShownDialogs().drop(dialogsSeen).also { dialogsSeen = ShadowDialog.getShownDialogs().size }
        dialogs().forEach { dialog ->
            appendLine("  -- dialog ${dialog.javaClass.simpleName}")
            dialog.window?.decorView?.let { describe(it, this, "    ") }
        }
        newToasts().forEach { appendLine("  -- toast: $it") }
    }

    private fun describe(view: View, out: StringBuilder, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID && (view.id ushr 24) == 0x7f) app.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (id != null || text != null) out.appendLine("$indent${id?.let { "[$it] " } ?: ""}${text ?: ""}".trimEnd())
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), out, indent) }
    }
}
