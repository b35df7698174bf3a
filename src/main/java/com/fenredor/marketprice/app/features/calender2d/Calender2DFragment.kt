/*
 * A fragment with no layout or logic of its own; newInstance only constructs it.
 */
package com.fenredor.marketprice.app.features.calender2d

import androidx.fragment.app.Fragment

class Calender2DFragment : Fragment() {

    companion object {
        fun newInstance(): Calender2DFragment {
            return Calender2DFragment()
        }
    }
}
