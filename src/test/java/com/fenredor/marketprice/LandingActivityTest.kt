/*
 * Checks the landing screen's tabs, header buttons, Back handling, pop-up ad, bus events and
 * start-up requests. tab returns the one shown fragment in the container together with the
 * selected menu id. click returns the intent a view click starts, or null. When a test never calls
 * startServer, app_version fails, so the screen sees only what storage holds.
 */
package com.fenredor.marketprice

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.features.calender2d.Calender2DFragment
import com.fenredor.marketprice.app.features.calender3d.Calender3DFragment
import com.fenredor.marketprice.app.features.card.CardFragment
import com.fenredor.marketprice.app.features.home.HomeFragment
import com.fenredor.marketprice.app.features.landing.LandingActivity
import com.fenredor.marketprice.app.features.more.MoreActivity
import com.fenredor.marketprice.app.features.robot.RobotActivity
import com.fenredor.marketprice.app.features.thailottery.ThaiLotteryFragment
import com.fenredor.marketprice.data.model.NavigationEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hwangjr.rxbus.RxBus
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class LandingActivityTest : AppTest() {

    private val LandingActivity.navigation get() = findViewById<BottomNavigationView>(R.id.navigation)

    // single fails unless exactly one container fragment is shown, which tab switching must keep
    // true.
    private fun LandingActivity.tab() = listOf(
        supportFragmentManager.fragments.single { it.id == R.id.container && !it.isHidden }::class,
        navigation.selectedItemId
    )

    private fun LandingActivity.click(id: Int): Intent? {
        // Clearing first keeps an intent from the launch or an earlier click from passing as this
        // click's.
        shadowOf(this).clearNextStartedActivities()
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun menuItemsAndLuckyButtonShowTheirTabs() {
        val activity = launch()
        // Menu positions 0 to 4 are expected to show these five fragments in order.
        listOf(HomeFragment::class, Calender2DFragment::class, Calender3DFragment::class, CardFragment::class, ThaiLotteryFragment::class)
            .forEachIndexed { position, tab ->
                activity.navigation.selectedItemId = activity.navigation.menu.getItem(position).itemId
                assertEquals(tab, activity.tab()[0])
            }
        // vgLucky sits in the header, yet it is expected to select the nav_lucky tab and its
        // CardFragment.
        activity.click(R.id.vgLucky)
        assertEquals(listOf(CardFragment::class, R.id.nav_lucky), activity.tab())
    }

    @Test
    fun backGoesHomeThenExitsOnSecondPressWithinTwoSeconds() {
        val activity = launch()
        activity.navigation.selectedItemId = R.id.nav_calender_2d
        // Back from another tab is expected to return home. On home, the first Back shows the
        // double-back toast and only a second press within two seconds finishes. Idling two
        // seconds lets that window lapse, so the third press starts it over and the fourth
        // finishes.
        activity.onBackPressed()
        assertEquals(listOf(HomeFragment::class, R.id.nav_home), activity.tab())
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.toast_double_back_to_exit), ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun headerButtonsOpenTheirScreens() {
        // With no server and nothing stored, contact_us is null and ivMessage is expected to start
        // nothing.
        assertNull(launch().click(R.id.ivMessage))
        responses["/app_version"] = json("""{"appVersion":{"contact_us":"https://example.com/"}}""")
        startServer()
        val activity = launch()
        assertEquals(MoreActivity::class.java.name, activity.click(R.id.ivMenu)?.component?.className)
        assertEquals("https://example.com/", activity.click(R.id.ivMessage)?.dataString)
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        val share = activity.click(R.id.ivShare)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND, share?.action)
        assertEquals(RobotActivity::class.java.name, activity.click(R.id.ivRobot)?.component?.className)
    }

    @Test
    fun popUpAdShowsOnlyWhenShowPopupIsOne() {
        val ads = """"popUpAds":{"image":"${baseUrl}ad.png"}"""
        // Only show_popup 1 is expected to add the Advertisement dialog. Both answers carry the
        // same ad, and the running server picks up the changed map for the second launch.
        responses["/app_version"] = json("""{"appVersion":{"show_popup":0},$ads}""")
        startServer()
        assertNull(launch().supportFragmentManager.findFragmentByTag("Advertisement"))
        responses["/app_version"] = json("""{"appVersion":{"show_popup":1},$ads}""")
        assertNotNull(launch().supportFragmentManager.findFragmentByTag("Advertisement"))
        // The ad image reaching the mock server shows Glide was given its URL.
        idleUntil { "/ad.png" in requested }
    }

    @Test
    fun navigationEventSwitchesTab() {
        val activity = launch()
        RxBus.get().post(NavigationEvent(1))
        // Idling the main looper lets the subscriber's tab switch run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Calender2DFragment::class, R.id.nav_calender_2d), activity.tab())
    }

    @Test
    fun createRequestsFcmTokenAndNotificationPermission() {
        val activity = launch()
        // The test waits for the log LandingActivity writes when the FCM token fetch fails, then
        // expects a request for POST_NOTIFICATIONS alone.
        idleUntil { ShadowLog.getLogs().any { it.msg == "Fetching FCM registration token failed" } }
        val permissions = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), permissions)
    }

    @Test
    fun recreateKeepsTheShownTab() {
        // Built directly, skipping the splash screen. recreate saves and restores instance state,
        // so the chosen tab must survive it.
        val controller = Robolectric.buildActivity(LandingActivity::class.java).setup()
        controller.get().navigation.selectedItemId = R.id.nav_thai_lottery
        assertEquals(listOf(ThaiLotteryFragment::class, R.id.nav_thai_lottery), controller.recreate().get().tab())
    }
}
