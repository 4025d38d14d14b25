/*
 * Collects an agent's bank account name, number, IFSC code and account type, checks them, stores
 * them in shared preferences and then moves on to the fourth onboarding step. onCreateView
 * inflates the layout and binds the widgets before it attaches the click, radio and focus
 * listeners. It then fetches the preferences handle. Validation and saving both rely on that setup
 * having run. The radio buttons write accountType, and validations reads it only after confirming
 * that one of them is checked.
 */
package com.developer.fosapp.view.ui.agent

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.developer.fosapp.R
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard
import com.google.android.material.textfield.TextInputEditText

/**
 * The fragment is the click listener for its own next button, so onClick picks its action by the
 * view id.
 */
class OnBoardAgentStepThree : Fragment(), View.OnClickListener {
    lateinit var next: Button
    lateinit var etAccountName: TextInputEditText
    lateinit var etAccountNo: TextInputEditText
    lateinit var etIFSCCode: TextInputEditText
    lateinit var rbSavings: RadioButton
    lateinit var rbCurrent: RadioButton
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays unset until a radio button is checked, so reading it earlier would throw.
     */
    lateinit var accountType: String


    override fun onClick(v: View?) {
        // Only the next button is handled here, and any other id is ignored.
        when (v!!.id) {
            R.id.next -> {
                if (validations()) {
                    loadFragment(OnBoardAgentStepFour())
                }
            }
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_on_board_agent_step_three, container, false)
        init(view)
        initListener()
        setFocusChangeListener()
        // Fetched after binding and listener setup, and both saving and restoring use this handle,
        // so neither works before onCreateView has run.
        sharedPreferences = context!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        return view
    }

    private fun init(view: View) {
        next = view.findViewById(R.id.next)
        etAccountName = view.findViewById(R.id.account_name)
        etAccountNo = view.findViewById(R.id.account_no)
        etIFSCCode = view.findViewById(R.id.ifsc_code)
        rbSavings = view.findViewById(R.id.rb_savings)
        rbCurrent = view.findViewById(R.id.rb_current)

        // Lowercase letters typed here are stored in upper case, so the IFSC validity check sees
        // the capitalised text.
        etIFSCCode.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.setTitle("On Board CSP")
    }

    private fun loadFragment(fragment: Fragment) {
        // Replaces whatever fragment sits in nav_host_fragment and records the swap on the back
        // stack, so Back returns to this step.
        fragmentManager!!.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .addToBackStack("")
                .commit()
    }

    private fun initListener() {
        try {
            next.setOnClickListener(this)
            // Only the button being checked sets the type; the RadioGroup also reports the other
            // one being unchecked, after it.
            rbSavings.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) accountType = "Savings"
            }
            rbCurrent.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) accountType = "Current"
            }

        } catch (e: Exception) {

        }
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, focusing that field and
     * showing an error with the cross icon. For example, an account number of "12345" passes the
     * empty check but fails the length check. Only when every check passes are the values saved
     * and true returned, and any exception also yields false.
     */
    fun validations(): Boolean {
        try {
            val accountName = etAccountName.text.toString().trim();
            val accountNo = etAccountNo.text.toString().trim()
            val ifscCodeValue = etIFSCCode.text.toString().trim()
            if (accountName.length == 0) {
                etAccountName.requestFocus();
                etAccountName.setError("Fill Account Name", resources.getDrawable(R.drawable.ic_cross));
                return false;
            } else if (accountNo.length == 0) {
                etAccountNo.requestFocus();
                etAccountNo.setError("Fill Account Number", resources.getDrawable(R.drawable.ic_cross));
                return false;
            } else if (accountNo.length < 10) {
                etAccountNo.requestFocus();
                etAccountNo.setError("Fill Valid Account No", resources.getDrawable(R.drawable.ic_cross));
                return false;
            } else if (ifscCodeValue.length == 0) {
                etIFSCCode.requestFocus();
                etIFSCCode.setError("Fill IFSC Code", resources.getDrawable(R.drawable.ic_cross));
                return false;
            } else if (!Utils.isIfscCodeValid(ifscCodeValue)) {
                etIFSCCode.requestFocus();
                etIFSCCode.setError("Fill Valid IFSC Code", resources.getDrawable(R.drawable.ic_cross));
                return false;
            } else if (rbSavings.isChecked == false && rbCurrent.isChecked == false) {
                Utils.showToastMessage(activity!!, context!!, "Select Account Type")
                return false
            }
            // Saved before true is returned, so the values are already stored when the next step
            // is shown.
            saveDataToSharedPrefrences(accountName, accountNo, ifscCodeValue, this.accountType)
            return true;

        } catch (e: Exception) {
            return false;
        }
    }

    fun saveDataToSharedPrefrences(accountName: String, accountNo: String, ifscCode: String, accountType: String) {
        try {
            val editor = sharedPreferences.edit();
            editor.putString(Constants.ACCOUNT_NAME, accountName)
            editor.putString(Constants.ACCOUNT_NO, accountNo)
            editor.putString(Constants.IFSC_CODE, ifscCode)
            editor.putString(Constants.ACCOUNT_TYPE, accountType)
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply()
        } catch (e: Exception) {

        }
    }


    /**
     * Fills the three text fields from stored values, using empty text when a key is absent, and
     * leaves the radio buttons unchanged.
     */
    fun retriveDataFromSharedprefrences() {
        etAccountName.setText(sharedPreferences.getString(Constants.ACCOUNT_NAME, ""))
        etAccountNo.setText(sharedPreferences.getString(Constants.ACCOUNT_NO, ""))
        etIFSCCode.setText(sharedPreferences.getString(Constants.IFSC_CODE, ""))

    }


    /**
     * Each of the three text fields hides the keyboard when it loses focus.
     */
    fun setFocusChangeListener() {
        etAccountName.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    Utils.hideKeyboard(v, activity!!)
                }
            }
        })
        etAccountNo.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    Utils.hideKeyboard(v, activity!!)
                }
            }
        })
        etIFSCCode.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    Utils.hideKeyboard(v, activity!!)
                }
            }
        })
    }


}
