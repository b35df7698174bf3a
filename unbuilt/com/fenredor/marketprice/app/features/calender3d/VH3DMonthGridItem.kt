/*
 * Builds and binds month cells for the 3D calendar grid. create inflates the cell and gives its
 * nested day list a one-column grid. bind highlights the month when any of its entries is flagged
 * current. It passes the same flag to a new day adapter so the day cells can pick a matching text
 * colour. The month label is cut to three upper-case letters.
 */
package com.fenredor.marketprice.app.features.calender3d

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import co.codigo.leadnyinyar.base.BaseViewHolder
import com.fenredor.marketdata.R
import com.fenredor.marketprice.data.model.Calender3DMonthItem
import com.fenredor.marketprice.data.model.Myanmar3D
import com.fenredor.marketprice.utils.DateTimeUtils
import kotlinx.android.synthetic.main.item_calender_3d.view.*

class VH3DMonthGridItem(itemView: View) : BaseViewHolder(itemView) {
    companion object {
        /**
         * This field lives on the companion, so all holders share it. Each bind replaces it, so it
         * points at the adapter from the most recent bind.
         */
        private var adapter: Calendar3DDayRecyclerAdapter? = null
        fun create(parent: ViewGroup, viewType: Int): VH3DMonthGridItem {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_calender_3d, parent, false)
            view.rvNumbers.setHasFixedSize(true)
            view.rvNumbers.isNestedScrollingEnabled=false
            view.rvNumbers.layoutManager = GridLayoutManager(view.context,1)
            return VH3DMonthGridItem(view)
        }
    }

    fun bind(item: Calender3DMonthItem) {
        // A null list gives null here, and the month is drawn unhighlighted.
        val selectedItem: Myanmar3D? = item.threeDList?.find { it.is_current }
        if (selectedItem != null) {
            itemView.llMonth.background = itemView.context.getDrawable(R.drawable.bg_primary_round_corner_16)
            itemView.tvMonth.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        } else {
            itemView.llMonth.background = itemView.context.getDrawable(R.drawable.bg_white_border_grey_round_corner_16)
            itemView.tvMonth.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorSecondary))
        }
        // For example, "January" becomes "JAN". A null month name passes through the safe calls
        // and sets null text.
        itemView.tvMonth.text = DateTimeUtils.getMonthAsString(item.month)?.take(3)?.toUpperCase()
        adapter = Calendar3DDayRecyclerAdapter(selectedItem != null)
        adapter?.notifyDataSetChanged()
        itemView.rvNumbers.adapter =  adapter
        // A null entry list is bound as an empty list.
        adapter?.setDataList(item.threeDList ?: emptyList())
    }
}
