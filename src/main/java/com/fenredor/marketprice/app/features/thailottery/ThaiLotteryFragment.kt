/*
 * An empty fragment, with no layout or behaviour of its own, created through newInstance.
 */
package com.fenredor.marketprice.app.features.thailottery

import androidx.fragment.app.Fragment

class ThaiLotteryFragment : Fragment() {

    companion object {
        fun newInstance(): ThaiLotteryFragment {
            return ThaiLotteryFragment()
        }
    }
}
