/*
 * Splash screen that shows a privacy-consent dialog until a stored flag says it was accepted, asks
 * for location permission to work out the user's city, and then moves on to the home screen.
 * onCreate and onResume can both show the consent dialog, and the consentShowing field makes sure
 * only one is opened. The location fix goes through model.isCityInclude, and the LiveData observed
 * in initData writes the result into Token.city. Every failed or refused path falls back to "全国".
 */
package com.lorvavio.hospital.ui.splash

import android.Manifest
import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.MyApp
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.NotificationsUtils
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.tools.XiaomiNotchUtils
import com.lorvavio.hospital.tools.dialog.ProtocolDialogView
import com.lorvavio.hospital.tools.notification.NotificationUtil
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.login.RegisterActivity
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.net.http.RequestData
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import me.jessyan.autosize.internal.CancelAdapt

import unnamed.errorToast

class SplashActivity : BaseActivity(), CancelAdapt {
	/**
	 * These overrides report a design size of 375 dp, measured against the screen width.
	 */
	override fun getSizeInDp(): Float {
		return 375f
	}
	
	override fun isBaseOnWidth(): Boolean {
		return true
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// On API 28 and above the platform cutout mode lets content draw into the short-edge
		// notch. Older versions hand the window to XiaomiNotchUtils instead.
		if (Build.VERSION.SDK_INT >= 28) {
			val lp = window.attributes
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
			window.attributes = lp
		} else {
			XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(window)
		}
		
		
		// The flag is read again in onResume, which runs right after onCreate. Setting
		// consentShowing here stops that call from opening a second dialog.
		if (!PreManager.instance().getBool("isFirstOpened")) {
			val view = LayoutInflater.from(this).inflate(R.layout.dialog_secret_agree, null)
			val dialogView = ProtocolDialogView(this, view, false, false)
			dialogView.show()
			consentShowing = true
			dialogView.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
				dialogView.dismiss()
				MyApp.appCtx.exitApp()
			}
			dialogView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
				dialogView.dismiss()
				// The launching intent is reused and pointed at WelcomeGuideActivity. The call to
				// finish() then removes the splash from the back stack.
				intent.setClass(this, WelcomeGuideActivity::class.java)
				intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
				startActivity(intent)
				finish()
			}
		}
		setContentView(R.layout.activity_splash)
		
		// The dialog cannot be cancelled, so the user must choose either the settings button or
		// the exit button.
		alertDialog = AlertDialog.Builder(this)
			.setMessage("为了能为您提供更好的服务, 请打开通知权限.")
			.setPositiveButton("去设置") { dialog, which ->
				alertDialog.dismiss()
				NotificationsUtils.openPush(this)
			}.setNegativeButton("退出") { dialog, which ->
				alertDialog.dismiss()
				finish()
				MyApp.appCtx.exitApp()
			}.setCancelable(false)
			.create()
		Token.getToken()
		window.setBackgroundDrawable(null)
		
		findViewById<Button>(R.id.btRegister).onclick {
			startActivity(Intent(this, RegisterActivity::class.java))
		}
		
		findViewById<Button>(R.id.btLogin).onclick {
			startActivity(Intent(this, LoginActivity::class.java))
		}
		
		
		// If permission is granted, the call starts the lazy location client, which creates it on
		// first use. A denial or an error from the permission stream sets the fallback city.
		val rxPermissions = RxPermissions(this)
		disposables.add(
			rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
				.subscribe(Consumer {
					if (it) {
						locationClient.startLocation()
					} else {
						Token.city = "全国"
					}
				}, Consumer {
					Token.city = "全国"
				})
		)
		
	}
	
	/**
	 * The client asks for a single, most recent fix in battery-saving mode, with a 20000 ms
	 * request timeout.
	 */
	private val locationClient: AMapLocationClient by lazy {
		AMapLocationClient(this).apply {
			//设置定位参数
			this.setLocationOption(AMapLocationClientOption().apply {
				locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
				isOnceLocationLatest = true
				httpTimeOut = 20000  //设置请求超时时间
			})
			// 设置定位监听
			setLocationListener {
				// An errorCode of 0 means the fix succeeded. "市" is stripped before the lookup, so
				// "杭州市" is sent as "杭州".
				if (it.errorCode == 0) {
					val city = it.city//城市信息
					model.isCityInclude(city.replace("市", ""))
				} else {
					Token.city = "全国"
				}
			}
		}
	}
	
	override fun onDestroy() {
		//销毁定位客户端，同时销毁本地定位服务。
		locationClient.onDestroy()
		super.onDestroy()
	}
	
	
	lateinit var alertDialog: AlertDialog
	private var consentShowing = false
	override fun onResume() {
		super.onResume()
		if (!PreManager.instance().getBool("isFirstOpened")) {
			// consentShowing is never reset, so for this activity instance the onCreate dialog is
			// the only one shown.
			if (consentShowing) return
			val view = LayoutInflater.from(this).inflate(R.layout.dialog_secret_agree, null)
			val dialogView = ProtocolDialogView(this, view, true, true)
			dialogView.show()
			dialogView.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
				dialogView.dismiss()
				MyApp.appCtx.exitApp()
			}
			dialogView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
				dialogView.dismiss()
				intent.setClass(this, WelcomeGuideActivity::class.java)
				intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
				startActivity(intent)
				finish()
			}
		} else {
			next()
		}
	}
	
	
	/**
	 * The token is read before the callback so it can be handed to RequestData. On API levels
	 * below 19 this method does nothing.
	 */
	private fun next() {
		val token = Token.getToken()
		if (Build.VERSION.SDK_INT >= 19) {
			NotificationUtil.OpenNotificationSetting(this, object : NotificationUtil.OnNextLitener {
				override fun onNext() {
					if (token.isEmpty()) {
						// Both branches open HomeActivity and then finish the splash. A non-empty
						// token is first set on RequestData.
						startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
					} else {
						RequestData.setToken(token)
						startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
					}
					finish()
				}
			})
		}
		
	}
	
	
	internal val model: SplashModel by lazy { ViewModelProviders.of(this)[SplashModel::class.java] }
	
	/**
	 * An error shows a toast and sets the fallback city. Otherwise Token.city takes whatever city
	 * the model emits.
	 */
	override fun initData() {
		model.apply {
			errorLiveData.observe(this@SplashActivity) {
				errorToast(it.toString())
				Token.city = "全国"
			}
			includeCityLiveData.observe(this@SplashActivity) {
				Token.city = it
			}
		}
	}
	
	
}
