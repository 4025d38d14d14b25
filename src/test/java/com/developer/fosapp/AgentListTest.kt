/*
 * Robolectric tests of the CSP list screen, run against TestApp's fake backend. Each test logs in,
 * opens the list from the drawer and waits for rows or messages to appear. They check the row
 * texts and status icons, search narrowing the rows by name or email, and resend asking for a
 * password link that the backend counts. They also check the empty-list message with the add
 * button, and that a closed session logs the user out.
 */
package com.developer.fosapp

import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.ui.agent.AgentList
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepOne
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgentListTest {

    @Before
    fun setUp() = TestApp.reset()

    private fun openList(dashboard: Dashboard): AgentList {
        TestApp.openDrawerEntry(dashboard, 2)
        // The cast fails the test at once if the drawer entry opened another screen.
        return TestApp.screen(dashboard) as AgentList
    }

    /**
     * Rows come back keyed by their ID text, which the lookups below rely on.
     */
    private fun rows(list: AgentList) = TestApp.rows(list.view!!.findViewById(R.id.recyclerView))

    /**
     * Compares the resource id Robolectric records for the drawable, not its pixels.
     */
    private fun icon(row: View, id: Int) = shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun listShowsTheUsersCSPsAndSearchNarrowsThem() {
        val list = openList(TestApp.login("ravi.kumar@fos.example", "Ravi@123"))
        // waitFor polls until the asynchronous load has filled the list with this user's five
        // CSPs.
        TestApp.waitFor { rows(list).size == 5 }
        val kirana = rows(list).getValue("ID: CSP0001")
        assertEquals("Name: Shree Ganesh Kirana", kirana.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Email: ganesh.kirana@csp.example", kirana.findViewById<TextView>(R.id.email).text.toString())
        assertEquals("Mob NO: 9823456701", kirana.findViewById<TextView>(R.id.address).text.toString())
        // The registration date is shown in dd MMM yyyy form.
        assertEquals("15 Jan 2024", kirana.findViewById<TextView>(R.id.number).text.toString())
        assertEquals(R.drawable.ic_done, icon(kirana, R.id.imageView7))
        assertEquals(R.drawable.ic_cross, icon(kirana, R.id.imageView11))
        assertEquals(View.INVISIBLE, kirana.findViewById<View>(R.id.resend).visibility)
        val completed = rows(list).getValue("ID: CSP0004")
        assertEquals(R.drawable.ic_done, icon(completed, R.id.imageView11))
        val inactive = rows(list).getValue("ID: CSP0005")
        assertEquals(R.drawable.ic_cross, icon(inactive, R.id.imageView7))
        assertEquals(View.VISIBLE, inactive.findViewById<View>(R.id.resend).visibility)

        val search = list.view!!.findViewById<SearchView>(R.id.searchView2)
        // An upper-case query still matches a mixed-case name, so the filter ignores letter case.
        search.setQuery("KIRANA", false)
        TestApp.waitFor { rows(list).keys == setOf("ID: CSP0001") }
        // Part of an email address also matches.
        search.setQuery("mehta.traders@", false)
        TestApp.waitFor { rows(list).keys == setOf("ID: CSP0002") }
        // An empty query brings back all five rows.
        search.setQuery("", false)
        TestApp.waitFor { rows(list).size == 5 }
    }

    @Test
    fun resendAsksForThePasswordLinkAndShowsTheAnswer() {
        val list = openList(TestApp.login("ravi.kumar@fos.example", "Ravi@123"))
        TestApp.waitFor { rows(list).size == 5 }
        rows(list).getValue("ID: CSP0005").findViewById<View>(R.id.resend).performClick()
        TestApp.waitFor { TestApp.latestToast() == "Password link sent to omsai.xerox@csp.example" }
        val csp = TestApp.backend.state().getAsJsonArray("csps").map { it.asJsonObject }
            .first { it["agentID"].asString == "CSP0005" }
        // The backend counts one link request for that CSP, so the click sent exactly one.
        assertEquals(1, csp["passwordLinksSent"].asInt)
    }

    @Test
    fun noCSPsShowTheServerMessageAndAddOpensStepOne() {
        val dashboard = TestApp.login("amit.verma@fos.example", "Amit@123")
        val list = openList(dashboard)
        val message = list.view!!.findViewById<TextView>(R.id.message)
        TestApp.waitFor { message.visibility == View.VISIBLE }
        // With no CSPs, the server's own message is shown instead of a list.
        assertEquals("No CSP found", message.text.toString())
        list.view!!.findViewById<View>(R.id.floatingActionButton).performClick()
        // Lets the fragment transaction finish before the screen is checked.
        TestApp.settle(100)
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepOne)
    }

    @Test
    fun closedSessionEndsInLogin() {
        val dashboard = TestApp.login("ravi.kumar@fos.example", "Ravi@123")
        // The backend is reset after login, so the list request no longer finds this login's
        // session; the test expects the dashboard to finish and the preferences to be emptied.
        TestApp.backend.reset()
        openList(dashboard)
        TestApp.waitFor { dashboard.isFinishing }
        assertTrue(TestApp.prefs().all.isEmpty())
    }
}
