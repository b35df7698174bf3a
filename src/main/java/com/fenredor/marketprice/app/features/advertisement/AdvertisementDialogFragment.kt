/*
 * Shows one pop-up ad image as a dialog. newInstance puts the PopUpAds into the arguments bundle,
 * which is why PopUpAds is Serializable and why the ad survives the fragment being recreated.
 * onCreateView reads it back and has Glide load its image URL into a plain ImageView that is the
 * whole dialog content.
 */
package com.fenredor.marketprice.app.features.advertisement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.fenredor.marketprice.data.model.PopUpAds

class AdvertisementDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_POP_UP_ADS = "pop_up_ads"

        fun newInstance(popUpAds: PopUpAds?): AdvertisementDialogFragment {
            return AdvertisementDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(ARG_POP_UP_ADS, popUpAds) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val popUpAds = arguments?.getSerializable(ARG_POP_UP_ADS) as PopUpAds?
        return ImageView(inflater.context).apply {
            // adjustViewBounds lets the view follow the image's aspect ratio rather than a fixed
            // box.
            adjustViewBounds = true
            // The dialog wraps its content, so the image is loaded at its own size.
            Glide.with(this@AdvertisementDialogFragment).load(popUpAds?.image).override(Target.SIZE_ORIGINAL).into(this)
        }
    }
}
