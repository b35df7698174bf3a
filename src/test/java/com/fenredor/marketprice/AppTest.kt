/*
 * Base for Robolectric tests that run the whole app against a local MockWebServer. A test fills
 * responses by request path and calls startServer before launch. If a test never starts the
 * server, nothing is listening, so the app takes its network-failure paths. The dispatcher records
 * every path in requested, which tests poll through idleUntil because the network runs off the
 * main thread. Koin is stopped after each test so the next application can start it again.
 */
package com.fenredor.marketprice

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.base.BaseApplication
import com.fenredor.marketprice.app.features.landing.LandingActivity
import com.fenredor.marketprice.app.features.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.provider.FirebaseInitProvider
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The app as a user starts it; startServer() answers on base_url with the test's responses. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication() as BaseApplication
    val baseUrl: String = app.getString(R.string.base_url)
    val responses = mutableMapOf<String, MockResponse>()
    /**
     * Copy-on-write because the dispatcher adds from server threads while the test thread reads.
     */
    val requested = CopyOnWriteArrayList<String>()
    private val server = MockWebServer()

    @Before
    fun createProviders() {
        // Android creates the manifest's providers when the process starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
    }

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
    }

    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requested.add(request.path)
                return responses[request.path] ?: MockResponse().setResponseCode(404)
            }
        }
        // Listens on base_url's own host and port, so the app's Retrofit base URL reaches this
        // server unchanged; base_url therefore needs an explicit port.
        Uri.parse(baseUrl).let { server.start(InetAddress.getByName(it.host), it.port) }
    }

    fun json(body: String) = MockResponse().setBody(body)

    fun idleUntil(condition: () -> Boolean) {
        // Pumps the main looper and rechecks up to 300 times with 20 ms sleeps, at least six
        // seconds in all, before failing. The sleeps give network threads time to deliver.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** SplashActivity, the launcher, then the landing screen that it opens. */
    fun launch(): LandingActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        // Keeps the intent SplashActivity starts once its app_version request ends, either way,
        // and builds LandingActivity from it.
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        // idleUntil { true } drains the main looper once after setup.
        return Robolectric.buildActivity(LandingActivity::class.java, next).setup().get().also { idleUntil { true } }
    }
}

/** Not a test: the README's start command, against the running API replacement. */
class AppRun : AppTest() {

    @Test
    fun run() {
        val landing = launch()
        val navigation = landing.findViewById<BottomNavigationView>(R.id.navigation)
        println("Tab: " + navigation.menu.findItem(navigation.selectedItemId).title)
        println("Header: " + listOf(R.id.ivMenu, R.id.vgLucky, R.id.ivRobot, R.id.ivMessage, R.id.ivShare)
            .joinToString { landing.resources.getResourceEntryName(it) + if (landing.findViewById<View>(it).isShown) " shown" else " hidden" })
        // Waiting for a drawable means waiting for Glide to finish loading the ad.
        val ad = landing.supportFragmentManager.findFragmentByTag("Advertisement")?.view as ImageView?
        ad?.let { idleUntil { it.drawable != null } }
        println("Dialog: " + (ad?.drawable?.let { "Advertisement, image ${it.intrinsicWidth}x${it.intrinsicHeight}" } ?: "none"))
    }
}
