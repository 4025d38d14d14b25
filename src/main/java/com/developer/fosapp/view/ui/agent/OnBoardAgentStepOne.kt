/*
 * Runs the first step of onboarding an agent: it collects name, contact, email, mobile, PAN,
 * category and gender, checks them locally, then asks the server to validate the PAN before the
 * next step opens. A tap on next runs validations(), which also saves the accepted values to
 * shared preferences, and then validatePAN() hands the data to OnBoardAgentViewModel and observes
 * its LiveData result. The views and preferences are bound once in init(), which must run before
 * the listeners that use them are attached. The progress dialog shown on the tap is hidden when
 * the response arrives, whether it is null or not.
 */
package com.developer.fosapp.view.ui.agent

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.ValidatePANResponse
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.viewmodel.OnBoardAgentViewModel
import com.google.android.material.textfield.TextInputEditText

/**
 * Fragment that handles its own next-button clicks through the View.OnClickListener it implements.
 */
class OnBoardAgentStepOne : Fragment(), View.OnClickListener {

    lateinit var next: Button
    lateinit var etAgentName: TextInputEditText
    lateinit var etContactName: TextInputEditText
    lateinit var etEmail: TextInputEditText
    lateinit var etMobileNO: TextInputEditText
    lateinit var etPanNo: TextInputEditText
    lateinit var spCategory: AppCompatSpinner
    lateinit var tvValidatePAN: TextView
    lateinit var gender: RadioGroup
    lateinit var rbMale: RadioButton
    lateinit var rbFemale: RadioButton
    lateinit var onBoardAgentViewModel: OnBoardAgentViewModel
    /**
     * Assigned in init() from the FOS_PREFS file; it holds both the login username read at
     * validation and the form values written by saveDataToSharedPrefrences.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var panNo: String
    /**
     * Set only by the radio button listeners, so it is uninitialized until one button is checked;
     * validations() reads it only after confirming that one is checked.
     */
    lateinit var genderType: String


    override fun onClick(v: View?) {

        // Only the next button is registered with this listener, so that is the only id handled.
        when (v!!.id) {
            R.id.next -> {
                if (validations()) {
                    // If the connectivity check fails, this method shows no dialog and starts no
                    // request itself.
                    if (Utils.checkInternetConnection(context!!)) {
                        // The dialog is shown here and hidden inside validatePAN's observer once a
                        // response (or null) arrives.
                        Utils.createProgressDialog(context = this, message = "Validating Agent")
                        Utils.showProgressDialog()
                        // The email and mobile fields are bound to the layout ids account_no and
                        // ifsc_code in init.
                        var panNumber = etPanNo.text.toString()
                        var email = etEmail.text.toString()
                        var mobile = etMobileNO.text.toString()
                        validatePAN(panNumber, email, mobile)
                    }
                }
            }
        }
    }
    /**
     * init must run first because initListener and setFocusChangeListener read lateinit views,
     * which throw UninitializedPropertyAccessException if accessed before assignment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_on_board_agent_step_one, container, false)
        init(view)
        initListener()
        setFocusChangeListener()
        return view
    }

    private fun init(view: View) {
        next = view.findViewById(R.id.next)
        etPanNo = view.findViewById(R.id.pan_number)
        etEmail = view.findViewById(R.id.account_no)
        etAgentName = view.findViewById(R.id.account_name)
        etContactName = view.findViewById(R.id.contact_name)
        etMobileNO = view.findViewById(R.id.ifsc_code)
        spCategory = view.findViewById(R.id.select_category)
        gender = view.findViewById(R.id.radioGroup)
        rbMale = view.findViewById(R.id.rb_savings)
        rbFemale = view.findViewById(R.id.rb_current)
        // AllCaps upper-cases letters as they are typed, so entering "abcde" stores "ABCDE" before
        // validation and saving.
        etPanNo.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        sharedPreferences = context!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "On Board CSP"
    }
    private fun loadFragment(fragment: Fragment) {
// load fragment
        val transaction = fragmentManager!!.beginTransaction()
        // Adding the transaction to the back stack means pressing back returns the user to this
        // step.
        transaction.replace(R.id.nav_host_fragment, fragment).addToBackStack("").commit()
    }

    private fun initListener() {
        next.setOnClickListener(this)
        // only the button being checked sets the gender; the RadioGroup also reports the other one being unchecked
        rbMale.setOnCheckedChangeListener { compoundButton, b ->
            if (b) genderType="Male";
        }
        rbFemale.setOnCheckedChangeListener { compoundButton, b ->
            if (b) genderType="Female";
        }
    }

    fun panOnFocusChange() {
        etPanNo.setOnFocusChangeListener { view, hasFocus ->

        }
    }

    fun panTextWatcher() {
        etPanNo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })

    }

    /**
     * Each call fetches the fragment-scoped ViewModel, starts the request through initValidatePAN,
     * then observes callApiValidatePAN with this fragment as lifecycle owner.
     */
    fun validatePAN(panNO: String, email: String, mobile: String) {
        // Falls back to an empty username when none was saved at login.
        var username = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
        onBoardAgentViewModel = ViewModelProviders.of(this).get(OnBoardAgentViewModel::class.java)
        onBoardAgentViewModel.initValidatePAN(panNO, email, mobile, username!!)
        onBoardAgentViewModel.callApiValidatePAN!!.observe(this,
                Observer<ValidatePANResponse> { validatePANResponse ->

                    if (validatePANResponse != null) {
                        Utils.hideProgressDialog()
                        try {
                            // Only the exact status "SUCX001" moves on to step two; the listed
                            // error statuses show the server message in a dialog, and any other
                            // status produces no message from this block.
                            if (validatePANResponse.status.equals("SUCX001"))
                            {
                                loadFragment(OnBoardAgentStepTwo());
                                Utils.showToastMessage(activity!!,context!!,validatePANResponse.message)
                            }
                            else if (validatePANResponse.status.equals("409")) {

                                Utils.showDialog(this, context, validatePANResponse.message, "")
                            }
                            else if (validatePANResponse.status.equals("412")) {

                                Utils.showDialog(this, context, validatePANResponse.message, "")
                            }
                            else if (validatePANResponse.status.equals("440")) {

                                Utils.showDialog(this, context, validatePANResponse.message, "")
                            }
                        } catch (e: Exception) {
                            Utils.showDialog(this, context, validatePANResponse.message, "")
                        }


                    } else {
                        Utils.showDialog(this, context, Constants.UNABLE_TO_CALL_API, "")
                        Utils.hideProgressDialog()
                    }

                })
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, focusing that field and
     * marking an error. For example, with the agent name filled but the contact name blank, the
     * contact field gets "Fill Contact Name", the method returns false, and later fields are not
     * checked.
     */
    fun validations(): Boolean {
        try {
            var agentName: String = etAgentName.text.toString().trim()
            var contactName: String = etContactName.text.toString().trim()
            var emailId: String = etEmail.text.toString().trim()
            var mobileNO: String = etMobileNO.text.toString().trim()
            var panNo: String = etPanNo.text.toString().trim()


            if (agentName.isEmpty()) {
                etAgentName.requestFocus()
                etAgentName.setError("Fill CSP Name", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (contactName.isEmpty()) {
                etContactName.requestFocus()
                etContactName.setError("Fill Contact Name", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (emailId.isEmpty()) {
                etEmail.requestFocus()
                etEmail.setError("Fill Email Id", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (!Utils.isValidEmailId(emailId.trim())) {
                etEmail.requestFocus()
                etEmail.setError("Fill Valid Email Address", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (mobileNO.isEmpty()) {
                etMobileNO.requestFocus()
                etMobileNO.setError("Fill Mobile No", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (!Utils.isValidMobile(mobileNO)) {
                etMobileNO.requestFocus()
                etMobileNO.setError("Fill Valid Mobile No", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (panNo.isEmpty()) {
                etPanNo.requestFocus()
                etPanNo.setError("Fill PAN No", resources.getDrawable(R.drawable.ic_cross))
                return false
            } else if (spCategory.selectedItem.toString().equals("select category", true)) {
                Utils.showToastMessage(activity!!, context!!, "Select Category")
                return false
            } else if (!rbMale.isChecked &&!rbFemale.isChecked) {
                Utils.showToastMessage(activity!!, context!!, "Select Gender")
                return false
            } else {
                var category: String = spCategory.selectedItem.toString()
                saveDataToSharedPrefrences(agentName, contactName, emailId, mobileNO, panNo, category,genderType)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * later reads in the same process see the new values.
     */
    fun saveDataToSharedPrefrences(agentName: String, contactName: String, emailId: String, mobileNO: String, panNo: String, category: String,gender: String) {
        var editor = sharedPreferences.edit()
        editor.putString(Constants.AGENT_NAME, agentName)
        editor.putString(Constants.CONTACT_NAME, contactName)
        editor.putString(Constants.EMAIL_ID, emailId)
        editor.putString(Constants.MOBILE_NO, mobileNO)
        editor.putString(Constants.PAN_NUMBER, panNo)
        editor.putString(Constants.CATEGORY, category)
        editor.putString(Constants.GENDER, gender)
        editor.apply()

    }

    /**
     * Restores four of the saved fields; contact name, category and gender are not put back.
     */
    fun retriveDataFromSharedprefrences() {
        etAgentName.setText(sharedPreferences.getString(Constants.AGENT_NAME, ""))
        etEmail.setText(sharedPreferences.getString(Constants.EMAIL_ID, ""))
        etMobileNO.setText(sharedPreferences.getString(Constants.MOBILE_NO, ""))
        etPanNo.setText(sharedPreferences.getString(Constants.PAN_NUMBER, ""))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Each of the five text fields hides the soft keyboard when it loses focus; gaining focus does
     * nothing.
     */
    fun setFocusChangeListener() {

        etAgentName.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b) {
                Utils.hideKeyboard(view!!, activity!!)
            }
        }
        etContactName.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b) {
                Utils.hideKeyboard(view!!, activity!!)
            }
        }
        etEmail.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b) {
                Utils.hideKeyboard(view!!, activity!!)
            }
        }
        etMobileNO.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b) {
                Utils.hideKeyboard(view!!, activity!!)
            }
        }
        etPanNo.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b) {
                Utils.hideKeyboard(view!!, activity!!)
            }
        }
    }
}
