/*
 * Shows the splash layout, then after two seconds opens Dashboard if the private FOS preferences
 * hold a login user id, or Login otherwise.
 */
package com.developer.fosapp.view

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.developer.fosapp.R
import com.developer.fosapp.utilities.Constants

class Splash : AppCompatActivity() {
    lateinit var sharedPreferences: SharedPreferences
    private val handler = Handler()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        sharedPreferences = getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)

        // The key is checked when the delay ends, not at creation, and only its presence counts,
        // not its value.
        handler.postDelayed(Runnable {
            if (sharedPreferences.contains(Constants.LOGIN_USER_ID)) {
                goToDashboard()
            } else {
                goToLogin()
            }
        }, 2000)


    }

    /**
     * Leaving during the delay drops the pending route, so no screen opens after the user left.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun goToDashboard() {
        startActivity(Intent (this, Dashboard::class.java))
        // finish takes the splash off the back stack, so Back from the next screen does not return
        // here; goToLogin does the same.
        finish()
    }

    private fun goToLogin() {
        startActivity(Intent (this, Login::class.java))
        finish()
    }
}
