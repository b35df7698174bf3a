/*
 * Field names must equal the JSON keys Gson reads; absent keys leave fields null.
 */
package com.fenredor.marketprice.data.model

import java.io.Serializable

data class AppVersionResult(val appVersion: AppVersion?, val popUpAds: PopUpAds?)

data class AppVersion(val contact_us: String?, val show_popup: Int?, val sure_number: String?)

data class PopUpAds(val image: String?) : Serializable
