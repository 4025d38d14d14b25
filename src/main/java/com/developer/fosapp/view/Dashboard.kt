/*
 * Hosts the main screen after login: a drawer whose expandable list swaps fragments into
 * nav_host_fragment, plus a logout flow and a double-back exit. onCreate starts the session timer,
 * fills the drawer header from the FOS_PREFS preferences, builds the menu data, then wires the
 * group-click handler that routes each position to a fragment or to the logout dialog. Fragment
 * swaps go through loadFragment, which keeps the back stack to at most the latest screen, so
 * onBackPressed either pops that one entry or falls through to exitByDoubleClick. Logout shows a
 * confirmation dialog, then observes DashboardViewModel's LiveData and acts on the returned status
 * code.
 */
package com.developer.fosapp.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import com.developer.fosapp.FOSApplication
import com.developer.fosapp.R
import com.developer.fosapp.adapters.ExpandableListAdapter
import com.developer.fosapp.model.response_model.LogoutResponse
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.ui.agent.AgentList
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepOne
import com.developer.fosapp.view.ui.home.HomeFragment
import com.developer.fosapp.view.ui.kyc.KYCTab
import com.developer.fosapp.view.ui.my_profile.MyProfile
import com.developer.fosapp.viewmodel.DashboardViewModel
import com.google.android.material.navigation.NavigationView

class Dashboard : AppCompatActivity(), View.OnClickListener {
    private lateinit var appBarConfiguration: AppBarConfiguration
    var listDataHeader: List<String>? = null
    var expandableList: ExpandableListView? = null
    var listDataChild: HashMap<String, List<String>>? = null
    var mMenuAdapter: ExpandableListAdapter? = null
    lateinit var dashboardViewModel: DashboardViewModel
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard2)
        // The session ends 11 minutes after the dashboard opens.
        FOSApplication.initTimer(this)
        FOSApplication.countDownTimer.start()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        setSupportActionBar(toolbar)

        // These preferences are read again in callLogout for the username and are cleared there on
        // a successful logout.
        sharedPreferences = getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        expandableList = findViewById(R.id.navigationmenu)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val headerView = navigationView.getHeaderView(0)

        val name = headerView.findViewById<TextView>(R.id.name)
        val email = headerView.findViewById<TextView>(R.id.email)
        val mobileNo = headerView.findViewById<TextView>(R.id.phone)
        val version = findViewById<TextView>(R.id.version)

        val pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0)
        val versionName = pInfo.versionName
        // The installed versionName is handed to VersionChecker, which runs in the background
        // while the rest of the screen is set up.
        VersionChecker(this, versionName).execute()


        // Missing preference values fall back to empty strings, so a user with first name "A" and
        // last name "B" shows "A B", and a user with neither shows a single space.
        name.setText(
            "" + sharedPreferences.getString(
                Constants.LOGIN_FIRST_NAME, ""
            ) + " " + sharedPreferences.getString(
                Constants.LOGIN_LAST_NAME, ""
            )
        )
        email.setText(sharedPreferences.getString(Constants.LOGIN_USERNAME, ""))
        mobileNo.setText(sharedPreferences.getString(Constants.LOGIN_MOBILE_NO, ""))
        setupDrawerContent(navigationView)

        prepareListData()
        mMenuAdapter =
            ExpandableListAdapter(this, listDataHeader, listDataChild, expandableList)
        expandableList!!.setAdapter(mMenuAdapter)

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navController = findNavController(R.id.nav_host_fragment)
        appBarConfiguration = AppBarConfiguration(navController.graph, drawerLayout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.setDrawerListener(toggle)
        toggle.syncState()
        // Positions match the header order built in prepareListData, so reordering those strings
        // means reordering these branches too. Returning false leaves the click unconsumed, so
        // ExpandableListView's own group handling still runs after this handler.
        expandableList!!.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
            Log.d("onGroupClick:", "worked")
            parent.smoothScrollToPosition(groupPosition)
            //Here we have the Index of the Parent Items i.e. groupPosition
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition) //Using this It will Expand and Collapse the List
            } else {
                parent.expandGroup(groupPosition)
            }
            when(groupPosition){
                0 -> loadFragment(HomeFragment(), groupPosition)
                1 -> loadFragment(KYCTab(), groupPosition)
                2 -> loadFragment(AgentList(), groupPosition)
                3 -> loadFragment(OnBoardAgentStepOne(), groupPosition)
                4 -> showLogoutDialog()
            }
            drawerLayout.closeDrawers()
            false
        })

        // The first HomeFragment is added without addToBackStack, so pressing back on it finds an
        // empty stack and goes to the double-back exit.
        val fragment: Fragment = HomeFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment).commit()
    }

    private fun showLogoutDialog() {
        val builder =
            AlertDialog.Builder(this)
        builder.setMessage(R.string.logout_message)
        builder.setTitle(R.string.logout_title)
        // Logout is only attempted when the connectivity check passes. Otherwise the dialog closes
        // and the user stays signed in.
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            if (Utils.checkInternetConnection(builder.context)) {
                callLogout()
            }
        }
        // An empty listener, so the button just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }

        val alert: AlertDialog = builder.create()
        alert.show()
    }

    /**
     * Shows a progress dialog, then sends the stored username to the view model and waits on its
     * callApi LiveData. Status "440" hands off to the application's session-expired handling.
     * Status "100" wipes every saved preference, opens Login and finishes this activity, so back
     * cannot return here. Any other status only hides the progress dialog. A null response shows
     * the generic API failure toast.
     */
    internal fun callLogout() {
        Utils.createProgressDialog(this, "Logout")
        Utils.showProgressDialog()
        val username = sharedPreferences.getString(
            Constants.LOGIN_USERNAME,
            ""
        )
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        dashboardViewModel.init(username!!)
        val callApi = dashboardViewModel.callApi
        callApi!!
            .observe(this, object : Observer<LogoutResponse> {
                override fun onChanged(response: LogoutResponse?) {
                    if (response != null) {
                        Utils.hideProgressDialog()
                        try {
                            if (response.status.equals("440", ignoreCase = true)) {
                                FOSApplication.onSessionExpired(this@Dashboard)
                            } else if (response.status.equals("100", ignoreCase = true)) {
                                sharedPreferences.edit().clear().apply()
                                val intent = Intent(this@Dashboard, Login::class.java)
                                startActivity(intent)
                                finish()
                            }
                        } catch (ex: Exception) {
                            Utils.showToastMessage(
                                this@Dashboard,
                                applicationContext,
                                response.message
                            )
                            Utils.hideProgressDialog()
                        }
                    } else {
                        Utils.showToastMessage(
                            this@Dashboard,
                            applicationContext,
                            Constants.UNABLE_TO_CALL_API
                        )
                        Utils.hideProgressDialog()
                    }
                }
            })
    }

    /**
     * Clears every back stack entry before pushing the new fragment, so the stack holds at most
     * this one screen. For example, Home then KYC then CSP leaves only CSP on the stack, and one
     * back press returns to the initial Home. Any exception from the transaction is swallowed, and
     * the index argument is not read.
     */
    private fun loadFragment(fragment: Fragment, i: Int) {
        try {
            supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            ); supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment).addToBackStack("")
            .commit()
        } catch (ex: Exception) {
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.dashboard, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * Builds the drawer's five group titles in click-handler order and maps each title to the same
     * shared heading2 list, which stays empty, so no group shows children. The child list built
     * here is never attached to the map. Any exception is swallowed, leaving whatever data was
     * added before it.
     */
    private fun prepareListData() {
        try {
            listDataHeader =
                ArrayList<String>()
            listDataChild =
                HashMap(
                )

            (listDataHeader as ArrayList<String>).add("Home")
            (listDataHeader as ArrayList<String>).add("KYC")
            (listDataHeader as ArrayList<String>).add("CSP")
            (listDataHeader as ArrayList<String>).add("On Board CSP")
            (listDataHeader as ArrayList<String>).add("Logout")


            // Adding child data
            val heading2: MutableList<String> =
                ArrayList()

             val child: MutableList<String> =
                 ArrayList()
            child.add("Change Password")
            child.add("Others")

            // Header, Child data
            listDataChild!![listDataHeader!![0]] = heading2
            listDataChild!![listDataHeader!![1]] = heading2
            listDataChild!![listDataHeader!![2]] = heading2
            listDataChild!![listDataHeader!![3]] = heading2
            listDataChild!![listDataHeader!![4]] = heading2
            listDataChild!![listDataHeader!![5]] = heading2
        } catch (ex: Exception) {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The settings item opens MyProfile through loadFragment, so it replaces the current
            // screen and resets the back stack like a drawer pick.
            R.id.action_settings -> {
                loadFragment(MyProfile(), 0)
                return true
            }

            // The toolbar home button opens the drawer from the start edge.
            android.R.id.home -> {
                mDrawerLayout.openDrawer(GravityCompat.START)
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Marks the tapped NavigationView item as checked and closes the drawer. Returning true keeps
     * the item shown as selected. No navigation happens here, because screen changes come from the
     * expandable list.
     */
    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener { menuItem ->
            menuItem.isChecked = true
            mDrawerLayout.closeDrawers()
            true
        }
    }
    /**
     * Set by the first back press on an empty stack and cleared again 2000 ms later.
     */
    private var doubleBackToExitPressedOnce : Boolean = false

    /**
     * With a fragment on the back stack, back pops it right away instead of closing the activity.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        } else {
            exitByDoubleClick();
        }
    }
    /**
     * The first press shows a toast and arms the flag. A second press within 2000 ms finishes
     * through the default back handling. After 2000 ms the posted reset clears the flag, so the
     * next press only shows the toast again.
     */
    fun exitByDoubleClick() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true

        Utils.showToastMessage(this, applicationContext, "Please click BACK again to exit")

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }
    /**
     * This listener is empty, so clicks routed to the activity do nothing.
     */
    override fun onClick(v: View?) {
    }
}
