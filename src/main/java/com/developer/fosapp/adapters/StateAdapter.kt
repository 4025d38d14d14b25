/*
 * Supplies StateModel rows to an AdapterView such as a spinner or list. Each row is inflated from
 * state_list_item and shows the state's catValue. getItemId reports catId, so a selected row can
 * be mapped back to its state id.
 */
package com.developer.fosapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.StateModel

class StateAdapter(private val states: List<StateModel>,private val context: Context) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflator =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflator.inflate(R.layout.state_list_item, parent, false)
        view.findViewById<TextView>(R.id.textView41).apply {
            try {
                text = states[position].catValue
            } catch (e: Exception) {

            }
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return states[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is the model's catId, not the position, so if the third entry has catId 17,
        // getItemId(2) returns 17.
        return states[position].catId
    }

    override fun getCount(): Int {
        return states.size
    }
}
