package com.lorvavio.hospital.ui.mine.wallet

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lorvavio.hospital.AppTest
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.R
import com.lorvavio.hospital.basic.SharedPreferencesUser
import com.lorvavio.hospital.ui.login.LoginActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/**
 * The wallet area's steps: logged in on the Mine tab, a month picked, the texts of each page of a pager. On a busy
 * machine an answer may come after a step has settled, so the steps that wait for one settle until it is there.
 */
abstract class WalletAppTest : AppTest() {

    /** Logs in as user "1" and opens the Mine tab, which stores the user. */
    protected fun onMine() {
        phone.start(LoginActivity::class.java.name)
        phone.type("etUserName", "13800000000")
        phone.type("etPassword", "abc12345")
        phone.click("btLogin")
        until { phone.activity is HomeActivity }
        phone.click("tvTabMine")
        until { SharedPreferencesUser.getInstance().getUser(RuntimeEnvironment.getApplication()).guuid == user().getString("guuid") }
    }

    /** Settles until the check holds (at most about half a minute). */
    protected fun until(message: () -> String = { "waited in vain" }, check: () -> Boolean) {
        repeat(40) { if (check()) return else phone.settle() }
        assertTrue(message(), check())
    }

    /** Settles until the view is on the screen. */
    protected fun waitView(id: String) = until { runCatching { phone.view(id) }.isSuccess }

    /** Types the pay password into the dialog that a pay button opened, and confirms it. */
    protected fun enterPayPassword(password: String) {
        waitView("etPayPsw")
        phone.type("etPayPsw", password)
        phone.click("tvPayPswOk")
    }

    /** Taps a button that takes one tap in two seconds (singleClick) again, as a user does a moment later. */
    protected fun tapAgain(id: String) {
        Thread.sleep(2100)
        phone.click(id)
    }

    /** The number of rows of each page's list (a list lays out only the rows that fit on the screen). */
    protected fun rowCounts(): List<Int> = (phone.activity as FragmentActivity).supportFragmentManager.fragments.mapNotNull { it.view }
            .map { (it.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter!!.itemCount }

    /** The screens (with their toasts) seen until all the texts have shown. */
    protected fun shows(vararg texts: String): String {
        var seen = ""
        until({ seen }) { seen += screen(); texts.all { seen.contains(it) } }
        return seen
    }

    protected fun user(id: String = "1"): JSONObject = server.userById(id)!!

    /** Picks a year and month in the month picker that the date row opened, and confirms. */
    protected fun pickMonth(year: Int, month: Int) {
        phone.wheel(0, year)
        phone.wheel(1, month)
        phone.click("text=确定")
    }

    /** The visible texts of each fragment of the shown activity, in the order they were added. */
    protected fun pages(): List<String> = (phone.activity as FragmentActivity).supportFragmentManager.fragments.mapNotNull { it.view }.map { texts(it) }

    private fun texts(view: View): String = when {
        view.visibility != View.VISIBLE || view.width == 0 || view.height == 0 -> ""
        view is TextView -> view.text.toString() + "\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
