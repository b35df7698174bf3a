/*
 * Retrofit endpoints relative to base_url; each Single sends its GET when subscribed and emits the
 * parsed JSON body once.
 */
package com.fenredor.marketprice.data.api

import com.fenredor.marketprice.data.model.AppVersionResult
import com.fenredor.marketprice.data.model.LuckyNumber
import io.reactivex.Single
import retrofit2.http.GET

interface ApiService {
    @GET("app_version")
    fun getAppVersion(): Single<AppVersionResult>

    @GET("lucky_number")
    fun getLuckyNumber(): Single<LuckyNumber>
}
