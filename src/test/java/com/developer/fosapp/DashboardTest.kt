/*
 * Drives a logged-in Dashboard through its navigation drawer, options menu, back key, idle timer
 * and logout, checking the screen shown, the action bar title, and what is left in preferences and
 * in the backend state. Every test starts from setUp, which resets TestApp and logs in, so each
 * one runs against a freshly opened Dashboard. The helpers title and confirmLogout read the action
 * bar and drive the confirmation dialog that drawer entry 4 raises. Timing checks advance the main
 * looper with Robolectric's idleFor instead of waiting in real time, so minutes and seconds pass
 * instantly.
 */
package com.developer.fosapp

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.Login
import com.developer.fosapp.view.ui.agent.AgentList
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepOne
import com.developer.fosapp.view.ui.home.HomeFragment
import com.developer.fosapp.view.ui.kyc.KYCTab
import com.developer.fosapp.view.ui.mis_report.MISReport
import com.developer.fosapp.view.ui.my_profile.MyProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private lateinit var dashboard: Dashboard

    @Before
    fun setUp() {
        // Reset runs before login so that each test's session starts from the state TestApp.reset
        // gives, whatever an earlier test left behind.
        TestApp.reset()
        dashboard = TestApp.login("ravi.kumar@fos.example", "Ravi@123")
    }

    /**
     * The !! assumes the Dashboard has an action bar; every call comes after a screen change, so
     * the title read belongs to the fragment shown at that moment.
     */
    private fun title() = dashboard.supportActionBar!!.title.toString()

    private fun confirmLogout(ok: Boolean) {
        // In these tests drawer entry 4 is logout; it raises a confirmation dialog instead of
        // logging out at once, and ok chooses the positive or negative button.
        TestApp.openDrawerEntry(dashboard, 4)
        val dialog = TestApp.shownDialog() as AlertDialog
        assertEquals("Are you sure you want to logout?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(if (ok) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
    }

    /**
     * Drawer entries 0 to 3 map to Home, KYC Details, CSP List and On Board CSP; returning to
     * entry 0 at the end shows that Home can be reopened after other screens.
     */
    @Test
    fun drawerShowsTheUserAndOpensEachScreen() {
        assertEquals("ravi.kumar@fos.example", dashboard.findViewById<TextView>(R.id.email).text.toString())
        assertEquals("9876543210", dashboard.findViewById<TextView>(R.id.phone).text.toString())
        assertTrue(TestApp.screen(dashboard) is HomeFragment)
        assertEquals("Home", title())
        TestApp.openDrawerEntry(dashboard, 1)
        assertTrue(TestApp.screen(dashboard) is KYCTab)
        assertEquals("KYC Details", title())
        TestApp.openDrawerEntry(dashboard, 2)
        assertTrue(TestApp.screen(dashboard) is AgentList)
        assertEquals("CSP List", title())
        TestApp.openDrawerEntry(dashboard, 3)
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepOne)
        assertEquals("On Board CSP", title())
        TestApp.openDrawerEntry(dashboard, 0)
        assertTrue(TestApp.screen(dashboard) is HomeFragment)
        assertEquals("Home", title())
    }

    @Test
    fun homeLeadsToTheMisReportAndBackReturnsHome() {
        TestApp.screen(dashboard)!!.view!!.findViewById<TextView>(R.id.mis_report).performClick()
        // settle gives the fragment transaction time to run before the new screen is read.
        TestApp.settle(100)
        val report = TestApp.screen(dashboard) as MISReport
        assertEquals("MIS Report", title())
        assertEquals(2, report.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // Back from the report pops to Home instead of starting the exit prompt, so the activity
        // stays open.
        dashboard.onBackPressed()
        TestApp.settle(100)
        assertTrue(TestApp.screen(dashboard) is HomeFragment)
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun settingsOpensTheReadOnlyProfile() {
        // clickMenuItem calls the options-menu handler directly, without opening the overflow
        // menu.
        shadowOf(dashboard).clickMenuItem(R.id.action_settings)
        TestApp.settle(100)
        val profile = TestApp.screen(dashboard) as MyProfile
        assertEquals("My Profile", title())
        val fields = listOf(R.id.editText8, R.id.editText9, R.id.editText10, R.id.editText11, R.id.editText12)
            .map { profile.view!!.findViewById<EditText>(it) }
        assertEquals(listOf("Ravi Kumar", "ravi.kumar@fos.example", "12 Apr 1988", "9876543210",
            "12 MG Road, Pune, Maharashtra 411001"), fields.map { it.text.toString() })
        // none on isEnabled checks that all five fields are disabled, so the profile cannot be
        // edited here.
        assertTrue(fields.none { it.isEnabled })
    }

    @Test
    fun logoutClosesTheSessionAndReturnsToLogin() {
        // Cancelling first shows that the negative button keeps the session; the 200 ms settle
        // leaves time for a finish to appear if one were to follow.
        confirmLogout(ok = false)
        TestApp.settle(200)
        assertFalse(dashboard.isFinishing)

        confirmLogout(ok = true)
        TestApp.waitFor { dashboard.isFinishing }
        assertTrue(TestApp.follow() is Login)
        // After confirming, preferences are empty and the backend holds no sessions, so a fresh
        // launch goes straight to Login.
        assertTrue(TestApp.prefs().all.isEmpty())
        assertEquals(0, TestApp.backend.state().getAsJsonObject("sessions").size())
        assertTrue(TestApp.launch() is Login)
    }

    @Test
    fun logoutWithoutAnOpenSessionEndsTheSession() {
        // Resetting the backend drops the session opened in setUp, so the logout meets no session;
        // the app still finishes, and Login shows SESSION_EXPIRED.
        TestApp.backend.reset()
        confirmLogout(ok = true)
        TestApp.waitFor { dashboard.isFinishing }
        val login = TestApp.follow()
        assertEquals(Constants.SESSION_EXPIRED, login.findViewById<TextView>(R.id.textView12).text.toString())
        assertTrue(TestApp.prefs().all.isEmpty())
    }

    @Test
    fun sessionExpiresAfterElevenMinutes() {
        // Ten idle minutes leave the Dashboard open and one more closes it, so the timeout falls
        // after 10 minutes and by 11 minutes since login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertFalse(dashboard.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(dashboard.isFinishing)
        val login = TestApp.follow()
        assertEquals(Constants.SESSION_EXPIRED, login.findViewById<TextView>(R.id.textView12).text.toString())
        assertTrue(TestApp.prefs().all.isEmpty())
    }

    @Test
    fun backAsksTwiceWithinTwoSecondsBeforeClosing() {
        // The first Back only shows the toast. After 3 seconds the next press counts as a first
        // press again, and only the third press, within two seconds of the second, finishes the
        // activity.
        dashboard.onBackPressed()
        assertEquals("Please click BACK again to exit", TestApp.latestToast())
        assertFalse(dashboard.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        dashboard.onBackPressed()
        assertFalse(dashboard.isFinishing)
        dashboard.onBackPressed()
        assertTrue(dashboard.isFinishing)
    }
}
