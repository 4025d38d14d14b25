/*
 * Holds app-wide session state: a shared-preferences handle and an 11-minute countdown. When the
 * countdown ends, it wipes the stored preferences and sends the given activity to Login with a
 * session-expired message. initTimer builds that timer. onSessionExpired runs the same logout at
 * once. Both reassign the shared sharedPreferences field.
 */
package com.developer.fosapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.CountDownTimer

import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Login

class FOSApplication : Application() {

    companion object {

        lateinit var sharedPreferences: SharedPreferences
        /**
         * This is lateinit, so touching it before initTimer has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var countDownTimer: CountDownTimer


        /**
         * Rebuilds the timer and reloads prefs but never starts it; callers must call start() on
         * countDownTimer. Calling this again cancels the old timer first.
         */
        fun initTimer(activity: Activity) {
            if (this::countDownTimer.isInitialized) {
                countDownTimer.cancel()
            }

            sharedPreferences =
                activity.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)

            // Session timeout: 11 minutes, ticking once per second
            countDownTimer = object : CountDownTimer(
                660000L,
                1000L
            ) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Clearing removes every stored value, including the Constants.LOGIN_USERNAME
                    // entry that AgentListAdapter reads.
                    sharedPreferences.edit().clear().apply()
                    val intent = Intent(activity, Login::class.java)
                    intent.putExtra(Constants.MESSAGE, Constants.SESSION_EXPIRED)
                    activity.startActivity(intent)
                    activity.finish()

                }

            }
        }


        /**
         * Logs out at once, the same way onFinish does, without needing a built timer.
         */
        fun onSessionExpired(activity: Activity) {

            sharedPreferences =
                activity.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
            sharedPreferences.edit().clear().apply()
            val intent = Intent(activity, Login::class.java)
            intent.putExtra(Constants.MESSAGE, Constants.SESSION_EXPIRED)
            activity.startActivity(intent)
            activity.finish()
        }


    }


}
