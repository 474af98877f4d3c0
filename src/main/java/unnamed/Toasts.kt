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
