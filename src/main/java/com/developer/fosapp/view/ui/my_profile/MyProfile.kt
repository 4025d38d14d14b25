/*
 * Displays profile values from the app's private shared preferences in five disabled text fields.
 * onCreateView inflates the layout and binds the fields in init, then onViewCreated fills them
 * through setData. init must run first, or the lateinit fields throw when read. A click on button5
 * only shows a "clicked" toast.
 */
package com.developer.fosapp.view.ui.my_profile

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.developer.fosapp.R
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard

class MyProfile : Fragment(), View.OnClickListener {

    lateinit var sharedPreferences: SharedPreferences

    lateinit var name: EditText
    lateinit var email: EditText
    lateinit var dob: EditText
    lateinit var mobile: EditText
    lateinit var address: EditText

    override fun onClick(v: View?) {
        // v!! throws on a null view, and ids other than button5 do nothing.
        when (v!!.id) {
            R.id.button5 -> updateProfile()
        }
    }

    private fun updateProfile() {
        Toast.makeText(context, "clicked", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_my_profile, container, false)
        init(root)
        initListener()
        return root
    }

    private fun init(root: View) {

        // This reads through the activity, so the fragment must be attached, or activity!! throws.
        sharedPreferences =
            activity!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        name = root.findViewById(R.id.editText8)
        email = root.findViewById(R.id.editText9)
        dob = root.findViewById(R.id.editText10)
        mobile = root.findViewById(R.id.editText11)
        address = root.findViewById(R.id.editText12)

        // The fields are disabled so the stored values are shown read-only.
        name.isEnabled = false
        email.isEnabled = false
        dob.isEnabled = false
        mobile.isEnabled = false
        address.isEnabled = false

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.title = "My Profile"
        setData()

    }


    override fun onResume() {
        super.onResume()

    }

    fun setInputsEditableFalse() {

    }

    fun setEditButton() {

    }

    fun setData() {
        // Any exception in this block, for example from parsing the date, stops it at that step.
        // The later fields stay empty and no error is shown.
        try {

            // Joins first and last name with a space; stored "A" and "B" give "A B". If both are
            // missing, the field shows a single space.
            name.setText(
                sharedPreferences.getString(
                    Constants.LOGIN_FIRST_NAME,
                    ""
                ) + " " + sharedPreferences.getString(Constants.LOGIN_LAST_NAME, "")
            )
            email.setText(sharedPreferences.getString(Constants.LOGIN_USERNAME, ""))

            // A missing date of birth becomes an empty string before it reaches Utils.parseDate.
            var date = sharedPreferences.getString(Constants.LOGIN_DOB, "")!!
            dob.setText(Utils.formatDate(Utils.parseDate(date)))

            mobile.setText(sharedPreferences.getString(Constants.LOGIN_MOBILE_NO, ""))
            address.setText(sharedPreferences.getString(Constants.LOGIN_ADDRESS, ""))

        } catch (e: Exception) {

        }
    }

    private fun initListener() {

    }

}
