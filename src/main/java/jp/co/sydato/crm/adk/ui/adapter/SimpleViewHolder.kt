/*
 * Gives the item view a concrete holder class, since RecyclerView.ViewHolder is abstract.
 */
package jp.co.sydato.crm.adk.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
