/*
 * Tests how the app starts: consent and the guide on a first run, an exit when consent is refused,
 * and going straight home with the stored token on later runs. It also covers the country-wide
 * fallback for location and the splash model's city check. Each test gets a fresh StubServer that
 * the app is pointed at, plus a Phone bound to it, and tearDown closes the server after every
 * test. Whether a run counts as the first one depends on the isFirstOpened preference, which the
 * later-start tests set before launching.
 */
package com.lorvavio.hospital.ui.splash

import android.Manifest
import android.arch.lifecycle.Observer
import android.support.v4.view.ViewPager
import android.view.View
import com.lorvavio.hospital.HomeActivity
import com.lorvavio.hospital.basic.Token
import com.lorvavio.hospital.tools.PreManager
import com.pridanix.ktea.awaitUi
import com.pridanix.ktea.net.http.RequestData
import host.Phone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = StubServer().pointAppHere()
    private val phone = Phone(server)

    @After
    fun tearDown() = server.close()

    @Test
    fun firstStartAsksConsentThenShowsTheGuideThenHome() {
        phone.launch()
        assertTrue(phone.screen().contains("[tvConfirm]"))
        phone.click("tvConfirm")
        assertEquals(WelcomeGuideActivity::class.java, phone.activity!!.javaClass)
        assertTrue(PreManager.instance().getBool("isFirstOpened"))
        // the last page of the guide
        val banner = phone.view("bgaBanner") as ViewPager
        // Index 2 is the guide's last page; its view carries the tag 2 and is clicked directly.
        banner.currentItem = 2
        phone.settle()
        banner.findViewWithTag<View>(2).performClick()
        phone.settle()
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
    }

    @Test
    fun decliningConsentExitsTheApp() {
        // System.exit is turned into a thrown Exit, so the test survives it and can read the
        // status.
        class Exit(val status: Int) : SecurityException()
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Every other permission check passes, so only exit behaves differently.
             */
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            phone.launch()
            val exit = runCatching { phone.click("tvFinish") }.exceptionOrNull()
            // The Exit may arrive wrapped, so the cause chain is searched; refusing consent exits
            // with status 0.
            assertEquals(0, (generateSequence(exit) { it.cause }.first { it is Exit } as Exit).status)
            assertTrue(phone.activity!!.isFinishing)
        } finally {
            // Restored so that later tests run under the previous manager.
            System.setSecurityManager(previous)
        }
    }

    @Test
    fun laterStartsGoStraightHomeWithTheStoredToken() {
        PreManager.instance().saveBool("isFirstOpened", true)
        val stored = server.issueToken(server.userByPhone("13800000000")!!)
        Token.token = stored
        // Waits until the stored token reads back before launching.
        awaitUi { Token.token == stored }
        // Cleared so that the check below proves the launch copied the stored token into requests.
        RequestData.token = ""
        phone.launch()
        assertEquals(HomeActivity::class.java, phone.activity!!.javaClass)
        assertEquals(stored, RequestData.token)
    }

    @Test
    fun aFailingLocationFallsBackToTheWholeCountry() {
        PreManager.instance().saveBool("isFirstOpened", true)
        // With location allowed yet failing, the city falls back to 全国.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        phone.launch()
        assertEquals("全国", Token.city)
    }

    @Test
    fun theCityCheckKeepsAListedCityAndNamesAnUnlistedOne() {
        val model = SplashModel()
        val answers = mutableListOf<String>()
        model.includeCityLiveData.observeForever(Observer { answers += "in:$it" })
        model.errorLiveData.observeForever(Observer { answers += "error:$it" })
        model.isCityInclude("上海")
        // Each answer is awaited before the next call, so the list keeps the order of the calls.
        awaitUi { answers.size == 1 }
        model.isCityInclude("拉萨")
        awaitUi { answers.size == 2 }
        assertEquals(listOf("in:上海", "error:您所在的城市:拉萨 尚未进驻专家, 已为您切换到全国"), answers)
    }
}
