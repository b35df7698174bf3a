/*
 * Base for the app's activities. Bus registration follows super.onCreate and unregistration comes
 * before super.onDestroy, so subscriber methods only run while the activity exists. InfoToast
 * shows a short toast over the enclosing activity.
 */
package com.fenredor.marketprice.app.base.mvp

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.hwangjr.rxbus.RxBus

/** Registered with RxBus while created, for a screen's @Subscribe methods. */
abstract class BaseActivity : AppCompatActivity() {

    val infoToast = InfoToast()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    inner class InfoToast {
        fun show(message: String) {
            Toast.makeText(this@BaseActivity, message, Toast.LENGTH_SHORT).show()
        }
    }
}
