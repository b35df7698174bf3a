/*
 * An activity with nothing beyond BaseActivity; start opens it from any Context with an explicit
 * intent.
 */
package com.fenredor.marketprice.app.features.more

import android.content.Context
import android.content.Intent
import com.fenredor.marketprice.app.base.mvp.BaseActivity

class MoreActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MoreActivity::class.java))
        }
    }
}
