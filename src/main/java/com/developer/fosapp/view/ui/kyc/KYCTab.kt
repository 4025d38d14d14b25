/*
 * Shows a three-tab KYC screen. The fragment inflates its layout, sets the host activity's action
 * bar title, links a TabLayout to a ViewPager, and gives the pager an adapter built on the child
 * fragment manager. The adapter maps each position to a list fragment, passes a "tag" string of
 * Pending or Rejected to positions 0 and 2, and names the tabs from the same positions. The host
 * activity must be a Dashboard, because the cast in onViewCreated throws otherwise.
 */
package com.developer.fosapp.view.ui.kyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.developer.fosapp.R
import com.developer.fosapp.view.Dashboard
import com.google.android.material.tabs.TabLayout

class KYCTab : Fragment() {
    private lateinit var demoCollectionPagerAdapter: DemoCollectionPagerAdapter
    private lateinit var viewPager: ViewPager


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_kyc_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "KYC Details"

        var tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
        // viewPager belongs to this instance, so the view goes with the fragment.
        viewPager = view.findViewById(R.id.viewPager)
        // The TabLayout listens for adapter changes on the pager, so its tabs are built from the
        // page titles once the adapter is attached below.
        tabLayout.setupWithViewPager(viewPager)

        // The child fragment manager ties the page fragments to this fragment, so they go away
        // with it instead of staying in the activity's manager.
        demoCollectionPagerAdapter = DemoCollectionPagerAdapter(childFragmentManager)
        viewPager.adapter = demoCollectionPagerAdapter

    }

    private fun loadFragment() {
        // Navigate to KYC Screen
        val fragment = KYCTab()
        fragmentManager!!.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .commit()
    }


    companion object {
        /**
         * The argument key for the page number this fragment represents.
         */
        private const val ARG_OBJECT = "object"
    }

    /**
     * FragmentStatePagerAdapter asks getItem for page fragments as they are needed and may destroy
     * off-screen pages after saving their state. getCount fixes the page count at 3, which keeps
     * the positions passed to getItem and getPageTitle within 0 to 2.
     */
    class DemoCollectionPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {

        /**
         * Only indexes 0 to 2 assign fragment; any other index reaches the return with it unset
         * and throws.
         */
        override fun getItem(i: Int): Fragment {

            lateinit var fragment: Fragment

            val bundle = Bundle()
            when (i) {
                0 -> {
                    fragment = KYCList()
                    bundle.putString("tag", "Pending")
                    fragment.arguments = bundle
                }
                1 -> {
                    // Position 1 gets no arguments, unlike the other two pages.
                    fragment = CompletedKYCList()
                }
                2 -> {
                    fragment = KYCList()
                    bundle.putString("tag", "Rejected")
                    fragment.arguments = bundle
                }
            }
            return fragment
        }

        override fun getCount(): Int {
            return 3
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // As in getItem, only positions 0 to 2 assign title, and reading it unset throws
            // UninitializedPropertyAccessException.
            lateinit var title: String
            when (position) {
                0 -> {
                    title = "Pending"
                }
                1 -> {
                    title = "Completed"
                }
                2 -> {
                    title = "Rejected"
                }
            }
            return title
        }
    }

    // Instances of this class are fragments representing a single
    // object in our collection.
    class DemoObjectFragment : Fragment() {
        /**
         * Shows the integer stored under ARG_OBJECT in text1. Without arguments or without that
         * key, the inflated view is returned unchanged.
         */
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(
                R.layout.fragment_collection_object, container, false
            )
            arguments?.takeIf { it.containsKey(ARG_OBJECT) }?.apply {
                rootView.findViewById<TextView>(R.id.text1).text =
                    getInt(ARG_OBJECT).toString()
            }
            return rootView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        }
    }

}
