/*
 * On creation, fetches app_version on the io scheduler and handles the answer on the main thread.
 * Success stores the answer first, failure only logs it, and both go on to openLanding. A failed
 * request therefore leaves the previously stored value in place and never stalls startup.
 */
package com.fenredor.marketprice.app.features.splash

import android.os.Bundle
import com.fenredor.marketprice.app.base.mvp.BaseActivity
import com.fenredor.marketprice.app.features.landing.LandingActivity
import com.fenredor.marketprice.data.api.ApiService
import com.fenredor.marketprice.data.storage.InternalStorageManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import timber.log.Timber

/** The launcher: stores the app version from the API, then opens the landing screen. */
class SplashActivity : BaseActivity() {

    private val internalStorageManager: InternalStorageManager by inject()
    private val apiService: ApiService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apiService.getAppVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                internalStorageManager.appVersion = it
                openLanding()
            }, {
                Timber.e(it)
                openLanding()
            })
    }

    private fun openLanding() {
        LandingActivity.start(this)
        // finish takes the splash screen off the back stack, so Back from the landing screen never
        // returns here.
        finish()
    }
}
