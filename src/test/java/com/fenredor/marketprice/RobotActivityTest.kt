/*
 * Checks the robot screen's daily draw: four distinct digits, stored with today's date, reused
 * when reopened the same day, and drawn again once the stored date is older.
 */
package com.fenredor.marketprice

import android.view.View
import android.widget.TextView
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.features.robot.RobotActivity
import com.fenredor.marketprice.data.storage.InternalStorageManager
import com.fenredor.marketprice.utils.DateTimeUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class RobotActivityTest : AppTest() {

    private fun open() = Robolectric.buildActivity(RobotActivity::class.java).setup().get()

    /**
     * Joins the four digit views into one string, such as 0123, for comparing draws.
     */
    private fun RobotActivity.numbers() =
        listOf(R.id.tvRobotNumber1, R.id.tvRobotNumber2, R.id.tvRobotNumber3, R.id.tvRobotNumber4)
            .joinToString("") { findViewById<TextView>(it).text }

    @Test
    fun drawsFourDistinctDigitsOncePerDay() {
        val storage = InternalStorageManager(app)
        val first = open()
        val drawn = first.numbers()
        assertTrue(drawn, drawn.matches(Regex("\\d{4}")) && drawn.toSet().size == 4)
        assertEquals(listOf(drawn, DateTimeUtils.getCurrentDate()), listOf(storage.getRobotNumbers(), storage.getRobotDate()))
        assertEquals(drawn, open().numbers())

        // Backdating the stored date before each of three opens forces three draws. They must not
        // all be equal, and the stored date is expected to be today again.
        val redrawn = List(3) { storage.saveRobotDate("2000-01-01"); open().numbers() }
        assertTrue(redrawn.toString(), redrawn.toSet().size > 1)
        assertEquals(DateTimeUtils.getCurrentDate(), storage.getRobotDate())

        // ivBack is expected to finish the screen.
        first.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(first.isFinishing)
    }
}
