/*
 * Shows the sign-in center: a header date, links to other sign-in screens, a rules dialog that
 * loads a web page, and the user's sign-in history and activity progress. initData wires the click
 * handlers, shows the loading indicator, asks SignInCenterViewModel for the data, then observes
 * its error and data LiveData, and each observer dismisses the loading indicator. Sign-in
 * timestamps are reformatted into the calendar view's date pattern before they are marked on it.
 */
package com.lorvavio.hospital.ui.singin.signcenter

import android.app.AlertDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.ui.singin.DialogRecommendActivity
import com.lorvavio.hospital.ui.singin.MySignInActivity
import com.lorvavio.hospital.ui.singin.activation.ActivationActivity
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_sign_in_center.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import unnamed.errorToast

class SignInCenterActivity : BaseAct() {

    private val model: SignInCenterViewModel by lazy {
        ViewModelProviders.of(this).get(SignInCenterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_center)
    }

    override fun initData() {
        val calendar = Calendar.getInstance()
        with(calendar){
            // Year and day come from the system clock, but the month is the calendar view's
            // getMonth() plus one, so a getMonth() of 0 shows 1月.
            tvDate.text =   "${get(Calendar.YEAR)}年${calendarView.getMonth() + 1}月${get(Calendar.DATE)}日"
        }

        ivBack.singleClick {
            finish()
        }

        tvRight.singleClick {
            startActivity(Intent(this@SignInCenterActivity , MySignInActivity::class.java))
        }

        tempTvActive.singleClick {
            startActivity(Intent(this@SignInCenterActivity , ActivationActivity::class.java))
        }

        tvRule.singleClick {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.dialog_sign_rule, null)
            val webview = view.findViewById<View>(R.id.sign_webview) as WebView
            // A plain WebViewClient keeps the rules page and its links inside the dialog's WebView
            // instead of handing them to an external browser.
            webview.webViewClient = WebViewClient()
            webview.loadUrl("http://sign.example/signRules.html")
            builder.setView(view)
            val dialog = builder.create()
            // The dialog is created first so this confirm handler can capture and dismiss it.
            view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        rlRecommend.singleClick {
            startActivity(Intent(this@SignInCenterActivity , DialogRecommendActivity::class.java))
        }

        showLoading()
        // The request is made before the observers are attached; a value already set is still
        // delivered, because LiveData passes its latest value to a newly active observer.
        model.signInCentre()
        model.errorLiveData.observe(this , Observer {
            dismissLoading()
            errorToast(it.toString())
        })
        model.signCenterLiveData.observe(this , Observer {
            val list = ArrayList<String>()//日期列表
            val mSDF = SimpleDateFormat(calendarView.getDateFormatPattern(), Locale.CHINA)
            // Server createTime strings are parsed with this fixed pattern; a string that does not
            // match makes parse throw, which aborts the whole update.
            val mSelectDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            mSDF.format(calendar.time)
            //设置已签到日期
            if (it == null) throw NullPointerException()
            it.let {p ->
                p.signinVOList.forEach {vo ->
                    list.add(mSDF.format(mSelectDate.parse(vo.createTime)))
                }
                Log.i("okhttp", p.signinVOList.toString())
                calendarView.setSelectDate(list)
                tvActive.text = "${p.activeCount}"
                tvDays.text = "${p.countSignInDay}"
                // The progress fraction is activeCount divided by upgradeCondition2 as a float, so
                // 30 of 100 gives 0.3; the condition values and vipGradeName2 serve as labels.
                viewProgressBar.setPresentWithValue(p.activeCount / p.upgradeCondition2.toFloat(), "${p.activeCount}", "${p.upgradeCondition1}", "${p.upgradeCondition2}", "" , p.vipGradeName2.toString())
            }
            dismissLoading()
        })
        setCurDate()
    }

    private fun setCurDate() {

    }

    /**
     * Returns a one-element list holding today's date in the calendar view's pattern, formatted
     * with the China locale.
     */
    private fun initDate(): List<String> {
        val list = ArrayList<String>()
        val locale = Locale.CHINA
        val calendar = Calendar.getInstance(locale)
        val mSDF = SimpleDateFormat(calendarView.getDateFormatPattern(), Locale.CHINA)
        mSDF.format(calendar.time)
        list.add(mSDF.format(calendar.time))
        return list
    }
}
