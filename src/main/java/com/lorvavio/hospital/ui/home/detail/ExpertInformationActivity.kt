/*
 * Shows an expert's picture and name from intent extras and submits the typed question through
 * ExpertInformationModel.addExpertMail under the intent's integer "id". The submit click shows a
 * loading state, and the model's errorLiveData or commentLiveData then dismisses it. The first
 * brings an error toast; the second brings a success toast and finishes without setting a result.
 */
package com.lorvavio.hospital.ui.home.detail

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.pridanix.ktea.common.toCircle
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.singleClick
import kotlinx.android.synthetic.main.activity_expert_information.*
import unnamed.errorToast
import unnamed.successToast
import unnamed.warningToast

class ExpertInformationActivity : BaseAct() {
    private val model: ExpertInformationModel by lazy {
        ViewModelProviders.of(this).get(ExpertInformationModel::class.java)
    }
    /**
     * Stays -1 when the "id" extra is absent, and the submit click reads this field at click time
     * rather than when the click is registered.
     */
    private var id: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expert_information)
        this.id = intent.getIntExtra("id", -1)
    }

    override fun initData() {
        Glide.with(this)
            .load(intent.getStringExtra("img"))
            .toCircle()
            .into(ivIcon)

        tvName.text = intent.getStringExtra("name")

        etDescribe.addTextChangedListener(object : TextWatcher {
            // Only warns once the text passes 100 characters; the text is not cut, and submit does
            // not check this bound.
            override fun afterTextChanged(p0: Editable?) {
                if (etDescribe.text.length > 100) {
                    warningToast("最多输入100个字")
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        val click0 = ivBack.singleClick {
            finish()
        }

        val click1 = tvSubmit.singleClick {
            val text = etDescribe.text.toString()
            // The minimum of 5 is measured on the trimmed text, while the untrimmed text is what
            // gets sent.
            if (text.trim().isNotEmpty() && etDescribe.text.toString().trim().length >= 5) {
                showLoading()
                model.addExpertMail(id, "专家信箱", etDescribe.text.toString())
            } else {
                warningToast("问题描述不能低于5个字")
            }
        }

        disposables.addAll(
            click0,
            click1
        )

        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(it)
        }

        model.commentLiveData.observe(this) {
            dismissLoading()
            successToast(it)
            finish()
        }
    }
}
