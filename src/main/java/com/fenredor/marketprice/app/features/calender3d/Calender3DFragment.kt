/*
 * A bare fragment with no view or logic of its own, made by newInstance.
 */
package com.fenredor.marketprice.app.features.calender3d

import androidx.fragment.app.Fragment

class Calender3DFragment : Fragment() {

    companion object {
        fun newInstance(): Calender3DFragment {
            return Calender3DFragment()
        }
    }
}
