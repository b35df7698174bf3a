/*
 * Shows four distinct digits drawn once per day, keeps them with the date in internal storage so
 * every open on the same day shows the same digits, then loads a banner ad and wires the back
 * button. The static start launches the screen, and onCreate inflates the layout before setup and
 * actions because both look up views in it.
 */
package com.fenredor.marketprice.app.features.robot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.fenredor.marketdata.R
import com.fenredor.marketdata.R.id
import com.fenredor.marketprice.app.base.mvp.BaseActivity
import com.fenredor.marketprice.data.storage.InternalStorageManager
import com.fenredor.marketprice.utils.DateTimeUtils
import org.koin.android.ext.android.inject

class RobotActivity : BaseActivity() {

    private val internalStorageManager by inject<InternalStorageManager>()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RobotActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_robot)

        setup()
        actions()
    }

    private fun setup() {
        // Draw four distinct digits once per day and keep them until the date changes
        if (!internalStorageManager.getRobotDate().equals(DateTimeUtils.getCurrentDate())) {
            val robotNumbers = mutableListOf<Int>()
            // Shuffling all ten digits and taking the first four gives four distinct digits, e.g.
            // [7,2,9,0] saved as "7209".
            for (i in 0..9) {
                robotNumbers.add(i)
            }
            robotNumbers.shuffle()

            internalStorageManager.saveRobotNumbers(robotNumbers.take(4).joinToString(""))
            internalStorageManager.saveRobotDate(DateTimeUtils.getCurrentDate())
        }
        val robotNumbers = internalStorageManager.getRobotNumbers()
        // Each view shows one position of the stored value, so "7209" fills 7, 2, 0, 9; a null
        // value leaves all four blank.
        findViewById<TextView>(id.tvRobotNumber1).text = robotNumbers?.get(0)?.toString() ?: ""
        findViewById<TextView>(id.tvRobotNumber2).text = robotNumbers?.get(1)?.toString() ?: ""
        findViewById<TextView>(id.tvRobotNumber3).text = robotNumbers?.get(2)?.toString() ?: ""
        findViewById<TextView>(id.tvRobotNumber4).text = robotNumbers?.get(3)?.toString() ?: ""
        findViewById<AdView>(id.advRobot).loadAd(AdRequest.Builder().build())
    }

    private fun actions() {
        findViewById<ImageView>(id.ivBack).setOnClickListener { finish() }
    }
}
