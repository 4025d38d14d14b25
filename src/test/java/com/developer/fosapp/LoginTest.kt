/*
 * Checks the Login screen: a good login that stores the user and opens the Dashboard, server
 * refusals and unreachable calls that leave the screen usable, client-side field checks, the
 * show-password box, the forgot-password link and the session-expired message. setUp only resets
 * TestApp, so each test launches Login itself or logs in through TestApp.login. tryLogin types
 * both fields and presses the login button.
 */
package com.developer.fosapp

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = TestApp.reset()

    /**
     * Both fields are set on every attempt, so an empty string clears what the previous attempt
     * left.
     */
    private fun tryLogin(login: Login, email: String, password: String) {
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.button).performClick()
    }

    @Test
    fun goodLoginSavesTheUserAndOpensDashboard() {
        val dashboard = TestApp.login("ravi.kumar@fos.example", "Ravi@123")
        // Preferences hold the email and the user ID "1" for this account, and the backend keeps
        // exactly one session, keyed by the email.
        assertEquals("ravi.kumar@fos.example", TestApp.prefs().getString(Constants.LOGIN_USERNAME, null))
        assertEquals("1", TestApp.prefs().getString(Constants.LOGIN_USER_ID, null))
        assertEquals("Ravi Kumar", dashboard.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(setOf("ravi.kumar@fos.example"), TestApp.backend.state().getAsJsonObject("sessions").keySet())
    }

    @Test
    fun refusalsShowTheServerMessageAndLeaveTheScreenUsable() {
        val login = TestApp.launch() as Login
        // After each refusal the progress dialog must be closed, and the same Login instance must
        // still accept a good login, which finishes it.
        tryLogin(login, "ravi.kumar@fos.example", "Wrong@123")
        TestApp.waitFor { TestApp.latestToast() == "Invalid email or password" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        tryLogin(login, "nobody@fos.example", "Ravi@123")
        TestApp.waitFor { TestApp.latestToast() == "User is not registered" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        tryLogin(login, "ravi.kumar@fos.example", "Ravi@123")
        TestApp.waitFor { login.isFinishing }
    }

    @Test
    fun aLoginThatDoesNotReachTheServerSaysSo() {
        val login = TestApp.launch() as Login
        // With the backend set unreachable for "taac", the login call fails; the toast is
        // UNABLE_TO_CALL_API and Login stays open.
        TestApp.backend.setUnreachable("taac")
        tryLogin(login, "ravi.kumar@fos.example", "Ravi@123")
        TestApp.waitFor { TestApp.latestToast() == Constants.UNABLE_TO_CALL_API }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(login.isFinishing)
    }

    @Test
    fun fieldChecksRunInOrderAndSendNothing() {
        val login = TestApp.launch() as Login
        val email = login.findViewById<EditText>(R.id.email)
        val password = login.findViewById<EditText>(R.id.password)
        // The checks run in order: empty email, email format, then empty password, each stopping
        // at the first failure. getLatestDialog stays null because no progress dialog is ever
        // created.
        tryLogin(login, "", "")
        assertEquals("Enter Email ID", email.error)
        tryLogin(login, "ravi.kumar", "")
        assertEquals("Please enter valid email address", email.error)
        tryLogin(login, "ravi.kumar@fos.example", "")
        assertEquals("Enter Password", password.error)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun showPasswordExpiredMessageAndForgotPassword() {
        val login = TestApp.launch() as Login
        val password = login.findViewById<EditText>(R.id.password)
        val showPassword = login.findViewById<CheckBox>(R.id.checkBox)
        // Checking the box shows the password as plain text; unchecking restores the masked class
        // and variation combined.
        showPassword.isChecked = true
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType)
        showPassword.isChecked = false
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)

        // The forgot-password text fires an ACTION_VIEW intent through the application.
        login.findViewById<View>(R.id.textView55).performClick()
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://admin.payments.example/forgot-password", view.dataString)

        // A Login started with Constants.MESSAGE in its extras shows that text in textView12 and
        // makes it visible.
        val expired = Robolectric.buildActivity(Login::class.java,
            Intent(login, Login::class.java).putExtra(Constants.MESSAGE, Constants.SESSION_EXPIRED)).setup().get()
        val message = expired.findViewById<TextView>(R.id.textView12)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(Constants.SESSION_EXPIRED, message.text.toString())
    }
}
