/*
 * The host's part of the start command (a phone stand-in, not a test): the phone's web view takes the size its parent
 * gives it, as a page fills its view on a phone (Robolectric's stays 0 px), and keeps the listener that a page's new
 * picture is told to (Robolectric's drops it), so that Phone can tell it once a page has loaded.
 */
package host

import android.view.View
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(WebView::class)
class PhoneWebView : ShadowWebView() {
    @RealObject
    private lateinit var web: WebView

    var listener: WebView.PictureListener? = null
        private set

    @Implementation
    @Suppress("DEPRECATION")
    fun setPictureListener(listener: WebView.PictureListener?) {
        this.listener = listener
    }

    @Implementation
    protected fun onMeasure(widthSpec: Int, heightSpec: Int) {
        ReflectionHelpers.callInstanceMethod<Any>(View::class.java, web, "setMeasuredDimension",
                ClassParameter.from(Int::class.javaPrimitiveType, View.getDefaultSize(0, widthSpec)),
                ClassParameter.from(Int::class.javaPrimitiveType, View.getDefaultSize(0, heightSpec)))
    }

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
            reflector(ViewFrame::class.java, web).setFrame(left, top, right, bottom)

    @ForType(View::class)
    private interface ViewFrame {
        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }
}
