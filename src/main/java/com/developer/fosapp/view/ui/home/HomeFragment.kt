/*
 * Dashboard home screen; its only action opens the MIS report in its place inside the dashboard's
 * navigation host.
 */
package com.developer.fosapp.view.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.developer.fosapp.R
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.ui.mis_report.MISReport

/**
 * The landing screen of the dashboard; it leads to the MIS report.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        // The view is looked up without a null check, so fragment_home must contain mis_report.
        root.findViewById<View>(R.id.mis_report).setOnClickListener {
            // Stacked like the drawer screens, so Back returns here.
            fragmentManager!!.beginTransaction()
                .replace(R.id.nav_host_fragment, MISReport())
                .addToBackStack("")
                .commit()
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast needs the host to be Dashboard. The title is set whenever the view is created
        // again, including on return from the back stack.
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "Home"
    }
}
