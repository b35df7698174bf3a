/*
 * Builds the dependency graph and process-wide helpers when the process starts. onCreate gives
 * appModule to Koin first, so any screen created afterwards can inject the storage manager, the
 * Retrofit ApiService or a CardPresenter. It then plants Timber's debug tree and creates the
 * AppOpenManager from this application.
 */
package com.fenredor.marketprice.app.base

import android.app.Application
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.features.ads.AppOpenManager
import com.fenredor.marketprice.app.features.card.CardPresenter
import com.fenredor.marketprice.data.api.ApiService
import com.fenredor.marketprice.data.storage.InternalStorageManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class BaseApplication : Application() {

    lateinit var appOpenManager: AppOpenManager

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@BaseApplication)
            modules(appModule)
        }
        Timber.plant(Timber.DebugTree())
        appOpenManager = AppOpenManager(this)
    }
}

val appModule = module {
    single { InternalStorageManager(androidContext()) }
    single {
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
    // factory builds a new CardPresenter, holding the one shared ApiService, on every request;
    // single entries are created once and shared.
    factory { CardPresenter(get()) }
}
