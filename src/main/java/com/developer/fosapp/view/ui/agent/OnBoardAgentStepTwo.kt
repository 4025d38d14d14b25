/*
 * On creation the screen binds its fields and reads the saved login username. When online, it
 * loads the state list through OnBoardAgentViewModel, and each state chosen loads that state's
 * cities into the second spinner. Next runs validations, which on success writes the entries to
 * shared preferences and moves on to step three. A reply with status 440 hands over to
 * FOSApplication.onSessionExpired instead of filling a spinner.
 */
package com.developer.fosapp.view.ui.agent

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.developer.fosapp.FOSApplication
import com.developer.fosapp.R
import com.developer.fosapp.adapters.StateAdapter
import com.developer.fosapp.model.response_model.CityListResponse
import com.developer.fosapp.model.response_model.StateListResponse
import com.developer.fosapp.model.response_model.StateModel
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.viewmodel.OnBoardAgentViewModel
import com.google.android.material.textfield.TextInputEditText

/**
 * Second step of On Board CSP: address, pincode, state and city, vintage and annual revenue.
 */
class OnBoardAgentStepTwo : Fragment(), View.OnClickListener {

    lateinit var next: Button
    lateinit var etAddress: TextInputEditText
    lateinit var etPincode: TextInputEditText
    lateinit var etVintage: TextInputEditText
    lateinit var etAnnualRevenue: TextInputEditText
    lateinit var spState: AppCompatSpinner
    lateinit var spCity: AppCompatSpinner
    lateinit var onBoardAgentViewModel: OnBoardAgentViewModel
    lateinit var sharedPreferences: SharedPreferences
    lateinit var username: String

    override fun onClick(v: View?) {
        // The Next button is the only view wired to this listener, so v is its click source.
        when (v!!.id) {
            R.id.next -> {
                // Step three opens only after validations has saved this step's fields.
                if (validations()) {
                    loadFragment(OnBoardAgentStepThree())
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_on_board_agent_step_two, container, false)
        init(view)
        next.setOnClickListener(this)
        // When offline, the state request is skipped and both spinners stay empty, so validations
        // stops at Select State; getStates is called nowhere else.
        if (Utils.checkInternetConnection(context!!)) {
            getStates()
        }
        return view
    }

    private fun init(view: View) {
        next = view.findViewById(R.id.next)
        etAddress = view.findViewById(R.id.address)
        etPincode = view.findViewById(R.id.pincode)
        etVintage = view.findViewById(R.id.vintage)
        etAnnualRevenue = view.findViewById(R.id.annual_revenue)
        spState = view.findViewById(R.id.spinner_state)
        spCity = view.findViewById(R.id.spinner_city)
        // The same preferences file holds the login username and, after validations, this step's
        // answers.
        sharedPreferences = context!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        // An empty username is used when none was saved.
        username = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "On Board CSP"
    }

    private fun loadFragment(fragment: Fragment) {
        // The fragment is replaced rather than added and pushed onto the back stack, so Back
        // returns to this step.
        fragmentManager!!.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack("")
            .commit()
    }

    /**
     * Fills the state spinner; choosing a state asks for its cities.
     */
    private fun getStates() {
        // The ViewModel is scoped to this fragment, so it outlives a rotation of the screen.
        onBoardAgentViewModel = ViewModelProviders.of(this).get(OnBoardAgentViewModel::class.java)
        onBoardAgentViewModel.init(username)
        onBoardAgentViewModel.callApi!!.observe(this, Observer<StateListResponse> {
            if (isSessionExpired(it?.status)) return@Observer
            // A null reply or missing articles gives an empty adapter, so selectedItem stays null
            // and validations asks for a state.
            spState.adapter = StateAdapter(it?.articles ?: emptyList(), context!!)
        })
        // Setting an adapter makes the spinner select its first row, which fires onItemSelected,
        // so the first state's cities load without a tap.
        spState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The city request uses the row id that StateAdapter reports for the chosen
                // position.
                getCities(id.toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun getCities(stateId: String) {
        // Runs on every state change: it sends a new city request and observes its result, and a
        // later reply replaces the city adapter.
        onBoardAgentViewModel.initCity(stateId, username)
        onBoardAgentViewModel.callApiCity!!.observe(this, Observer<CityListResponse> {
            if (isSessionExpired(it?.status)) return@Observer
            // Cities come back as StateModel entries too, so the same adapter class serves them.
            spCity.adapter = StateAdapter(it?.articles ?: emptyList(), context!!)
        })
    }

    private fun isSessionExpired(status: String?): Boolean {
        // Matches the text 440 in any letter case; a null status compares false, and the reply is
        // then handled normally.
        if (status.equals("440", true)) {
            FOSApplication.onSessionExpired(activity!!)
            return true
        }
        return false
    }

    /**
     * Checks the fields top to bottom and stops at the first one missing; saves them all for step
     * four when every one is filled.
     */
    fun validations(): Boolean {
        // Each value is trimmed, so a field of only spaces counts as empty.
        val address = etAddress.text.toString().trim()
        val pincode = etPincode.text.toString().trim()
        val vintage = etVintage.text.toString().trim()
        val annualRevenue = etAnnualRevenue.text.toString().trim()
        if (address.isEmpty()) {
            etAddress.requestFocus()
            etAddress.setError("Fill Address", resources.getDrawable(R.drawable.ic_cross))
            return false
        } else if (pincode.isEmpty()) {
            etPincode.requestFocus()
            etPincode.setError("Fill Pincode", resources.getDrawable(R.drawable.ic_cross))
            return false
        } else if (spState.selectedItem == null) {
            Utils.showToastMessage(activity!!, context!!, "Select State")
            return false
        } else if (spCity.selectedItem == null) {
            Utils.showToastMessage(activity!!, context!!, "Select City")
            return false
        } else if (vintage.isEmpty()) {
            etVintage.requestFocus()
            etVintage.setError("Fill Vintage", resources.getDrawable(R.drawable.ic_cross))
            return false
        } else if (annualRevenue.isEmpty()) {
            etAnnualRevenue.requestFocus()
            etAnnualRevenue.setError("Fill Annual Revenue", resources.getDrawable(R.drawable.ic_cross))
            return false
        }
        // Reached only when all six checks pass. State and city are saved by their catValue text,
        // not by their ids.
        val editor = sharedPreferences.edit()
        editor.putString(Constants.ADDRESS, address)
        editor.putString(Constants.PINCODE, pincode)
        // The casts assume StateAdapter hands back StateModel items, since it is built from them.
        editor.putString(Constants.STATE, (spState.selectedItem as StateModel).catValue)
        editor.putString(Constants.CITY, (spCity.selectedItem as StateModel).catValue)
        editor.putString(Constants.VINTAGE, vintage)
        editor.putString(Constants.ANNUAL_REVENUE, annualRevenue)
        // apply writes to disk in the background, but the values can be read from this preferences
        // object at once.
        editor.apply()
        return true
    }
}
