/*
 * Shows the wallet balance and sends taps to the recharge, withdrawal, bill list and common
 * problem screens. A MyWalletModel scoped to this fragment is asked to read the account. Its
 * accountLiveData and errorLiveData observers both hide the loading indicator. The first writes
 * the balance into tv_gold, and the second shows an error toast. initData calls readAccount before
 * registering the observers, and onResume calls readAccount again on every resume.
 */
package com.lorvavio.hospital.ui.mine.wallet

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.lorvavio.hospital.R
import com.lorvavio.hospital.ui.mine.RechargeActivity
import com.lorvavio.hospital.ui.mine.vip.commonproblem.CommonProblemActivity
import com.pridanix.ktea.base.LoadingFragment
import com.pridanix.ktea.ktExtends.onclick
import com.pridanix.ktea.ktExtends.singleClick
import com.pridanix.ktea.views.FancyToast

import java.math.RoundingMode
import java.text.DecimalFormat

class MyWalletSumFragment : LoadingFragment() {
    /**
     * Created lazily on first access, which happens in initData, so the ViewModel is bound to this
     * fragment's lifecycle.
     */
    private val signModel: MyWalletModel by lazy {
        ViewModelProviders.of(this)
            .get(MyWalletModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_sum, container, false)
    }

    override fun initData() {
        showLoading()
        signModel.readAccount()
        signModel.accountLiveData.observe(this, Observer {
            dismissLoading()
            // Positive balances are grouped and floor-rounded to two decimals, while zero or
            // negative ones are shown through toString unchanged. The !! throws if the posted
            // account or its AccountBalance is null.
            if (it?.AccountBalance!!.toDouble() > 0) {
                val format = DecimalFormat("#,###.00")
                // FLOOR truncates instead of rounding, so 1234.567 becomes "1,234.56" and 0.999
                // becomes ".99".
                format.roundingMode = RoundingMode.FLOOR
                // amounts below 1 are formatted without a leading zero
                val str = format.format(it.AccountBalance).let { str->
                    if (str.startsWith(".")) "0$str" else str
                }
                view!!.findViewById<TextView>(R.id.tv_gold)!!.text = str
            } else {
                view!!.findViewById<TextView>(R.id.tv_gold)!!.text = it?.AccountBalance.toString()
            }
        })
        signModel.errorLiveData.observe(this, Observer {
            dismissLoading()
            FancyToast.makeText(context!!, it, Toast.LENGTH_SHORT, FancyToast.ERROR).show()
        })
        view!!.findViewById<RelativeLayout>(R.id.rlWalletRecharge)!!.singleClick {
            activity?.let {
                it.startActivity(Intent(it, RechargeActivity::class.java))
            }
        }
        view!!.findViewById<RelativeLayout>(R.id.rlWalletExtract)!!.onclick {
            activity?.let {
                it.startActivity(Intent(it, CashwithdrawalActivity::class.java))
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.rlWalletBill)!!.singleClick {
            val intent = Intent()
            intent.setClass(requireContext(), BillListActivity::class.java)
            // The bill list receives acc_type as the string "1", not an integer.
            intent.putExtra("acc_type", "1")
            startActivity(intent)
        }
        view!!.findViewById<RelativeLayout>(R.id.rlWalletProblem)!!.singleClick {
            activity?.let {
                it.startActivity(Intent(it, CommonProblemActivity::class.java))
            }
        }
    }

    /**
     * Each resume reloads the account, so the balance is refreshed after coming back from the
     * recharge or withdrawal screens.
     */
    override fun onResume() {
        super.onResume()
        signModel.readAccount()
    }
}
