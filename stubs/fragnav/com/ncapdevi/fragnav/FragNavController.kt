// Stand-in for the FragNav library, which no registry serves, with the members LandingActivity
// calls: one root fragment per tab, shown/hidden on switchTab; the current tab is saved.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var currentStackIndex = TAB1
        private set

    fun initialize(index: Int, savedInstanceState: Bundle?) {
        switchTab(savedInstanceState?.getInt("current_tab", index) ?: index)
    }

    fun switchTab(index: Int) {
        val listener = rootFragmentListener!!
        val transaction = fragmentManager.beginTransaction()
        // Only the transition of the default options is applied here; the FragNav library's
        // transaction options also carry custom animations and shared elements, which this stub
        // lacks.
        defaultTransactionOptions?.let { transaction.setTransition(it.transition) }
        for (tab in 0 until listener.getNumberOfRootFragments()) {
            val fragment = fragmentManager.findFragmentByTag("tab$tab")
            when {
                tab != index -> fragment?.let { transaction.hide(it) }
                fragment == null -> transaction.add(containerId, listener.getRootFragment(tab), "tab$tab")
                else -> transaction.show(fragment)
            }
        }
        transaction.commitNow()
        currentStackIndex = index
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("current_tab", currentStackIndex)
    }

    interface RootFragmentListener {
        fun getRootFragment(index: Int): Fragment
        fun getNumberOfRootFragments(): Int
    }

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4
    }
}

/** Its own builder: newBuilder().transition(...).build(). */
class FragNavTransactionOptions(val transition: Int = FragmentTransaction.TRANSIT_NONE) {

    fun transition(transition: Int) = FragNavTransactionOptions(transition)

    fun build() = this

    companion object {
        fun newBuilder() = FragNavTransactionOptions()
    }
}
