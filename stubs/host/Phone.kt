/*
 * The host's part of the start command (a phone stand-in, not a test): under Robolectric it starts the app's
 * activities the way a phone does, follows every activity that the app starts or finishes (handing a result back
 * to the activity that asked for it), allows the permissions it asks for, answers the phone's own camera and gallery
 * (and its crop) with a picture file, types,
 * clicks (by id, by shown text, or a list's or spinner's row, scrolling to it as a finger does), presses the
 * keyboard's action key, pulls a refresh layout, turns a picker's wheel, calls a shown page's JavaScript interface,
 * presses back, waits until the main looper, the app's HTTP client and the server stand-in are idle (drawing its
 * windows each frame, and telling each web view's clients and picture listener that its page has loaded), and reads
 * the screen (what has a size on it), the toasts, the dialogs and the server's log.
 */
package host

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.pridanix.ktea.net.http.NetClient
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.time.Duration

class Phone(val server: StubServer) {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    /** For an activity started for a result: the intent that started it and the activity that asked. */
    private val callers = HashMap<ActivityController<out Activity>, Pair<Intent, ActivityController<out Activity>>>()
    private var toastsSeen = 0
    private var dialogsSeen = 0
    /** The address each web view's page was last loaded from, once its clients were told. */
    private val pages = java.util.WeakHashMap<WebView, String>()
    private var canvas: Bitmap? = null

    val activity: Activity? get() = stack.lastOrNull()?.get()

    init {
        // the phone's shared storage is there, as on every phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the phone's own camera app, which an app looks for before it asks for a photo
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // the phone's own storage, where apps keep their photos
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the phone's media store, which the platform asks to scan the file that a photo is to be written to
        val media = object : ContentProvider() {
            override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply { putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(File(arg!!))) }
            override fun onCreate() = true
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        }
        media.attachInfo(app, ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media)
    }

    /** Starts the app from its launcher entry, as tapping its icon does. */
    fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts an activity of the app by class name, with extras: "key" to a string, "key:int", "key:bool". */
    fun start(className: String, extras: Map<String, String> = emptyMap()) =
            start(Intent().setClassName(app, className).apply {
                extras.forEach { (key, value) ->
                    when (key.substringAfter(":", "")) {
                        "int" -> putExtra(key.substringBefore(":"), value.toInt())
                        "bool" -> putExtra(key.substringBefore(":"), value.toBoolean())
                        else -> putExtra(key, value)
                    }
                }
            })

    fun start(intent: Intent, caller: ActivityController<out Activity>? = null) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.let { if (!it.get().isFinishing && stopped.add(it)) it.pause().stop() }
        stack += Robolectric.buildActivity(type, intent).setup().also { if (caller != null) callers[it] = intent to caller }
        settle()
    }

    fun view(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return dialogs().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: activity!!.findViewById(id)
                ?: error("no view $idName on the screen")
    }

    /** The first shown view whose text is the given one, in the dialogs first. */
    fun viewWithText(text: String): View = roots()
            .firstNotNullOfOrNull { find(it) { view -> (view as? TextView)?.text?.toString() == text } } ?: error("no view shows \"$text\"")

    /** The windows on the screen, the dialogs' first. */
    private fun roots(): List<View> = dialogs().mapNotNull { it.window?.decorView } + listOfNotNull(activity?.window?.decorView)

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE || view.width == 0 || view.height == 0 -> null
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /**
     * Scrolls the view into its window as a finger does (the scroll views and lists that hold it) and checks that the
     * screen shows it: a view of 0 px, or one that its parents clip away, can't be seen or touched.
     */
    fun reach(view: View): View {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        frame()
        check(view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect())) {
            "${describeId(view)} is not on the screen (${view.width} x ${view.height} px)"
        }
        return view
    }

    /**
     * Taps a view as a finger does: the first clickable one of the view and its parents takes the tap, or the row of a
     * list that holds it; a disabled one takes it and does nothing.
     */
    fun tap(view: View) {
        reach(view)
        var child = view
        var parent = view.parent
        // a check box or radio button takes the click itself, with or without a listener
        while (!child.hasOnClickListeners() && !child.isClickable && child !is Checkable && parent is View) {
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(child)
                check(parent.performItemClick(child, position, parent.getItemIdAtPosition(position))) { "the row takes no click" }
                settle()
                return
            }
            if (parent is RecyclerView) break
            child = parent as View
            parent = child.parent
        }
        if (!child.isEnabled) println("  -- ${describeId(child)} is disabled: the tap does nothing")
        else check(child.performClick() || child is Checkable) { "${describeId(view)} takes no click" }
        settle()
    }

    private fun describeId(view: View) = if (view.id != View.NO_ID) app.resources.getResourceEntryName(view.id) else view.javaClass.simpleName

    /** Clicks by view id, by shown text ("text=…"), or a list's n-th row or a spinner's n-th item ("listId#n"). */
    fun click(target: String) = when {
        target.startsWith("text=") -> tap(viewWithText(target.removePrefix("text=")))
        target.contains("#") -> clickRow(target.substringBefore("#"), target.substringAfter("#").toInt())
        else -> tap(view(target))
    }

    fun clickRow(idName: String, position: Int) {
        val list = view(idName)
        if (list is Spinner) {
            // its dropdown shows the items; the picked one becomes the selection
            reach(list)
            list.setSelection(position)
            settle()
        } else tap(row(idName, position))
    }

    /** A list's row as the screen shows it, the list (and what holds it) scrolled to it as a finger does. */
    fun row(idName: String, position: Int): View {
        val row = when (val list = view(idName)) {
            is RecyclerView -> {
                list.scrollToPosition(position)
                frame()
                list.findViewHolderForAdapterPosition(position)?.itemView
            }
            is AbsListView -> {
                list.setSelection(position)
                frame()
                list.getChildAt(position - list.firstVisiblePosition)
            }
            else -> error("$idName is no list")
        }
        return reach(row ?: error("$idName shows no row $position"))
    }

    /** The number of rows of a list. */
    fun rowCount(idName: String): Int = when (val list = view(idName)) {
        is RecyclerView -> list.adapter?.itemCount ?: 0
        is AdapterView<*> -> list.count
        else -> error("$idName is no list")
    }

    /** A field that a finger touched to type in: it has the focus, in its window and in its activity's record. */
    private fun focus(idName: String): View = reach(view(idName)).also { field ->
        field.requestFocus()
        activity?.takeIf { field.rootView == it.window.decorView }?.let { shadowOf(it).setCurrentFocus(field) }
    }

    /** Presses the keyboard's action key (search, send, done …) while the field has the focus. */
    fun key(idName: String) {
        val field = focus(idName) as TextView
        field.onEditorAction((field.imeOptions and EditorInfo.IME_MASK_ACTION).takeIf { it != EditorInfo.IME_ACTION_UNSPECIFIED }
                ?: EditorInfo.IME_ACTION_DONE)
        settle()
    }

    /** A finger's drag across a view (the shown one of those that share the id, as a pager's pages do): down (pull to refresh) or up (pull to load more). */
    fun pull(idName: String, down: Boolean) {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        val view = reach(roots().firstNotNullOfOrNull { find(it) { view -> view.id == id && view.getGlobalVisibleRect(Rect()) } } ?: view(idName))
        val distance = 160 * app.resources.displayMetrics.density * (if (down) 1 else -1)
        val from = if (down) view.height / 4f else view.height * 3 / 4f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to distance / 4, MotionEvent.ACTION_MOVE to distance,
                MotionEvent.ACTION_UP to distance).forEachIndexed { i, (action, moved) ->
            val event = MotionEvent.obtain(time, time + 20L * i, action, view.width / 2f, from + moved, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    /** Turns the n-th wheel on the screen (dialogs first, from the left) to a value. */
    fun wheel(n: Int, value: Int) {
        val wheels = ArrayList<NumberPicker>()
        roots().forEach { find(it) { view -> if (view is NumberPicker) wheels += view; false } }
        (reach(wheels.getOrNull(n) ?: error("no wheel $n on the screen")) as NumberPicker).value = value
        settle()
    }

    /** Calls a method of the JavaScript interface that the shown web page registered, as the page would. */
    fun js(method: String, args: List<String>) {
        val web = roots()
                .firstNotNullOfOrNull { find(it) { view -> view is WebView } } as? WebView ?: error("no web page on the screen")
        @Suppress("UNCHECKED_CAST")
        val bridges = (ShadowWebView::class.java.getDeclaredField("javascriptInterfaces").apply { isAccessible = true }
                .get(shadowOf(web)) as Map<String, Any>).values
        val target = bridges.firstOrNull { bridge -> bridge.javaClass.methods.any { it.name == method && it.parameterCount == args.size } }
                ?: error("the page's interfaces have no $method with ${args.size} arguments")
        val call = target.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
        val result = call.invoke(target, *call.parameterTypes.zip(args).map { (type, arg) ->
            when (type) {
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> arg.toInt()
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> arg.toBoolean()
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> arg.toLong()
                else -> arg
            }
        }.toTypedArray())
        if (call.returnType != Void.TYPE) println("  -- js $method answers: $result")
        settle()
    }

    fun type(idName: String, text: String) {
        (focus(idName) as EditText).setText(text)
        settle()
    }

    fun back() {
        activity!!.onBackPressed()
        settle()
    }

    /** Turns the phone: the shown activity, which handles no configuration change itself, is made again from its saved state. */
    fun rotate() {
        RuntimeEnvironment.setQualifiers(if (app.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "+port" else "+land")
        stack.last().configurationChange().visible()
        settle()
    }

    /** The app's HTTP client, once the app has made it. */
    private fun httpClient(): OkHttpClient? = (NetClient::class.java.getDeclaredField("okHttpClient\$delegate")
            .apply { isAccessible = true }.get(NetClient) as Lazy<*>).takeIf { it.isInitialized() }?.value as OkHttpClient?

    /** True while a thread of the coroutine, Rx IO or Glide pools is at work (the app's requests and pictures load there). */
    private fun ioBusy() = Thread.getAllStackTraces().keys.any {
        (it.name.startsWith("DefaultDispatcher-worker") || it.name.startsWith("RxCachedThreadScheduler") || it.name.startsWith("glide-")) &&
                (it.state == Thread.State.RUNNABLE || it.state == Thread.State.BLOCKED)
    }

    /**
     * Runs the main looper (and its clock) until it, the app's HTTP client, its background coroutines, Glide's loads and
     * the server have nothing left to do, at most 20 s.
     */
    fun settle() {
        val end = System.currentTimeMillis() + 20_000
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle || !server.idle || (httpClient()?.dispatcher()?.runningCallsCount() ?: 0) > 0 || ioBusy()
            looper.idleFor(Duration.ofMillis(100))
            follow()
            roots().forEach { draw(it) }
            pagesLoaded()
            // what drawing asked for now (a layout pass) is done now; a running animation's next frame is not work
            looper.idle()
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(20)
        }
    }

    /** The next frame: what is due runs, the windows are laid out and drawn. */
    private fun frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        roots().forEach { draw(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Draws a window as the phone does each frame (scrollers and drawers move on while their window is drawn). */
    private fun draw(root: View) {
        if (root.width == 0 || root.height == 0) return
        val bitmap = canvas?.takeIf { it.width >= root.width && it.height >= root.height }
                ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { canvas = it }
        try {
            root.draw(Canvas(bitmap))
        } catch (e: RuntimeException) {
            // a phone redraws only what changed, so a picture recycled under a view that did not change is not drawn
            if (e.message?.contains("recycled bitmap") != true) throw e
        }
    }

    /** A web view that was given a page tells its clients that the page has loaded, as a phone's web view does. */
    private fun pagesLoaded() = roots().forEach { root ->
        find(root) { view ->
            val web = view as? WebView ?: return@find false
            val url = shadowOf(web).lastLoadedUrl?.takeUnless { it.startsWith("javascript:") }
            if (url != null && pages[web] != url) {
                pages[web] = url
                shadowOf(web).webViewClient?.run { onPageStarted(web, url, null); onPageFinished(web, url) }
                shadowOf(web).webChromeClient?.onProgressChanged(web, 100)
                @Suppress("DEPRECATION")
                (Shadow.extract<Any>(web) as? PhoneWebView)?.listener?.onNewPicture(web, null)
            }
            false
        }
    }

    /**
     * Opens what the app started and drops what it finished, as the phone's task stack does; a finished activity's
     * result goes back to the activity that started it for one.
     */
    private fun follow() {
        val started = generateSequence {
            val plain = shadowOf(app).nextStartedActivity ?: return@generateSequence null
            activity?.let { shadowOf(it).nextStartedActivityForResult } ?: ShadowActivity.IntentForResult(plain, -1)
        }.toList().reversed()
        val caller = stack.lastOrNull()
        for (next in started) {
            val asking = caller?.takeIf { next.requestCode >= 0 }
            when {
                next.intent.component?.packageName == app.packageName || (next.intent.component == null &&
                        app.packageManager.queryIntentActivities(next.intent, 0).any { it.activityInfo.packageName == app.packageName }) ->
                    start(next.intent.setClassName(app, next.intent.component?.className
                            ?: app.packageManager.queryIntentActivities(next.intent, 0).first { it.activityInfo.packageName == app.packageName }.activityInfo.name), asking)
                asking != null && next.intent.action in listOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP") ->
                    shadowOf(asking.get()).receiveResult(next.intent, Activity.RESULT_OK, picture(next.intent))
                asking != null && next.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" -> {
                    // the phone's user allows what the app asks for
                    val names = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
                    shadowOf(app).grantPermissions(*names)
                    shadowOf(asking.get()).receiveResult(next.intent, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size)))
                }
                else -> println("(leaves the app: ${next.intent})")
            }
        }
        val top = stack.lastOrNull()
        stack.filter { it.get().isFinishing }.forEach {
            stack.remove(it)
            if (stopped.remove(it)) it.destroy() else it.pause().stop().destroy()
            callers.remove(it)?.let { (intent, asking) ->
                if (asking in stack) shadowOf(asking.get()).receiveResult(intent, shadowOf(it.get()).resultCode, shadowOf(it.get()).resultIntent)
            }
        }
        stack.lastOrNull()?.let { if (it != top && stopped.remove(it)) it.restart().resume() }
    }

    /** The phone's camera, gallery or crop: a small picture file, written where it was asked to, or picked. */
    private fun picture(request: Intent): Intent {
        val file = File(app.cacheDir, "photo-${System.nanoTime()}.jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        @Suppress("DEPRECATION")
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // a file address is written as a file (the platform's stream for one can't be closed on this JVM)
        if (output?.scheme == "file") File(output.path!!).writeBytes(file.readBytes())
        else if (output != null) app.contentResolver.openOutputStream(output)!!.use { it.write(file.readBytes()) }
        // like the media store's, the picked picture's address answers its file (the DATA column)
        shadowOf(app.contentResolver).setCursor(Uri.fromFile(file), object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(columnName: String) = if (columnName == MediaStore.MediaColumns.DATA) 0 else -1
            override fun getString(columnIndex: Int): String = file.absolutePath
            override fun close() {}
        })
        return Intent().setData(output ?: Uri.fromFile(file))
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
        server.takeLog().forEach { appendLine("  -- server: $it") }
    }

    /** A shown view with what it holds: its id, text or page, and whether it is checked or selected. */
    private fun describe(view: View, out: StringBuilder, indent: String) {
        if (view.visibility != View.VISIBLE || view.width == 0 || view.height == 0) return
        val id = if (view.id != View.NO_ID && (view.id ushr 24) == 0x7f) app.resources.getResourceEntryName(view.id) else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                ?: (view as? WebView)?.let { web -> pages[web]?.let { "(page $it)" } }
        val state = listOfNotNull("checked".takeIf { (view as? Checkable)?.isChecked == true }, "selected".takeIf { view.isSelected })
        if (id != null || text != null) out.appendLine("$indent${id?.let { "[$it] " } ?: ""}${text ?: ""}${state.joinToString("") { " ($it)" }}".trimEnd())
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), out, indent) }
    }
}
