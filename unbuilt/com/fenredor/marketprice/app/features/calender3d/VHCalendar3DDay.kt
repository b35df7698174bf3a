/*
 * Binds one day cell of the 3D calendar. The text colour comes from a companion flag that create
 * sets just before it builds the holder, so each holder records the value passed to its own create
 * call. is_close_day picks what is shown: false shows the number, true shows the close icon, and a
 * null value or null item hides both.
 */
package com.fenredor.marketprice.app.features.calender3d

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import co.codigo.leadnyinyar.base.BaseViewHolder
import com.fenredor.marketdata.R
import com.fenredor.marketprice.data.model.Myanmar3D
import kotlinx.android.synthetic.main.item_calender_3d_day.view.*

class VHCalendar3DDay(itemView: View) : BaseViewHolder(itemView) {
    companion object {

        /**
         * Shared by all day holders and read only while a holder is being built.
         */
        private var isCurrent: Boolean = false

        fun setCurrent(current: Boolean) {
            isCurrent = current
        }

        fun create(parent: ViewGroup, viewType: Int, current: Boolean): VHCalendar3DDay {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_calender_3d_day, parent, false)
            setCurrent(current)
            return VHCalendar3DDay(view)
        }
    }

    // Copied once here, so later setCurrent calls leave this holder unchanged.
    private val current = isCurrent

    fun bind(item: Myanmar3D?) {
       // The colour comes from the shared flag as it stood when this holder was made.
       if(current){
           itemView.tvNumber.setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
       }else{
           itemView.tvNumber.setTextColor(ContextCompat.getColor(itemView.context,R.color.textColorPrimary))
       }
        // A null item also reaches the else branch, since the safe call yields null.
        when (item?.is_close_day) {
            false -> {
                itemView.ivClose.visibility = View.GONE
                itemView.tvNumber.visibility = View.VISIBLE
                // item is non-null in this branch. A null three_d is shown as empty text.
                itemView.tvNumber.text = item.three_d.orEmpty()
            }
            true -> {
                itemView.ivClose.visibility = View.VISIBLE
                itemView.tvNumber.visibility = View.GONE
            }
            else -> {
                itemView.ivClose.visibility = View.GONE
                itemView.tvNumber.visibility = View.GONE
            }
        }
    }
}
