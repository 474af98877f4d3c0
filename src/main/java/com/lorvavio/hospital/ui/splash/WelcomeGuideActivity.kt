/*
 * Shows a three-page image guide and records that the app has been opened. initData wires the
 * banner's click delegate, loads the three guide drawables, then stores "isFirstOpened" as true
 * through PreManager. The only way onward is tapping the page at index 2, which starts
 * SplashActivity.
 */
package com.lorvavio.hospital.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.PreManager
import com.pridanix.ktea.base.BaseActivity
import kotlinx.android.synthetic.main.activity_welcome_guide.*
import me.jessyan.autosize.internal.CancelAdapt

class WelcomeGuideActivity : BaseActivity(), CancelAdapt {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_guide)
    }

    override fun initData() {
        setListener()
        processLogic()
        // This runs on every initData call, before the user has seen or finished any guide page.
        PreManager.instance().saveBool("isFirstOpened", true)
    }

    private fun setListener() {
        bgaBanner.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner?, view: View?, model: Any?, position: Int) {
                // Tapping the last guide page continues to the splash screen
                if (position == 2)
                    // This activity is not finished here, so it remains on the back stack beneath
                    // SplashActivity.
                    startActivity(Intent(this@WelcomeGuideActivity, SplashActivity::class.java))
            }
        })
    }

    private fun processLogic() {
        // These are the maximum (3000x5000) and minimum (375x667) sizes the banner uses when
        // loading the local guide images.
        val size = BGALocalImageSize(3000, 5000, 375f, 667f)
        bgaBanner.setData(
            size,
            ImageView.ScaleType.FIT_CENTER,
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3
        )
    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume, so the banner background is white each time the
        // screen returns.
        bgaBanner.setBackgroundResource(android.R.color.white)

    }
}
