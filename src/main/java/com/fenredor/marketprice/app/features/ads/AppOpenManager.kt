package com.fenredor.marketprice.app.features.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.fenredor.marketprice.app.base.BaseApplication

/** Tracks the current foreground activity and observes the process lifecycle. */
class AppOpenManager(private val myApplication: BaseApplication) : LifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    /**
     * Updated on both start and resume, so it holds the most recent activity to become visible;
     * cleared when that activity is destroyed.
     */
    private var currentActivity: Activity? = null

    /**
     * Constructing the manager is enough to begin tracking; both registrations happen here.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Fires when the whole process comes to the foreground, not once per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }
}
