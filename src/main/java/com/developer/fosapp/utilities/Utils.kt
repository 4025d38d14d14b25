package com.developer.fosapp.utilities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.developer.fosapp.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Helpers shared by the screens. One progress dialog at a time: create it, then show and hide it.
 */
object Utils {

    /**
     * Only the latest dialog is kept, and creating another drops the reference that hide would
     * need to dismiss the earlier one.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Decoding options for camera photos; setScaling applies Constants.IMAGE_SCALING.
     */
    val options = BitmapFactory.Options()

    /**
     * True when a network is connected; otherwise tells the user so and returns false.
     */
    fun checkInternetConnection(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no network, which counts as not connected.
        val connected = connectivityManager.activeNetworkInfo?.isConnected == true
        if (!connected) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show()
        }
        return connected
    }

    fun createProgressDialog(context: Activity, message: String) {
        // Because the dialog can't be cancelled, Back cannot close it, so every show needs a
        // matching hide.
        progressDialog = ProgressDialog(context).apply {
            setTitle("Please wait")
            setMessage(message)
            setCancelable(false)
        }
    }

    fun createProgressDialog(context: Fragment, message: String) {
        createProgressDialog(context.requireActivity(), message)
    }

    fun showProgressDialog() {
        // Does nothing until createProgressDialog has run.
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    fun showToastMessage(activity: Activity, context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showDialog(fragment: Fragment, context: Context?, message: String?, title: String) {
        AlertDialog.Builder(context ?: fragment.requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun isValidEmailId(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Ten digits starting with 6 to 9.
     */
    fun isValidMobile(mobile: String): Boolean {
        // matches tests the whole string, so 9876543210 passes while 5876543210 and eleven-digit
        // input fail.
        return Regex("[6-9][0-9]{9}").matches(mobile)
    }

    /**
     * Four letters, a zero, then six letters or digits, e.g. SBIN0001234.
     */
    fun isIfscCodeValid(ifscCode: String): Boolean {
        // Only upper case passes, so sbin0001234 fails.
        return Regex("[A-Z]{4}0[A-Z0-9]{6}").matches(ifscCode)
    }

    fun hideKeyboard(view: View, activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Reads the server's dates, "yyyy-MM-dd" with or without a time after it.
     */
    fun parseDate(date: String): Date {
        // Only the leading date is read, so "2024-01-15 10:30:00" gives midnight on 15 Jan 2024;
        // text that doesn't start with a date throws ParseException.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!!
    }

    fun formatDate(date: Date): String {
        // Locale.US keeps month names in English, e.g. 15 Jan 2024.
        return SimpleDateFormat("dd MMM yyyy", Locale.US).format(date)
    }

    fun setScaling() {
        // inSampleSize N decodes 1/N of the width and of the height, so 4 gives a quarter each
        // way.
        options.inSampleSize = Constants.IMAGE_SCALING
    }
}
