/*
 * Shows the diamond balance and frozen amount from MyWalletModel and opens related wallet screens.
 * initData shows a loading indicator, requests the account and then observes the account and error
 * LiveData. Either result hides the indicator: an account fills the two text views, and an error
 * shows a toast. onResume requests the account again, and the result reaches the same observers.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.vip.commonproblem.CommonProblemActivity
import com.lorvavio.hospital.ui.mine.wallet.diamond.FreezeHisActivity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.views.FancyToast
import kotlinx.android.synthetic.main.fragment_my_wallet_diamond.*
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.text.startsWith

class MyWalletDiamondFragment : LoadingFragment() {
    //此处为自定义根据基类实现的 ViewModel 为创建ViewModel的标准写法
    private val signModel: MyWalletModel by lazy {
        // The model is scoped to this fragment, so initData and onResume share one instance and
        // its LiveData.
        ViewModelProviders.of(this).get(MyWalletModel::class.java)
    }

    override fun initData() {
        showLoading()
        signModel.readAccount()

        signModel.accountLiveData.observe(this, Observer { account ->
            dismissLoading()

            // A positive amount gets grouped, two-decimal formatting, and FLOOR drops extra
            // digits: 1234.567 becomes "1,234.56". Zero or less is shown in its plain toString
            // form.
            if (account?.AccountDiamond!!.toDouble() > 0) {
                val decimalFormat1 = DecimalFormat("#,###.00")
                decimalFormat1.roundingMode = RoundingMode.FLOOR
                var numberFormat = decimalFormat1.format(account!!.AccountDiamond)
                // With the "#,###.00" pattern, a value under one has no leading digit, so 0.5
                // formats as ".50" and is padded to "0.50".
                if (numberFormat.startsWith(".")) {
                    numberFormat = "0$numberFormat"
                }
                tv_gold.text = numberFormat
            } else {
                tv_gold.text = account?.AccountDiamond.toString()
            }

            // The frozen amount follows the same formatting rule as the diamond balance.
            if (account?.AccountFrost!! > 0) {
                val decimalFormat1 = DecimalFormat("#,###.00")
                decimalFormat1.roundingMode = RoundingMode.FLOOR
                var numberFormat = decimalFormat1.format(account!!.AccountFrost)
                if (numberFormat.startsWith(".")) {
                    numberFormat = "0$numberFormat"
                }
                tv_freeze_count.text = numberFormat
            } else {
                tv_freeze_count.text = account?.AccountFrost.toString()
            }
        })


        signModel.errorLiveData.observe(this, Observer { s ->
            dismissLoading()
            // The model's error message is shown unchanged in a short, error-styled toast.
            FancyToast.makeText(context!!, s, Toast.LENGTH_SHORT, FancyToast.ERROR).show()
        })

        rlTotalIncome.singleClick {
            activity?.startActivity(Intent(activity, TotalIncomeActivity::class.java))
        }
        rlDiamondExtract.singleClick {
            activity?.startActivity(Intent(activity, DiamondCashwithdrawalActivity::class.java))
        }

        rlWalletBill.singleClick {
            val intent = Intent()
            intent.setClass(requireContext(), BillListActivity::class.java)
            intent.putExtra("acc_type", "2")
            startActivity(intent)
        }

        rlDiamondProblem.singleClick {
            activity?.startActivity(Intent(activity, CommonProblemActivity::class.java))
        }

        tv_freeze_his.singleClick {
            activity?.startActivity(Intent(activity, FreezeHisActivity::class.java))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_wallet_diamond, container, false)
        return view
    }

    override fun onResume() {
        super.onResume()
        // This refetches whenever the fragment resumes, so changes made on screens opened from
        // here show on return. No loading indicator is shown for this refetch.
        signModel.readAccount()
    }
}
