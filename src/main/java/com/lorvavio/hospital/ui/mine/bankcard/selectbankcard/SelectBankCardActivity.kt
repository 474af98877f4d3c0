/*
 * Screen that lists bank cards through SelectBankCardModel. loadCards shows a loading indicator
 * and starts the request, and the LiveData observers hide the indicator again. A delete sends its
 * own request and reloads the list when it succeeds; an error from either request hides the
 * indicator and shows a toast. The list is loaded in onResume, not initData, so it is fetched on
 * first show and again whenever the screen returns.
 */
package com.lorvavio.hospital.ui.mine.bankcard.selectbankcard

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lorvavio.hospital.R
import com.lorvavio.hospital.base.BaseAct
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.tools.PreManager
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.AddBankcardActivity
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.BankCardEntity
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.DeleteAndGetBankCardParam
import com.pridanix.ktea.ktExtends.observe
import com.pridanix.ktea.ktExtends.onclick
import kotlinx.android.synthetic.main.activity_select_bank_card.*
import unnamed.errorToast
import unnamed.successToast

/**
 * The user's bank cards. Opened with "type" 1 it only lists them (delete and add still work);
 * otherwise a tapped card is handed back to the caller under BankCardEntity's class name.
 */
class SelectBankCardActivity : BaseAct() {

    private val model: SelectBankCardModel by lazy {
        ViewModelProviders.of(this).get(SelectBankCardModel::class.java)
    }

    private val adapter by lazy { BankCardListAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_bank_card)
    }

    override fun initData() {
        // Any other value, including a missing extra (0), makes the screen a picker.
        val onlyList = intent.getIntExtra("type", 0) == 1
        iv_back.onclick { finish() }
        tvAddBankCard.onclick {
            startActivity(Intent(this, AddBankcardActivity::class.java))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The mode is read once in initData, and this listener captures it.
        adapter.itemListener = { card ->
            if (!onlyList) {
                // The card is stored under BankCardEntity's class name, so the caller must read
                // the extra with that same key.
                setResult(Activity.RESULT_OK, Intent().putExtra(BankCardEntity::class.java.name, card))
                finish()
            }
        }
        adapter.deleteListener = { card ->
            showLoading()
            model.getDeleteBankCard(DeleteAndGetBankCardParam().apply {
                uid = uid()
                // A card without an id sends an empty id instead of null.
                bank_card_id = card.bankCardID ?: ""
            })
        }
        model.bankcardListLiveData.observe(this) {
            dismissLoading()
            // An empty list hides the recycler and shows the rlNull placeholder.
            rlNull.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            recyclerView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            adapter.update(it)
        }
        model.deleteBankCardLiveData.observe(this) {
            dismissLoading()
            successToast(this, it)
            // After a delete the whole list is fetched again rather than the row being removed
            // locally.
            loadCards()
        }
        model.errorLiveData.observe(this) {
            dismissLoading()
            errorToast(this, it)
        }
    }

    override fun onResume() {
        super.onResume()
        // A card added on the add screen shows up on return.
        loadCards()
    }

    /**
     * The uid comes from the stored user's guuid. It falls back to the uid kept in PreManager when
     * there is no stored user or its guuid is null.
     */
    private fun uid(): String = SharedPreferencesUser.getInstance().getUser(this)?.guuid
            ?: PreManager.instance().getString("uid")

    private fun loadCards() {
        showLoading()
        // Asks for page 1 with size 100 in one call; no later page is requested.
        model.getBankCardList(uid(), PreManager.instance().getString("userId"), 1, 100)
    }
}
