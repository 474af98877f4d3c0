/*
 * Lets the user edit the consultation text passed in under the "text" extra. Valid text is
 * returned to the caller as the "content" extra with RESULT_OK, while the back button closes the
 * screen without setting a result.
 */
package com.lorvavio.hospital.ui.order

import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.tools.CommonUtil
import com.pridanix.ktea.base.BaseActivity
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_consult_content.*
import unnamed.warningToast

/** 输入咨询内容  */
class ConsultContentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consult_content)
    }
    override fun initData() {
        var content=intent.getStringExtra("text")
        etConsultContent.setText(CommonUtil.judgmentTxtValue(content))
        ivBack.singleClick {
            finish()
        }


        tvConfirm.singleClick {
            // Text shorter than five characters shows a warning and keeps the screen open, so four
            // characters are rejected and five pass.
            if (etConsultContent.text.toString().length<5){
                warningToast("咨询内容长度不能少于5")
                return@singleClick
            }
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("content", etConsultContent.text.toString())
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)//返回数据给跳转的activity
            finish()
        }
    }
}
