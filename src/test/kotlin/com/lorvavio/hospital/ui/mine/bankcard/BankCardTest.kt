/*
 * Lists, adds and deletes bank cards from the wallet screens, checking the masked numbers shown
 * and the rows the server keeps. Each test reaches the card list through onMine. Waits with until
 * cover the bank spinner, which fills after the screen opens.
 */
package com.lorvavio.hospital.ui.mine.bankcard

import android.widget.Spinner
import com.lorvavio.hospital.ui.mine.bankcard.addbankcard.AddBankcardActivity
import com.lorvavio.hospital.ui.mine.bankcard.selectbankcard.SelectBankCardActivity
import com.lorvavio.hospital.ui.mine.wallet.WalletAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class BankCardTest : WalletAppTest() {

    @Test
    fun cardsAreListedAddedAndDeleted() {
        onMine()
        phone.click("rl_my_bankcard")
        assertEquals(SelectBankCardActivity::class.java, phone.activity!!.javaClass)
        // The seeded card shows only its last four digits.
        shows("****  ****  ****  0123")

        phone.click("tvAddBankCard")
        assertEquals(AddBankcardActivity::class.java, phone.activity!!.javaClass)
        phone.click("btNext")
        shows("持卡人不能为空!")
        phone.type("etName", "张三")
        val banks = phone.view("spnBankName") as Spinner
        // The spinner stays empty until the bank list arrives.
        until { banks.count > 0 }
        assertEquals(listOf("请选择", "中国银行", "中国工商银行", "中国建设银行"), (0 until banks.count).map { banks.getItemAtPosition(it).toString() })
        // Position 2 is 中国工商银行, the entry after the prompt and 中国银行.
        phone.click("spnBankName#2")
        phone.type("etBranchName", "海淀支行")
        phone.type("etBankAccount", "6222020000000004567")
        phone.click("btNext")
        shows("添加银行卡成功！")
        assertEquals(SelectBankCardActivity::class.java, phone.activity!!.javaClass)
        shows("****  ****  ****  4567")
        // The new server row records the code of the bank picked.
        assertEquals("102", server.rows("bankCards").last().getString("bankCode"))

        // The first delete button belongs to the seeded card, so deleting it leaves only the new
        // account.
        phone.click("bank_card_delete")
        shows("删除成功")
        until { !screen().contains("0123") }
        assertEquals(listOf("6222020000000004567"), server.rows("bankCards").map { it.getString("bankAccount") })
    }

    @Test
    fun aCardAddedAfterARefusalShowsOnlyItsOwnReply() {
        onMine()
        phone.click("rl_my_bankcard")
        phone.click("tvAddBankCard")
        phone.type("etName", "张三")
        until { (phone.view("spnBankName") as Spinner).count > 0 }
        phone.click("spnBankName#2")
        phone.type("etBranchName", "海淀支行")
        phone.type("etBankAccount", "6216600000000000123")
        phone.click("btNext")
        // This number matches a card already added, so it is refused.
        shows("该银行卡已添加")
        phone.type("etBankAccount", "6222020000000004567")
        phone.click("btNext")
        // shows returns the text it saw, which must not still carry the earlier refusal.
        val seen = shows("添加银行卡成功！")
        assertFalse(seen, seen.contains("该银行卡已添加"))
    }
}
