/*
 * Lets the user write a comment and hands it to CommentModel. The intent's "type" picks the
 * endpoint there, and "id" is passed through. Submitting shows a loading state, and whichever of
 * the model's two LiveData fires next dismisses it, either with an error toast or by finishing
 * with a result.
 */
package com.lorvavio.hospital.ui.home.detail

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_comment.*
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast

class CommentActivity : BaseAct() {
    private val model: CommentModel by lazy {
        ViewModelProviders.of(this).get(CommentModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
    }

    override fun initData() {
        val id = intent.getStringExtra("id")
        // A missing "type" extra yields -1, which stops setup before any click or observer is
        // registered.
        val type = intent.getIntExtra("type", -1)

        if (type == -1) {
            errorToast("参数传入错误")
            return
        }

        val click0 = ivBack.singleClick {
            finish()
        }

        val click1 = tvRight.singleClick {
            val text = et.text.toString().trim()
            // Length is checked after trimming, so "  abcd " counts as 4 and only shows the hint.
            if (text.isNotEmpty() && text.length >= 5){
                model.comment(id,text, type)
                showLoading()
            } else {
                infoToast("留言不能低于5个字")
            }
        }

        disposables.addAll(click0, click1)

        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

        model.commentLiveData.observe(this) {
            dismissLoading()
            successToast(it)
            val intent = Intent()
            intent.putExtra("code", 100)
            // RESULT_FIRST_USER is 1, so the caller receives result code 2 along with the "code"
            // extra of 100.
            setResult(Activity.RESULT_FIRST_USER + 1, intent)
            finish()
        }
    }
}
