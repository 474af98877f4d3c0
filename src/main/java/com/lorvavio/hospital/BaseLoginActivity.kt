package com.lorvavio.hospital

import com.pridanix.ktea.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * Base of the sign-in screen. The screen registers itself with EventBus in onCreate to hear the
 * WeChat user info; it is unregistered here when the screen goes away.
 */
abstract class BaseLoginActivity : BaseActivity() {

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
