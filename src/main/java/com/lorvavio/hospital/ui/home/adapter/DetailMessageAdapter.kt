/*
 * Binds each comment row of a detail page and lets the user toggle a like on it. onBindViewHolder
 * fills the row from the entity in datas and sets a click handler that posts the new like state.
 * The adapter's type picks which server endpoint that request goes to. On a successful response,
 * the like count, colour and selected flag of tvLike change together and are copied back into the
 * same entity, so later rebinds of the row show the updated state.
 */
package com.lorvavio.hospital.ui.home.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import com.bumptech.glide.Glide
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.enums.PageTypeEnum
import com.lorvavio.hospital.base.event.PageChangeEvent
import com.lorvavio.hospital.entity.DetailReplayEntity
import com.lorvavio.hospital.tools.httpBody
import com.pridanix.ktea.base.LiteAdapter
import com.pridanix.ktea.common.DecodeMap1
import com.pridanix.ktea.common.cropCenterToCircle
import com.pridanix.ktea.common.toJsonObject
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.net.http.Method
import com.vise.log.ViseLog
import kotlinx.android.synthetic.main.detail_message_item.view.*
import org.greenrobot.eventbus.EventBus
import unnamed.errorToast
import unnamed.infoToast
import unnamed.successToast
import com.pridanix.ktea.common.getInt

class DetailMessageAdapter(val type: Int)
    : LiteAdapter<DetailReplayEntity>(R.layout.detail_message_item) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val entity = datas[position]
        val view = holder.itemView
        // Set on every bind so a recycled row always shows the like control.
        view.tvLike.visibility = View.VISIBLE
        Glide.with(view.context)
                .load(entity.img)
                .cropCenterToCircle()
                .into(view.ivIcon)
        view.tvName.text = entity.username
        view.tvTime.text = entity.insDate
        view.tvMessage.text = entity.commentBody
        view.tvLike.text = entity.likeNum
        // isLkie 0 means not liked, so the view is selected exactly when the entity is liked; the
        // selected state drives both the red or grey colour below and the value the click sends.
        val is_like = entity.isLkie == 0  //0否，1是
        view.tvLike.isSelected=!is_like
        if (!view.tvLike.isSelected) {
            view.tvLike.setTextColor(Color.parseColor("#999999"))
        } else {
            view.tvLike.setTextColor(Color.parseColor("#EC4444"))
        }
        // The listener is replaced on every bind and captures this row's entity and view.
        view.tvLike.singleClick {
            // The request carries the wanted state, which is the opposite of the current one: a
            // selected (liked) row sends 0 to unlike, and an unselected row sends 1.
            var isChecked  = if(view.tvLike.isSelected){
                0
            }else{
                1  //0否，1是
            }
            // Types 0, 1 and 2 each map to their own like endpoint for this comment list.
            val codeUrl = when(type){
                0->"user/likeSpecialistComment"
                1->"user/likeSpecialistTalkComment"
                2->"user/likeSpecialistArticleComment"
                else->""

            }
            httpBody<String> {
                url = codeUrl
                method = Method.POST
                body = toJsonString(DecodeMap1.getParamJava(mutableMapOf(
                        "id" to entity.commentId,
                        "userId" to entity.userId,
                        "type" to isChecked
                )))

                onError = { msg ->
                    view.context.errorToast(msg)
                }
                onSuccess = {
                    ViseLog.d("it---------> $it")
                    val jsonObject = it.toJsonObject()
                    when (jsonObject.getInt("code")) {
                        -2 -> {
                            // For code -2 the server's data replaces the shown count and its msg
                            // appears as an info toast, while the selected state and the entity
                            // are left unchanged.
                            view.tvLike.text = jsonObject.getString("data")
                            view.context.infoToast(jsonObject.getString("msg"))
                        }
                        1 -> {
                            // Only the adapter built with type 1 also posts a PageChangeEvent on
                            // EventBus after a successful like.
                            if (type == 1) {
                                EventBus.getDefault().post(PageChangeEvent(PageTypeEnum.EXPERTTALK, "专家说详情评论"))
                            }
                            view.context.successToast(jsonObject.getString("msg"))
                            // The count is parsed from the displayed text and moved by one. For
                            // example, a liked row showing "5" becomes "4", turns grey and
                            // unselected, and gets isLkie 0. Writing likeNum and isLkie back keeps
                            // datas in step with the view.
                            if (view.tvLike.isSelected) {
                                view.tvLike.text = (view.tvLike.text.toString().toInt()-1).toString()
                                view.tvLike.setTextColor(Color.parseColor("#999999"))
                                view.tvLike.isSelected = false
                                entity.likeNum = view.tvLike.text.toString()
                                entity.isLkie = 0
                            } else {
                                view.tvLike.text =(view.tvLike.text.toString().toInt()+1).toString()
                                view.tvLike.setTextColor(Color.parseColor("#EC4444"))
                                view.tvLike.isSelected = true
                                entity.likeNum = view.tvLike.text.toString()
                                entity.isLkie = 1
                            }
                        }
                        else -> view.context.errorToast(jsonObject.getString("msg"))
                    }
                }
            }
        }
    }
}
