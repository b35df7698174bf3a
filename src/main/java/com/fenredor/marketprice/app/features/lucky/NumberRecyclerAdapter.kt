/*
 * Shows a fixed list of strings, one item_number row each. onBindViewHolder puts the string at the
 * row's position into that row's tvNumber, and the count is the list's size, so an empty list
 * shows no rows.
 */
package com.fenredor.marketprice.app.features.lucky

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenredor.marketdata.R
import kotlinx.android.synthetic.main.item_number.view.*

class NumberRecyclerAdapter(private val numbers: List<String>) :
    RecyclerView.Adapter<NumberRecyclerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_number, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.tvNumber.text = numbers[position]
    }

    override fun getItemCount() = numbers.size
}
