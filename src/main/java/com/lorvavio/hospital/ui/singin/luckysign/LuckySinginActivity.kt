/*
 * Runs a daily lucky-draw sign-in screen with a four-column grid of eight prize cards and a list
 * of past winners. Both are fed by LuckySigninViewModel through LiveData observers that initData
 * registers. The user must first press signin_btn, which asks for the prize list again and sets
 * isXiPai, and every prize list that arrives is shuffled before it is shown. Only after that does
 * tapping a card ask for a lottery result. The result replaces the tapped card, sets isSign so
 * later taps are refused, and opens the result dialog. Any model error hides the loading indicator
 * and shows the error text as a toast.
 */
package com.lorvavio.hospital.ui.singin.luckysign

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.dialog.SignResultDialogView
import com.lorvavio.hospital.tools.recyclerView.AnimUtilfz
import com.lorvavio.hospital.tools.recyclerView.SpaceItemDecoration
import com.lorvavio.hospital.ui.singin.PrizeListBean
import com.lorvavio.hospital.ui.singin.WinnerListBean
import com.lorvavio.hospital.ui.singin.signcenter.SignInCenterActivity
import com.pridanix.ktea.ktExtends.singleClick

import kotlinx.android.synthetic.main.activity_lucky_singin.*

import unnamed.errorToast
import unnamed.warningToast

class LuckySinginActivity : BaseAct() {

    lateinit var mDialog: SignResultDialogView
    private val animUtilfz by lazy {  AnimUtilfz() }
    internal val model: LuckySigninViewModel by lazy{ ViewModelProviders.of(this).get(LuckySigninViewModel::class.java) }
    private val mWinnerAdapter by lazy { HisListAdapter(this) }

    internal val mUser by lazy { SharedPreferencesUser.getInstance().getUser(this) }
    /**
     * Becomes true when any lottery result arrives, even a null one, and once it is true, card
     * taps only show a warning.
     */
    var isSign : Boolean = false
    /**
     * Set by the signin_btn click, it decides whether card taps may start a draw and whether the
     * button is disabled when the next prize list arrives.
     */
    var isXiPai : Boolean = false
    /**
     * Adapter position of the tapped card, saved before the lottery request so the result observer
     * knows which card to replace; it stays -1 until a card is tapped this way.
     */
    var selectPosition = -1
    private val mPrizeListAdapter by lazy {
        PrizeListAdapter().apply {
            // Three exclusive cases: shuffled and not signed starts the draw, shuffled and signed
            // warns against signing twice, and not shuffled asks the user to shuffle first, even
            // when isSign is already true.
            listener = { bean, holder ->
               if(!isSign && isXiPai) {
                   selectPosition = holder.adapterPosition
                   holder.itemView.isSelected = true
                   showLoading()
                   model.getlotteryresult(mUser.id, Token.token)
               }else if(isXiPai && isSign){
                   warningToast("不能重复签到!")
               }else if(!isXiPai){
                   warningToast("请洗牌后再签到!")
               }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_singin)
    }

    override fun initData() {
        mDialog = SignResultDialogView(this)
        ivBack.singleClick { finish() }
        tvSignCenter.singleClick { startActivity(Intent(this, SignInCenterActivity::class.java)) }
        // Four columns, so the eight cards fill two rows.
        singin_card_recycler.layoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        singin_card_recycler.adapter = mPrizeListAdapter
        singin_card_recycler.addItemDecoration(SpaceItemDecoration(10, 4))

        singin_history_recycler.adapter = mWinnerAdapter
        singin_history_recycler.layoutManager = LinearLayoutManager(this)
        singin_history_recycler.addItemDecoration(SpaceItemDecoration(10))

        //初始化九宫格数据源
        val prizeList = arrayListOf<PrizeListBean>()
        // Placeholder cards stay on screen until getPrizeList answers, and only the first one has
        // a label.
        prizeList.add(PrizeListBean(1, "", "0","10",-1,"50礼品券",1,0))
        prizeList.add(PrizeListBean(2, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(3, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(4, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(5, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(6, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(7, "", "0","10",-1,"",1,0))
        prizeList.add(PrizeListBean(8, "", "0","10",-1,"",1,0))
        mPrizeListAdapter.update(prizeList)

        //初始化中奖记录数据源
        val winnerList = arrayListOf<WinnerListBean>()
        //mock 数据
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "1哈哈哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈2哈哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈哈3哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈哈哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈65哈哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈5哈哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈哈89哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "哈哈6哈"))
        winnerList.add(WinnerListBean("SM100000","10礼品券","哈哈哈", "2020/02/19 16:16:29", "458哈哈哈"))
        model.getWinnerList(10, mUser.id)

        // These local entries show at once, and winnerListLiveData replaces them when
        // getWinnerList answers.
        mWinnerAdapter.notifyData(winnerList)
        singin_history_recycler.start()

        //签到界面九宫格请求数据源
        showLoading()

        model.getPrizeList(mUser.id)
        model.errorLiveData.observe(this, Observer {
            dismissLoading()
            errorToast("$it")
        })

        //抽奖结果
        model.otteryResultLiveData.observe(this, Observer {
                dismissLoading()
                isSign = true
                it?.let {
                    // Writes the result into the adapter's list at selectPosition, then
                    // selectAllItems and notifyDataSetChanged redraw every card.
                    mPrizeListAdapter.datas.set(selectPosition, it)
                    mPrizeListAdapter.selectAllItems()
                    mPrizeListAdapter.notifyDataSetChanged()
                    mDialog.showDialog(it)
                }
        })
        model.winnerListLiveData.observe(this, Observer {
            mWinnerAdapter.notifyData(it!!)
        })
        //九宫格数据源结果
        model.prizeListLiveData.observe(this, Observer {
            // On the first load isXiPai is false, so every card is shown selected with the active
            // button. After a shuffle the button is disabled and the selection is cleared so the
            // user can pick a card.
            if (isXiPai) {
                signin_btn.isEnabled = false
                signin_btn.isClickable = false
                signin_btn.setBackgroundResource(R.mipmap.bg_sign_btn_no)
                mPrizeListAdapter.clearSelectedState()
             }else {
                mPrizeListAdapter.selectAllItems()
                signin_btn.setBackgroundResource(R.mipmap.bg_sign_btn_yes)
            }

            // shuffle reorders the received list in place, so the cards come in a different order
            // on each load.
            it!!.shuffle()
            dismissLoading()
            mPrizeListAdapter.update(it!!)
        })

        //洗牌点击事件
        signin_btn.singleClick {
            // The flag is set after the request is sent, and the prizeList observer reads it when
            // the list arrives.
            model.getPrizeList(mUser.id)
            isXiPai = true
        }
    }

}
