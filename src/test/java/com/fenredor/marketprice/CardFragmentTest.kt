/*
 * Drives the lucky tab. luckyTab serves the given lucky_number answer plus an app_version carrying
 * sureNumber, launches, and clicks vgLucky. The tests then check progress, the number grid, the
 * empty text, the prediction image and both error dialogs.
 */
package com.fenredor.marketprice

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.*
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.features.landing.LandingActivity
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CardFragmentTest : AppTest() {

    private fun luckyTab(luckyNumber: MockResponse, sureNumber: String = ""): LandingActivity {
        responses["/app_version"] = json("""{"appVersion":{"sure_number":"$sureNumber"}}""")
        responses["/lucky_number"] = luckyNumber
        startServer()
        return launch().apply { findViewById<View>(R.id.vgLucky).performClick() }
    }

    private fun LandingActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun dialogShows(message: String) = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message

    @Test
    fun pendingNumbersFillTheGridAfterProgress() {
        // The one-second header delay keeps the progress dialog up long enough to catch. "07", 7.0
        // and the integers all parse as doubles and are expected to display as 7, 7, 12, 23, 45.
        val numbers = json("""{"pending_numbers":["07",7.0,12,23,45]}""").setHeadersDelay(1, TimeUnit.SECONDS)
        // A non-blank sure_number is expected to show ivPrediction and fetch that image from the
        // mock server.
        val activity = luckyTab(numbers, "${baseUrl}sure.png")
        idleUntil { dialog()?.isShowing == true }
        val progress = dialog()!!
        val grid = activity.findViewById<RecyclerView>(R.id.rvPendingNumber)
        idleUntil { grid.adapter != null }
        assertFalse(progress.isShowing)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("7", "7", "12", "23", "45"), (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text })
        assertEquals(listOf(false, true), listOf(activity.visible(R.id.tvPendingNumberEmpty), activity.visible(R.id.ivPrediction)))
        idleUntil { "/sure.png" in requested }
    }

    @Test
    fun emptyListShowsEmptyTextAndBlankImageHides() {
        val activity = luckyTab(json("""{"pending_numbers":[]}"""))
        idleUntil { activity.visible(R.id.tvPendingNumberEmpty) }
        // The default sure_number is empty, which is expected to hide ivPrediction as well as the
        // grid.
        assertEquals(listOf(false, false), listOf(activity.visible(R.id.rvPendingNumber), activity.visible(R.id.ivPrediction)))
    }

    @Test
    fun networkErrorDialogRetriesTheLoad() {
        // Dropping the connection at once makes the call fail with an IOException, hence
        // NetworkError and its message.
        luckyTab(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        idleUntil { dialogShows(app.getString(R.string.error_message_network)) }
        assertFalse(shadowOf(dialog()).isCancelable)
        // The positive button is expected to load again; a second recorded lucky_number request
        // proves the intent fired.
        responses["/lucky_number"] = json("""{"pending_numbers":[1]}""")
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { requested.count { it == "/lucky_number" } == 2 }
    }

    @Test
    fun httpErrorShowsItsMessage() {
        luckyTab(MockResponse().setResponseCode(500))
        // A 500 is not an IOException, so it becomes Error, and the dialog is expected to show the
        // message Retrofit builds from the status line.
        idleUntil { dialogShows("HTTP 500 Server Error") }
    }
}
