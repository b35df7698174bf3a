/*
 * Today as yyyy-MM-dd in the default time zone; Locale.US keeps ASCII digits on any device.
 */
package com.fenredor.marketprice.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
