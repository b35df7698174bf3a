/*
 * Hosts the main screen: a bottom navigation bar whose items switch among five root fragment tabs
 * held by a FragNavController, plus header buttons that open other screens, share the app or open
 * a contact link. onCreate reads the stored app version result, which drives the pop-up
 * advertisement and the contact link. It then wires the buttons, builds the tab controller and
 * selects the first tab on a fresh start. Tab changes reach the controller from the bar listener,
 * the lucky shortcut, bus navigation events and the back key, and each of these sets the bar
 * selection and the controller tab together. It also asks for notification permission on Android
 * 13 and later and fetches the messaging token.
 */
package com.fenredor.marketprice.app.features.landing

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.hwangjr.rxbus.annotation.Subscribe
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.base.mvp.BaseActivity
import com.fenredor.marketprice.app.features.advertisement.AdvertisementDialogFragment
import com.fenredor.marketprice.app.features.calender2d.Calender2DFragment
import com.fenredor.marketprice.app.features.calender3d.Calender3DFragment
import com.fenredor.marketprice.app.features.card.CardFragment
import com.fenredor.marketprice.app.features.home.HomeFragment
import com.fenredor.marketprice.app.features.more.MoreActivity
import com.fenredor.marketprice.app.features.robot.RobotActivity
import com.fenredor.marketprice.app.features.thailottery.ThaiLotteryFragment
import com.fenredor.marketprice.data.model.AppVersionResult
import com.fenredor.marketprice.data.model.NavigationEvent
import com.fenredor.marketprice.data.storage.InternalStorageManager
import com.fenredor.marketprice.utils.DateTimeUtils
import com.fenredor.marketprice.utils.URLViewUtils

import org.koin.android.ext.android.inject

import timber.log.Timber

class LandingActivity : BaseActivity(), FragNavController.RootFragmentListener {

    private val internalStorageManager: InternalStorageManager by inject()

    private var fragNavController: FragNavController? = null

    companion object {
        /**
         * Starts this screen as the root of a fresh task: CLEAR_TASK, which only takes effect
         * together with NEW_TASK, removes every activity already in the task, so back from here
         * leaves the app.
         */
        fun start(context: Context) {
            val starter = Intent(context, LandingActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        // Must run before renderPopUpAds, which reads this field; it stays null when storage holds
        // no version result, and then no advertisement is shown.
        appVersionResult = internalStorageManager.appVersion
        if (appVersionResult != null) {
            renderPopUpAds()
        }
        setup()
        actions()

        // Built after setContentView because it places fragments into R.id.container, which must
        // already exist in the inflated layout.
        fragNavController = FragNavController(supportFragmentManager, R.id.container)
        // Set before initialize, which asks this listener for the root fragments of each tab.
        fragNavController!!.rootFragmentListener = this
        fragNavController?.defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
                .transition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .build()
        // Passing savedInstanceState lets the controller restore the tab stacks that
        // onSaveInstanceState stored in the same bundle.
        fragNavController?.initialize(FragNavController.TAB1, savedInstanceState)

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // On recreation the restored tab stays, and the bar restores its own selection.
        if (savedInstanceState == null) {
            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(0).itemId
            fragNavController?.switchTab(FragNavController.TAB1)
        }

        checkNotificationPermission()

        // FCM
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // On failure only a warning is logged and the token is skipped; nothing is
                // retried.
                Timber.w("Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Timber.e(token)
        }
    }

    private fun setup() {
    }

    private fun actions() {
        findViewById<ImageView>(R.id.ivRobot).setOnClickListener { openRobot() }
        findViewById<ImageView>(R.id.ivMenu).setOnClickListener { MoreActivity.start(this) }
        findViewById<ImageView>(R.id.ivMessage).setOnClickListener {
            // The lookup runs at tap time, so the tap does nothing while appVersionResult, its
            // appVersion or contact_us is null.
            appVersionResult?.appVersion?.contact_us?.let { URLViewUtils.showURL(this, it) }
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            URLViewUtils.shareApp(this)
        }
        findViewById<LinearLayout>(R.id.vgLucky).setOnClickListener {
            // The bar item is chosen by menu position 3 and the tab is switched to TAB3 in the
            // same step, so the highlighted item and the shown fragment match.
            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(3).itemId
            fragNavController?.switchTab(FragNavController.TAB3)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the controller's tab stacks into the same bundle that onCreate later hands to
        // initialize.
        fragNavController?.onSaveInstanceState(outState)
    }

    /**
     * Returning true tells the bar to show the item as selected; an id outside the five known
     * items returns false and leaves the previous selection in place.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        if (item.itemId == R.id.nav_home) {
            findViewById<ImageView>(R.id.ivRobot).visibility = View.GONE
            if (internalStorageManager.getRobotDate().equals(DateTimeUtils.getCurrentDate())) {
                findViewById<TextView>(R.id.tvRobotBadge).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvRobotBadge).visibility = View.GONE
            }
        } else {
            findViewById<ImageView>(R.id.ivRobot).visibility = View.GONE
            findViewById<TextView>(R.id.tvRobotBadge).visibility = View.GONE
        }
        // Each branch switches the tab and returns true.
        when (item.itemId) {
            R.id.nav_home -> {
                fragNavController?.switchTab(FragNavController.TAB1)
                true
            }
            R.id.nav_calender_2d -> {
                fragNavController?.switchTab(FragNavController.TAB2)
                true
            }
            R.id.nav_calender_3d -> {
                fragNavController?.switchTab(FragNavController.TAB4)
                true
            }
            R.id.nav_lucky -> {
                fragNavController?.switchTab(FragNavController.TAB3)
                true
            }
            R.id.nav_thai_lottery -> {
                fragNavController?.switchTab(FragNavController.TAB5)
                true
            }
            else -> false
        }
    }

    /**
     * Tab indices do not follow menu order: TAB3 is CardFragment, reached from nav_lucky and
     * vgLucky, and nav_calender_3d maps to TAB4.
     */
    override fun getRootFragment(index: Int): Fragment {
        return when (index) {
            FragNavController.TAB1 -> HomeFragment.newInstance()
            FragNavController.TAB2 -> Calender2DFragment.newInstance()
            FragNavController.TAB3 -> CardFragment.newInstance()
            FragNavController.TAB4 -> Calender3DFragment.newInstance()
            FragNavController.TAB5 -> ThaiLotteryFragment.newInstance()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

    /**
     * Must equal the number of indices getRootFragment handles (TAB1 to TAB5); any other index
     * makes it throw.
     */
    override fun getNumberOfRootFragments(): Int {
        return 5
    }

    private fun openRobot() {
        RobotActivity.start(this)
    }

    private fun renderPopUpAds() {
        // A null appVersionResult or appVersion makes the chain null, which is not 1, so the
        // method returns without showing anything.
        if (appVersionResult?.appVersion?.show_popup != 1) return
        if (appVersionResult?.popUpAds != null) {
            // Shown through supportFragmentManager under the tag "Advertisement", so it sits above
            // whichever tab is current.
            AdvertisementDialogFragment.newInstance(appVersionResult?.popUpAds).show(supportFragmentManager, "Advertisement")
        }
    }

    /**
     * Handles NavigationEvent posted through RxBus from elsewhere in the app.
     */
    @Subscribe
    fun onNavigationEvent(event: NavigationEvent) {
        // One number, event.position, picks both the bar item by menu position and the tab index.
        // Because the two orders differ, position 2 selects the menu item at index 2 but switches
        // to the tab whose root comes from getRootFragment for that index.
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
                findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(event.position).itemId
        fragNavController?.switchTab(event.position)
    }

    /**
     * Set by the first back press on the home tab and cleared 2000 ms later; while it is set, a
     * second back press leaves the screen.
     */
    private var doubleBackToExitPressedOnce = false

    override fun onBackPressed() {
        // From any other tab, back returns to home and selects the first bar item, so leaving the
        // screen can only start from the home tab.
        if (fragNavController?.currentStackIndex != FragNavController.TAB1) {
            findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(0).itemId
            fragNavController?.switchTab(FragNavController.TAB1)
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            doubleBackToExitPressedOnce = true
            infoToast.show(getString(R.string.toast_double_back_to_exit))
            // Example: one press at 0 ms shows the toast; a second press at 1500 ms still sees the
            // flag and exits, but a second press at 2500 ms finds it cleared and shows the toast
            // again.
            Handler(mainLooper).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    /**
     * Filled once in onCreate and read afterwards by renderPopUpAds and the ivMessage click.
     */
    private var appVersionResult: AppVersionResult? = null

    /**
     * Below API 33 it returns at once. When permission is already granted it also returns. When a
     * rationale is due it does nothing, and in every other case it launches the system request.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Pre-13 doesn't need this permission
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            // FCM SDK (and your app) can post notifications.
            return
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            // A rationale should be shown; the permission is not requested here
        } else {
            // Directly ask for the permission
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Registered while the activity is being constructed, which is before it starts, as the
     * Activity Result API requires for launch to work later from onCreate.
     */
    private val requestPermissionLauncher =
            registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
            ) { isGranted: Boolean ->
                // The result is not used
            }
}
