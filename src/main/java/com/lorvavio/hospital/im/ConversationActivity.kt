/*
 * Runs a RongIM chat screen that can only be used inside a time window. initData takes the start
 * and end times from the intent, then from saved preferences, then from defaults. It sets the
 * title from the launch URI or from a MineModel lookup of the target user. Inside the window it
 * connects with the stored imToken, registers the local user's profile and starts a one-second
 * countdown on handler. Outside it, except for type 2, it logs out and finishes after two seconds.
 * A typing listener sends codes to mHandler to swap the title, and onDestroy clears handler.
 */
package com.lorvavio.hospital.im

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.CommonUtil
import com.lorvavio.hospital.tools.DateUtils
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.ui.mine.MineModel
import com.pridanix.ktea.ktExtends.onclick

import io.rong.imkit.RongIM
import io.rong.imlib.MessageTag
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo
import io.rong.imlib.typingmessage.TypingStatus

import kotlinx.android.synthetic.main.activity_conversation.*

import unnamed.toast

class ConversationActivity : BaseAct(){
    /**
     * Created lazily on first use; its userDetailsLiveData supplies the title only when the URI
     * has no title.
     */
    private val mineModel by lazy { ViewModelProviders.of(this).get(MineModel::class.java) }

    /**设置标题发送方是否正在输入信息**/
    private val mHandler = object : Handler() {
        // A no-argument Handler binds to the thread that builds it, here the main thread during
        // activity construction, so title changes always run where views may be touched.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Codes come from the typing listener: 1 text typing, 2 voice, 3 restore the title
            // last set for this chat.
            when(msg.what){
                //设置标题  对方正在输入
                1 -> {
                    tv_chatTitle.text = "对方正在输入"
                }
                2 -> {
                    //TODO 语音输入文字的情况下
                    tv_chatTitle.text = "对方正在讲话"

                }
                //设置标题  获取intent里的标题
                3 -> tv_chatTitle.text = chatTitle
            }

        }
    }

    /**
     * Holds the last title set by initData, either the URI title or the looked-up name; code 3
     * restores it, so it stays null until one of those has run.
     */
    private var chatTitle: CharSequence? = null

    /** 倒计时Handler,type=2 代表视诊，视诊直接打开融云对话 **/
    private var second: Int = 0

   /**
    * Stays -1 when the intent has no type extra; 2 hides the countdown and the extension panel and
    * skips the out-of-window exit.
    */
   private var type = -1
    /**
     * These initial values are replaced in initData before any use.
     */
    private var nowTime = "2019-05-23 20:00:00"
    private var startTime = "2019-05-23 20:00:00"
    private var endTime = "2019-05-23 20:30:00"


    /** （判断当前是否大于等于开始时间，小于结束时间；否则就退出） **/
    private var handler = Handler()


    /**
     * Each tick decrements second before redrawing and then posts itself again, so the chain runs
     * until onDestroy removes handler's callbacks.
     */
    private var runnable = object : Runnable {
        override fun run() {
            second--
            tv_second.text = "剩余时间："+TimerUtils.getTime(second)

            handler.postDelayed(this, 1000)//设置延迟时间，此处是1秒
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view accessors used in initData look their views up in this layout.
        setContentView(R.layout.activity_conversation)
        Log.i("life", "onCreate")

    }

    override fun initData() {
        Log.i("life", "initData")

        // Captured once; both the window check and the remaining-seconds count use this same
        // moment.
        nowTime = DateUtils.getTime()

        // Priority is the intent extra, then the saved preference if it is not empty, then the
        // current time.
        startTime = if (intent.getStringExtra("startTime") == null) {
            if (PreManager.instance().getString("startTime").isEmpty()) {
                DateUtils.getTime()
            } else PreManager.instance().getString("startTime")
        } else {
            intent.getStringExtra("startTime")
        }

        // Same fallback chain as startTime, ending in DateUtils.getTimeAfter30min when nothing is
        // stored.
        endTime = if (intent.getStringExtra("endTime") == null) {
            if (PreManager.instance().getString("endTime").isEmpty()) {
                DateUtils.getTimeAfter30min()
            } else PreManager.instance().getString("endTime")
        } else {
            intent.getStringExtra("endTime")
        }

        type = intent.getIntExtra("type", -1)

        //返回
        iv_chatBack.onclick {
            finish()
        }

        //视诊打开融云对话
        if (type == 2) {
            /**隐藏倒计时**/
            tv_second.visibility = android.widget.LinearLayout.GONE
            /**隐藏加号**/
            findViewById<View>(R.id.rc_extension).visibility = android.widget.LinearLayout.GONE
        }


        // The conversation arrives as a URI; an empty or missing title query switches to looking
        // up the targetId user.
        var name = intent.data.getQueryParameter("title")

        if (TextUtils.isEmpty(name)) {
            var userId = intent.data.getQueryParameter("targetId")
            mineModel.findByUserId(userId)
            // The observer is tied to this activity's lifecycle, so every later emission rewrites
            // both chatTitle and the visible title.
            mineModel.userDetailsLiveData.observe(this, Observer { userDetail ->
                var username = userDetail?.username
                chatTitle = "与专家" + username + "的聊天"
                tv_chatTitle.text = chatTitle
            })
        } else {
            chatTitle = name
            tv_chatTitle.text = name
        }



        //跳转聊天判断当前时间在否在开始时间，即刻登录融云
        ll_isShow.onclick {
            //主动连接融云IM
            var token = PreManager.instance().getString("imToken")
            // Manual reconnect; this row is made visible by the out-of-window branch below.
            ConnectRoyunUtils.connectRoyun(token)
        }

        //判断在否在时间范围内的聊天
        var isEffectiveDate: Boolean = TimerUtils.isEffectiveDate(nowTime,startTime,endTime)
        //在谁家时间段内即判断是否开始倒计是时
        if (isEffectiveDate){
            //视诊即时聊天不会开始倒计时
            if (type == 2) {

            } else {
                toast("开始倒计时……")
            }
            //获取融云token连接
            var token = PreManager.instance().getString("imToken")
            // connectRoyun also reloads ConnectRoyunUtils.user from preferences before connecting.
            ConnectRoyunUtils.connectRoyun(token)

            //添加头像
            val user = SharedPreferencesUser.getInstance().getUser(this)

            RongIM.getInstance().setCurrentUserInfo(UserInfo(user?.id, user.username, Uri.parse(CommonUtil.judgmentTxtValue(user.img))))

            // Answers for the local user only; null leaves any other participant to the kit.
            RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                override fun getUserInfo(userId: String?): UserInfo? {
                    return if (userId == user?.id) UserInfo(user?.id, user.username, Uri.parse(user.img)) else null
                }
            }, false)

            // Makes outgoing messages carry the current user info set above.
            RongIM.getInstance().setMessageAttachedUserInfo(true)

            // Example: a now of 20:10:00 and an end of 20:30:00 give 1200 seconds; the 1800-second
            // fallback applies only when either string is empty.
            if (endTime.isNotEmpty() && nowTime.isNotEmpty()){
                //剩余秒数（结束时间减去当前时间）
                second = TimerUtils.subtractSecond( nowTime,endTime)
            }else{
                second = 30 * 60
            }
            // InactivityTimer gets the same seconds count; the visible countdown runs separately
            // on handler.
            timeClosure(second)

            // The first tick comes after one second and decrements before drawing, so a start of
            // 1200 first shows as 1199.
            handler.postDelayed(runnable, 1000)

        }else{
            //视诊即时聊天不会开始倒计时
            if (type == 2) {

            } else {
                tv_second.text = "剩余时间：00:00  (不在时间段内，连接断开)"
                //小红点可见
                ll_isShow.visibility = LinearLayout.VISIBLE
                //断开融云连接
                ConnectRoyunUtils.disConnectRoyun()
                toast("不在时间段内，即将断开连接")
                // Posted on handler, so if the activity is destroyed within two seconds, onDestroy
                // drops this pending finish.
                handler.postDelayed({
                    this@ConversationActivity.finish()
                }, 2000)
            }

        }



        //监听对方发送的正在输入状态
        RongIMClient.setTypingStatusListener(object : RongIMClient.TypingStatusListener {
            override fun onTypingStatusChanged(type: Conversation.ConversationType, targetId: String, typingStatusSet: Collection<TypingStatus>) {
                val count = typingStatusSet.size
                if (count > 0) {// 当收到对方正在输入消息，此处应处理在融云会话界面的标题
                    val iterator = typingStatusSet.iterator()
                    val status = iterator.next() as TypingStatus // 只有两个人聊天的时候，收到的是对方的输入状态
                    val objectName = status.getTypingContentType() // 监听对方输入的是文字还是语音
                    // contentType 表示消息类型，现在分别用文字和语音表示不同的消息类型


                    val text = io.rong.message.TextMessage::class.java.getAnnotation(MessageTag::class.java)
                    val voice = io.rong.message.VoiceMessage::class.java.getAnnotation(MessageTag::class.java)
                    // Compares the typing content type with the MessageTag value declared on the
                    // text and voice message classes; any other type sends nothing and leaves the
                    // title unchanged.
                    if (objectName == text.value) { // 对方正在输入
                        val message = Message()
                        message.what = 1
                        mHandler.sendMessage(message)
                    } else if (objectName == voice.value) {
                        val message = Message()
                        message.what = 2
                        mHandler.sendMessage(message)
                    }

                } else {
                    // 当无人输入的时候，应该设置回原来的标题，这样就完成了标题的一个动态切换。
                    var message = Message()
                    message.what = 3

                    mHandler.sendMessage(message)
                }
            }

        })



    }


    /**
     * 1 结合用户操作闭环
     */
    private fun timeClosure(second:Int) {

        //写成类后可以拿，传一个Activity活动即可
        InactivityTimer(this,second).onActivity()


    }


    override fun onStart() {
        super.onStart()
        Log.i("life", "onStart")

    }

    override fun onPause() {
        super.onPause()
        Log.i("life", "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i("life", "onStop")
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("life", "onRestart")
    }

    override fun onResume() {
        super.onResume()
        Log.i("life", "onResume")
    }

    override fun onDestroy() {
        // Stops the self-reposting countdown and any pending delayed finish so that neither runs
        // against the destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        Log.i("life", "onDestroy")
    }


}
