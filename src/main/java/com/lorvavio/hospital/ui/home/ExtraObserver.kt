/*
 * Rebuilds the home screen's extra-entry grid whenever the observed list of CommonProblemEntity
 * changes, and picks its layout from the first element's mark. A mark of "1" gives a five-column
 * grid bound to the homeExtras passed to the constructor. Any other value gives a four-column grid
 * bound to fragment.homeExtras. Both branches bind each cell the same way, showing its name and
 * icon, and route a tap either to a web page or to a screen chosen by the item's name. Each call
 * needs the fragment's view to exist, because every lookup force-unwraps it.
 */
package com.lorvavio.hospital.ui.home

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.entity.CommonProblemEntity
import com.lorvavio.hospital.entity.HomeExtraEntity
import com.lorvavio.hospital.ui.home.newexpertlist.ExpertListNewActivity
import com.lorvavio.hospital.ui.home.newexpertlist.FreeExpertListActivity
import com.lorvavio.hospital.ui.login.LoginActivity
import com.lorvavio.hospital.ui.mine.mall.AnotherWebActivity
import com.lorvavio.hospital.ui.mine.mall.MallWebActivity
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.ktExtends.singleClick
import unnamed.infoToast

/**
 * The fragment supplies the view, the activity, mineModel and, for the four-column branch, its own
 * homeExtras; the homeExtras given to the constructor is read only when the mark is "1".
 */
internal class ExtraObserver(private val fragment: HomeFragment, private val homeExtras: MutableList<HomeExtraEntity>) : Observer<List<CommonProblemEntity>> {
    override fun onChanged(t: List<CommonProblemEntity>?) {
        // A new adapter is built on every emission and replaces whatever adapter the RecyclerView
        // held before, so nothing carries over between calls.
        var adapter: LiteAdapter<HomeExtraEntity>? = null
        // A null list or an empty list falls through to the four-column grid below.
        if (t?.firstOrNull()?.mark == "1") {
            // Five-column adapter; its cells are bound from the list passed to update below.
            adapter = object : LiteAdapter<HomeExtraEntity>(R.layout.home_extra_item) {
                override fun onBindViewHolder(holder: LiteAdapter.VH, position: Int) {
                    val entity = datas[position]
                    holder.itemView.run {
                        findViewById<TextView>(R.id.tv)!!.text = entity.name
                        findViewById<ImageView>(R.id.iv)!!.setImageResource(entity.resId)
                        // The click handler covers the whole item view, so a tap on the text or
                        // the icon acts the same way.
                        singleClick {
                            // A non-empty url takes priority over the name: the item opens
                            // AnotherWebActivity with the url under the "type" extra, whatever its
                            // name is.
                            if (entity.url.isNotEmpty()) {
                                // If the fragment is detached, activity is null and the tap does
                                // nothing.
                                fragment.activity?.apply {
                                    Intent().run {
                                        setClass(
                                                this@apply,
                                                AnotherWebActivity::class.java
                                        )
                                        putExtra("type", entity.url)
                                        startActivity(this)
                                    }
                                }
                            } else {
                                // Names are compared exactly; an item with an empty url and a name
                                // that matches no case does nothing when tapped.
                                when (entity.name) {
                                    "公益咨询" -> {
                                        fragment.activity?.apply {
                                            Intent(
                                                    this,
                                                    FreeExpertListActivity::class.java
                                            ).apply {
                                                // Both expert-list cases set "isFree"; this one sets
                                                // it to true and opens FreeExpertListActivity, while
                                                // the next sets false and opens
                                                // ExpertListNewActivity.
                                                putExtra("isFree", true)
                                                startActivity(this)
                                            }
                                        }
                                    }
                                    "智库大厅" -> {
                                        fragment.activity?.apply {
                                            Intent(
                                                    this,
                                                    ExpertListNewActivity::class.java
                                            ).apply {
                                                putExtra("isFree", false)
                                                startActivity(this)
                                            }
                                        }
                                    }
                                    "学习广场" -> {
                                        // This case only shows a toast and opens no screen.
                                        if (fragment.activity != null) {
                                            fragment.activity?.apply {
                                                this@apply.infoToast("敬请期待!")
                                            }
                                        }

                                    }
                                    "签到中心" -> {
                                        fragment.activity?.apply {
                                            // An empty token sends the user to LoginActivity;
                                            // otherwise the user's stored id is passed to
                                            // mineModel.getprizestatue, and its result is not used
                                            // here.
                                            if (Token.token.isEmpty()) {
                                                startActivity(Intent(this, LoginActivity::class.java))
                                            } else {
                                                // requireActivity cannot throw at this point,
                                                // because the call runs inside activity?.apply,
                                                // which only executes while an activity is attached.
                                                fragment.mineModel.getprizestatue(
                                                        SharedPreferencesUser.getInstance().getUser(fragment.requireActivity()).id
                                                )
                                            }

                                        }
                                    }
                                    "商机广场" -> {
                                        fragment.activity?.apply {
                                            startActivity(
                                                    Intent(
                                                            this,
                                                            FreeExpertListActivity::class.java
                                                    ).apply {
                                                        // This reuses FreeExpertListActivity but passes
                                                        // "type" = "business" and no "isFree" extra.
                                                        putExtra("type", "business")
                                                    })
                                        }
                                    }
                                    "共享商城" -> {
                                        fragment.activity?.let {
                                            // The intent's class is set from requireContext, and
                                            // the activity found above starts it.
                                            it.startActivity(Intent().apply {
                                                setClass(
                                                        fragment.requireContext(),
                                                        MallWebActivity::class.java
                                                )
                                                putExtra("type", "mall")
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // If this observer fires after the fragment's view is destroyed, view!! throws; the
            // RecyclerView is looked up again on the next line rather than kept.
            fragment.view!!.findViewById<RecyclerView>(R.id.rvExtra)!!.adapter = adapter
            // Five columns: for example, 12 items are laid out as rows of 5, 5 and 2.
            fragment.view!!.findViewById<RecyclerView>(R.id.rvExtra)!!.layoutManager = GridLayoutManager(fragment.activity, 5)
            // The adapter is filled only after it is attached and its layout manager is set.
            adapter.update(homeExtras)
        } else {
            // The binding and tap routing are identical to the five-column adapter; the branches
            // differ only in column count and source list.
            adapter = object : LiteAdapter<HomeExtraEntity>(R.layout.home_extra_item) {
                override fun onBindViewHolder(holder: LiteAdapter.VH, position: Int) {
                    val entity = datas[position]
                    holder.itemView.run {
                        findViewById<TextView>(R.id.tv)!!.text = entity.name
                        findViewById<ImageView>(R.id.iv)!!.setImageResource(entity.resId)
                        singleClick {
                            // As above, a non-empty url sends the item to AnotherWebActivity, and
                            // the name is not checked.
                            if (entity.url.isNotEmpty()) {
                                fragment.activity?.apply {
                                    Intent().run {
                                        setClass(
                                                this@apply,
                                                AnotherWebActivity::class.java
                                        )
                                        putExtra("type", entity.url)
                                        startActivity(this)
                                    }
                                }
                            } else {
                                when (entity.name) {
                                    "公益咨询" -> {
                                        fragment.activity?.apply {
                                            Intent(
                                                    this,
                                                    FreeExpertListActivity::class.java
                                            ).apply {
                                                putExtra("isFree", true)
                                                startActivity(this)
                                            }
                                        }
                                    }
                                    "智库大厅" -> {
                                        fragment.activity?.apply {
                                            Intent(
                                                    this,
                                                    ExpertListNewActivity::class.java
                                            ).apply {
                                                putExtra("isFree", false)
                                                startActivity(this)
                                            }
                                        }
                                    }
                                    "学习广场" -> {
                                        // The null check and the ?.apply both guard the same
                                        // thing; the toast shows only while an activity is
                                        // attached.
                                        if (fragment.activity != null) {
                                            fragment.activity?.apply {
                                                this@apply.infoToast("敬请期待!")
                                            }
                                        }

                                    }
                                    "签到中心" -> {
                                        fragment.activity?.apply {
                                            // Same sign-in rule as the other branch: an empty
                                            // token opens LoginActivity, and otherwise a
                                            // prize-status request is made for the stored user id.
                                            if (Token.token.isEmpty()) {
                                                startActivity(Intent(this, LoginActivity::class.java))
                                            } else {
                                                fragment.mineModel.getprizestatue(
                                                        SharedPreferencesUser.getInstance().getUser(fragment.requireActivity()).id
                                                )
                                            }

                                        }
                                    }
                                    "商机广场" -> {
                                        fragment.activity?.apply {
                                            startActivity(
                                                    Intent(
                                                            this,
                                                            FreeExpertListActivity::class.java
                                                    ).apply {
                                                        putExtra("type", "business")
                                                    })
                                        }
                                    }
                                    "共享商城" -> {
                                        // When the fragment is detached, let skips the launch, so
                                        // the requireContext call inside it is only reached while
                                        // attached.
                                        fragment.activity?.let {
                                            it.startActivity(Intent().apply {
                                                setClass(
                                                        fragment.requireContext(),
                                                        MallWebActivity::class.java
                                                )
                                                putExtra("type", "mall")
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            fragment.view!!.findViewById<RecyclerView>(R.id.rvExtra)!!.adapter = adapter
            // Four columns: for example, 10 items are laid out as rows of 4, 4 and 2.
            fragment.view!!.findViewById<RecyclerView>(R.id.rvExtra)!!.layoutManager = GridLayoutManager(fragment.activity, 4)
            // This branch reads fragment.homeExtras rather than the constructor's list.
            adapter.update(fragment.homeExtras)
        }

    }
}
