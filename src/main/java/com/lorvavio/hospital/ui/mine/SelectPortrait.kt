/*
 * Shows nine portrait drawables in a three-column grid and lets the user pick one. The pick is
 * saved together with the nickname and sex passed in the launching intent. The adapter's click
 * handler tracks the one selected status view in lastIv and its drawable in iconResIds. Commit
 * writes these into User only when lastIv is set.
 */
package com.lorvavio.hospital.ui.mine

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.User
import com.lorvavio.hospital.entity.UserEntity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.logger
import com.pridanix.ktea.ktExtends.onclick
import unnamed.successToast

class SelectPortrait : BaseAct() {
    var nick = ""
    var strSex = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_portrait)
        // Both extras are force-unwrapped, so launching this screen without nick or sex throws
        // here.
        nick = intent.getStringExtra("nick")!!
        strSex = intent.getStringExtra("sex")!!
        logger("")

    }

    /**
     * Starts at hobby1, is overwritten by any selection and is cleared to null when a selection is
     * undone. Commit reads it only while lastIv is non-null, and lastIv is always set or cleared
     * together with it.
     */
    var iconResIds: Int? = R.drawable.hobby1
    /**
     * Status view of the currently selected row, kept so it can be unselected when another row is
     * tapped.
     */
    var lastIv: ImageView? = null
    private val adapter by lazy {
        object : LiteAdapter<Int>(R.layout.item_portrait) {
            override fun onBindViewHolder(holder: VH, position: Int) {
                holder.itemView.apply {
                    // Loads datas[position] as the icon. The selection below stores
                    // portraits[position], which matches because the adapter is fed portraits.
                    Glide.with(context).load(datas[position])
                            .into(findViewById<ImageView>(R.id.ivIcon)!!)
                    // Toggle selection; only one portrait stays selected at a time
                    onclick {
                        // Example: tapping row 2 and then row 5 unselects row 2's status, stores
                        // row 5's view in lastIv and sets iconResIds to portraits[5]. Tapping row
                        // 5 again clears both.
                        if (findViewById<ImageView>(R.id.ivStatus)!!.isSelected) {
                            findViewById<ImageView>(R.id.ivStatus)!!.isSelected = false
                            lastIv = null
                            iconResIds = null
                        } else {
                            findViewById<ImageView>(R.id.ivStatus)!!.isSelected = true
                            lastIv?.isSelected = false
                            lastIv = findViewById(R.id.ivStatus)
                            iconResIds = portraits[position]
                        }
                    }
                }
            }
        }
    }
    private val portraits = arrayListOf<Int>(
            R.drawable.portrait1, R.drawable.portrait2,
            R.drawable.portrait3, R.drawable.portrait4,
            R.drawable.portrait5, R.drawable.portrait6,
            R.drawable.portrait7, R.drawable.portrait8,
            R.drawable.portrait9
    )


    override fun initData() {
        findViewById<ImageView>(R.id.ivChoosePortraitBack)!!
                .onclick { finish() }
        findViewById<Button>(R.id.btChoosePortraitCancel)!!
                .onclick { finish() }
        findViewById<RecyclerView>(R.id.rc_ChoosePortrait)!!.apply {
            // Three vertical columns, so the nine portraits fill three rows.
            layoutManager = GridLayoutManager(context, 3, LinearLayout.VERTICAL, false)
            adapter = this@SelectPortrait.adapter
        }
        adapter.update(portraits)
        findViewById<Button>(R.id.btChoosePortraitCommit)!!
                .onclick {
                    // With no selection, a commit tap does nothing and the screen stays open.
                    if (lastIv!=null){
                        // A new UserEntity is built from the chosen drawable and the intent's nick
                        // and sex, then passed to User.setUserInfo before the screen closes.
                        User.setUserInfo(UserEntity().apply {
                            this@apply.iconResId=iconResIds!!
                            this@apply.userName=nick
                            this@apply.sex=strSex
                        })
                        successToast("头像修改成功!")
                        finish()
                    }
                }
    }
}
