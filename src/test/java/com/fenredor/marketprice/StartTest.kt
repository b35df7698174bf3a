/*
 * Checks start-up. The stored app version survives a failed app_version and is replaced by a
 * successful one. The application has started Koin, and AppOpenManager tracks the resumed
 * activity.
 */
package com.fenredor.marketprice

import com.fenredor.marketprice.app.features.ads.AppOpenManager
import com.fenredor.marketprice.app.features.more.MoreActivity
import com.fenredor.marketprice.data.model.*
import com.fenredor.marketprice.data.storage.InternalStorageManager
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

class StartTest : AppTest() {

    private fun contactUs() = InternalStorageManager(app).appVersion?.appVersion?.contact_us

    @Test
    fun splashStoresAppVersionOrKeepsTheStoredOneOnFailure() {
        InternalStorageManager(app).appVersion = AppVersionResult(AppVersion("stored", 0, null), null)
        // No server yet, so the request fails and the stored contact_us must remain.
        launch()
        assertEquals("stored", contactUs())
        responses["/app_version"] = json("""{"appVersion":{"contact_us":"https://example.com/"}}""")
        startServer()
        launch()
        assertEquals("https://example.com/", contactUs())
    }

    @Test
    fun applicationStartsKoinAndTracksResumedActivity() {
        // Resolving from the global context fails unless the application started Koin.
        GlobalContext.get().get<InternalStorageManager>()
        val activity = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        // currentActivity is private, so it is read by reflection.
        val current = AppOpenManager::class.java.getDeclaredField("currentActivity").apply { isAccessible = true }
        assertSame(activity, current.get(app.appOpenManager))
    }
}
