/*
 * Hands URLs to other apps. showURL opens one with whatever handles ACTION_VIEW. shareApp sends
 * the app's Play Store listing link, built from the package name, through a chooser.
 */
package com.fenredor.marketprice.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object URLViewUtils {
    fun showURL(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun shareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
