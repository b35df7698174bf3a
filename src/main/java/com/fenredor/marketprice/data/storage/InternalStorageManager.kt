/*
 * Keeps small values as strings in a private SharedPreferences file: the last app_version answer
 * as Gson JSON, and the robot's numbers with the date they were drawn.
 */
package com.fenredor.marketprice.data.storage

import android.content.Context
import com.fenredor.marketprice.data.model.AppVersionResult
import com.google.gson.Gson

class InternalStorageManager(context: Context) {

    private val preferences = context.getSharedPreferences("internal_storage", Context.MODE_PRIVATE)

    var appVersion: AppVersionResult?
        get() = Gson().fromJson(preferences.getString("app_version", null), AppVersionResult::class.java)
        set(value) = preferences.edit().putString("app_version", Gson().toJson(value)).apply()

    fun getRobotDate(): String? = preferences.getString("robot_date", null)

    fun saveRobotDate(date: String) = preferences.edit().putString("robot_date", date).apply()

    fun getRobotNumbers(): String? = preferences.getString("robot_numbers", null)

    fun saveRobotNumbers(numbers: String) = preferences.edit().putString("robot_numbers", numbers).apply()
}
