/*
 * A bare fragment with nothing beyond the Fragment base; newInstance constructs it.
 */
package com.fenredor.marketprice.app.features.home

import androidx.fragment.app.Fragment

class HomeFragment : Fragment() {

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
