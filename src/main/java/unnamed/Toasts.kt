package unnamed

import android.content.Context
import android.widget.Toast
import com.pridanix.ktea.views.FancyToast

fun Context.toast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        FancyToast.makeText(this, message, duration, FancyToast.DEFAULT).show()

fun Context.successToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        FancyToast.makeText(this, message, duration, FancyToast.SUCCESS).show()

fun Context.infoToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        FancyToast.makeText(this, message, duration, FancyToast.INFO).show()

fun Context.warningToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        FancyToast.makeText(this, message, duration, FancyToast.WARNING).show()

fun Context.errorToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        FancyToast.makeText(this, message, duration, FancyToast.ERROR).show()

/** The same toasts for callers that pass the context first: errorToast(this, "…"). */
@JvmName("toastOf")
fun toast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.toast(message, duration)

@JvmName("successToastOf")
fun successToast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.successToast(message, duration)

@JvmName("infoToastOf")
fun infoToast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.infoToast(message, duration)

@JvmName("warningToastOf")
fun warningToast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.warningToast(message, duration)

@JvmName("errorToastOf")
fun errorToast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.errorToast(message, duration)
