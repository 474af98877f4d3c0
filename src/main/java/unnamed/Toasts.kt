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

/** For callers that pass the context first: infoToast(context, message). */
@JvmName("infoToastIn")
fun infoToast(context: Context, message: CharSequence?) = context.infoToast(message)

/** For callers that pass the context first: errorToast(context, message). */
@JvmName("errorToastIn")
fun errorToast(context: Context, message: CharSequence?) = context.errorToast(message)
