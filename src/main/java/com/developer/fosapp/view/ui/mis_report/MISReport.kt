/*
 * Shows a list screen. The fragment inflates its layout, builds a vertical LinearLayoutManager and
 * a MISListAdapter over a fixed two-element string array, and attaches both to the RecyclerView.
 * Once the view exists, it sets the Dashboard action bar title.
 */
package com.developer.fosapp.view.ui.mis_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.R
import com.developer.fosapp.adapters.MISListAdapter
import com.developer.fosapp.view.Dashboard

class MISReport : Fragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var dataset: Array<String>
    lateinit var rAdapter: RecyclerView.Adapter<*>
    lateinit var rManager: RecyclerView.LayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_mis_report, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)

        dataset = arrayOf("Alex", "Jordan")
        rManager = LinearLayoutManager(activity)
        rAdapter = MISListAdapter(dataset)

        // This tells the RecyclerView that changes to adapter contents do not change its own size,
        // so it can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = rManager
        recyclerView.adapter = rAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "MIS Report"

    }

}
