/*
 * Walks the four-step on-board CSP flow on a logged-in Dashboard, from field checks to the record
 * the backend stores. setUp opens drawer entry 3. view always looks in the fragment shown at that
 * moment, so the same ids resolve on each step as the screen advances. expectError and expectToast
 * press the step's forward button, next on steps one to three and button3 on step four, then read
 * the field error or the latest toast. fillStepOne to fillStepThree and reachStepFour give valid
 * input, and pickPhoto or TestApp.takePhoto fill the step-four images. The refusing test swaps
 * URLs.createCSP_URl for the server that TestApp.refusing provides and counts its requests.
 */
package com.developer.fosapp

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.model.response_model.StateModel
import com.developer.fosapp.model.retrofit.URLs
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepFour
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepOne
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepThree
import com.developer.fosapp.view.ui.agent.OnBoardAgentStepTwo
import com.developer.fosapp.view.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnBoardAgentTest {

    private lateinit var dashboard: Dashboard

    @Before
    fun setUp() {
        TestApp.reset()
        dashboard = TestApp.login("ravi.kumar@fos.example", "Ravi@123")
        TestApp.openDrawerEntry(dashboard, 3)
    }

    /**
     * The !! calls assume a shown screen with a view; a lookup before a transition settles would
     * read the previous step.
     */
    private fun view(id: Int): View = TestApp.screen(dashboard)!!.view!!.findViewById(id)

    private fun type(id: Int, text: String) = (view(id) as EditText).setText(text)

    /**
     * The 100 ms settle lets a step change or a toast happen before the caller reads the screen.
     */
    private fun tap(id: Int) {
        view(id).performClick()
        TestApp.settle(100)
    }

    private fun expectError(id: Int, error: String) {
        // Step four has button3 in place of next, so the button is chosen by screen type.
        tap(if (TestApp.screen(dashboard) is OnBoardAgentStepFour) R.id.button3 else R.id.next)
        assertEquals(error, (view(id) as EditText).error?.toString())
    }

    private fun expectToast(text: String) {
        tap(if (TestApp.screen(dashboard) is OnBoardAgentStepFour) R.id.button3 else R.id.next)
        assertEquals(text, TestApp.latestToast())
    }

    /**
     * On step one the account_no and ifsc_code ids hold the email and the mobile number, per the
     * errors in eachStepChecksItsFieldsInOrder. rb_savings answers the gender check and is stored
     * as Male.
     */
    private fun fillStepOne(pan: String) {
        type(R.id.account_name, "Kaveri Stores")
        type(R.id.contact_name, "Ramesh Rao")
        type(R.id.account_no, "kaveri.stores@csp.example")
        type(R.id.ifsc_code, "9812345670")
        type(R.id.pan_number, pan)
        (view(R.id.select_category) as Spinner).setSelection(1)
        (view(R.id.rb_savings) as RadioButton).isChecked = true
    }

    private fun fillStepTwo() {
        // The state list loads asynchronously, so the test waits for three entries before
        // selecting index 1, then reads the city spinner until its selected StateModel has
        // catValue Bengaluru.
        TestApp.waitFor { ((view(R.id.spinner_state) as Spinner).adapter?.count ?: 0) == 3 }
        (view(R.id.spinner_state) as Spinner).setSelection(1)
        TestApp.waitFor { ((view(R.id.spinner_city) as Spinner).selectedItem as StateModel?)?.catValue == "Bengaluru" }
        type(R.id.address, "4 Church Street")
        type(R.id.pincode, "560001")
        type(R.id.vintage, "3")
        type(R.id.annual_revenue, "500000")
    }

    /**
     * Both account-type buttons are checked; fourStepsCreateACSPThatTheListShows finds accountType
     * Current stored, so the later check is the one kept.
     */
    private fun fillStepThree() {
        type(R.id.account_name, "Kaveri Stores")
        type(R.id.account_no, "123456789012")
        type(R.id.ifsc_code, "SBIN0001234")
        (view(R.id.rb_savings) as RadioButton).isChecked = true
        (view(R.id.rb_current) as RadioButton).isChecked = true
    }

    /** Fills steps one to three with a new CSP and moves on to step four. */
    private fun reachStepFour() {
        fillStepOne("KAVPR1234K")
        tap(R.id.next)
        // Only step one needs a wait: its next tap runs the PAN check against the backend before
        // step two opens.
        TestApp.waitFor { TestApp.screen(dashboard) is OnBoardAgentStepTwo }
        fillStepTwo()
        tap(R.id.next)
        fillStepThree()
        tap(R.id.next)
    }

    private fun pickPhoto(id: Int) = TestApp.pickImage(dashboard, view(id))

    @Test
    fun fourStepsCreateACSPThatTheListShows() {
        fillStepOne("KAVPR1234K")
        tap(R.id.next)
        TestApp.waitFor { TestApp.screen(dashboard) is OnBoardAgentStepTwo }
        // The PAN check's success toast appears on the way to step two.
        assertEquals("PAN verified successfully", TestApp.latestToast())
        fillStepTwo()
        tap(R.id.next)
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepThree)
        fillStepThree()
        tap(R.id.next)
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepFour)
        listOf(R.id.imageView12, R.id.imageView13, R.id.imageView14).forEach { pickPhoto(it) }
        tap(R.id.button3)
        // Creation ends in an AlertDialog naming the new ID CSP0008, and its positive button
        // returns to Home.
        TestApp.waitFor { TestApp.shownDialog() is AlertDialog }
        val dialog = TestApp.shownDialog() as AlertDialog
        assertEquals("CSP created successfully. CSP ID: CSP0008",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.settle(100)
        assertTrue(TestApp.screen(dashboard) is HomeFragment)

        val csp = TestApp.backend.state().getAsJsonArray("csps").map { it.asJsonObject }
            .first { it["agentID"].asString == "CSP0008" }
        // The record mixes typed values and choices: category index 1 gives Individual, rb_savings
        // on step one gives Male, and a new CSP starts INACTIVE with KYC status PENDING.
        assertEquals(listOf("Kaveri Stores", "Individual", "Male", "Karnataka", "Bengaluru", "560001", "Current", "INACTIVE", "PENDING"),
            listOf("agentName", "agentCategory", "gender", "state", "city", "pincode", "accountType", "status", "kycStatus")
                .map { csp[it].asString })
        assertEquals(3, csp.getAsJsonObject("images").size())

        TestApp.openDrawerEntry(dashboard, 2)
        val recyclerView = TestApp.screen(dashboard)!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The CSP list is waited on until its adapter holds six items.
        TestApp.waitFor { recyclerView.adapter?.itemCount == 6 }
    }

    @Test
    fun cameraPhotosGoWithTheNewCSP() {
        reachStepFour()
        // takePhoto fills the same three views through the camera path, and the backend must still
        // receive three images.
        listOf(R.id.imageView12, R.id.imageView13, R.id.imageView14).forEach { TestApp.takePhoto(dashboard, view(it)) }
        tap(R.id.button3)
        TestApp.waitFor { TestApp.shownDialog() is AlertDialog }
        val csp = TestApp.backend.state().getAsJsonArray("csps").map { it.asJsonObject }
            .first { it["agentID"].asString == "CSP0008" }
        assertEquals(3, csp.getAsJsonObject("images").size())
    }

    @Test
    fun eachStepChecksItsFieldsInOrder() {
        // Each expectError or expectToast presses forward with one more field filled, so the order
        // of the asserted messages is the order of the step's checks.
        expectError(R.id.account_name, "Fill CSP Name")
        type(R.id.account_name, "Kaveri Stores")
        expectError(R.id.contact_name, "Fill Contact Name")
        type(R.id.contact_name, "Ramesh Rao")
        expectError(R.id.account_no, "Fill Email Id")
        type(R.id.account_no, "kaveri.stores")
        expectError(R.id.account_no, "Fill Valid Email Address")
        type(R.id.account_no, "kaveri.stores@csp.example")
        expectError(R.id.ifsc_code, "Fill Mobile No")
        type(R.id.ifsc_code, "12345")
        expectError(R.id.ifsc_code, "Fill Valid Mobile No")
        type(R.id.ifsc_code, "9812345670")
        expectError(R.id.pan_number, "Fill PAN No")
        type(R.id.pan_number, "KAVPR1234K")
        // Category and gender failures come as toasts, not field errors; category index 2 is
        // accepted as well.
        expectToast("Select Category")
        (view(R.id.select_category) as Spinner).setSelection(2)
        expectToast("Select Gender")
        (view(R.id.rb_current) as RadioButton).isChecked = true
        tap(R.id.next)
        TestApp.waitFor { TestApp.screen(dashboard) is OnBoardAgentStepTwo }

        // The city spinner must be filled before step two's text checks are reached.
        TestApp.waitFor { (view(R.id.spinner_city) as Spinner).selectedItem != null }
        expectError(R.id.address, "Fill Address")
        type(R.id.address, "4 Church Street")
        expectError(R.id.pincode, "Fill Pincode")
        type(R.id.pincode, "560001")
        expectError(R.id.vintage, "Fill Vintage")
        type(R.id.vintage, "3")
        expectError(R.id.annual_revenue, "Fill Annual Revenue")
        type(R.id.annual_revenue, "500000")
        tap(R.id.next)

        expectError(R.id.account_name, "Fill Account Name")
        type(R.id.account_name, "Kaveri Stores")
        expectError(R.id.account_no, "Fill Account Number")
        type(R.id.account_no, "12345")
        expectError(R.id.account_no, "Fill Valid Account No")
        type(R.id.account_no, "123456789012")
        expectError(R.id.ifsc_code, "Fill IFSC Code")
        type(R.id.ifsc_code, "SBI12")
        expectError(R.id.ifsc_code, "Fill Valid IFSC Code")
        type(R.id.ifsc_code, "SBIN0001234")
        expectToast("Select Account Type")
        (view(R.id.rb_savings) as RadioButton).isChecked = true
        tap(R.id.next)

        expectToast("Upload Agent Photo")
        // A pick with picture false is not accepted as the agent photo, so the same toast repeats.
        TestApp.pickImage(dashboard, view(R.id.imageView12), picture = false)
        expectToast("Upload Agent Photo")
        pickPhoto(R.id.imageView12)
        expectToast("Upload Shop Photo 1")
        pickPhoto(R.id.imageView13)
        expectToast("Upload Shop Photo 2")
        // The backend still has 7 CSPs, so no failed step created one.
        assertEquals(7, TestApp.backend.state().getAsJsonArray("csps").size())
    }

    @Test
    fun aUsedOrMalformedPanIsRefusedWithTheServersMessage() {
        // A PAN already in use and a malformed PAN are both refused in an AlertDialog carrying the
        // backend's message; dismissing each one lets the next attempt run.
        fillStepOne("ABCPP1234F")
        tap(R.id.next)
        TestApp.waitFor { TestApp.shownDialog() is AlertDialog }
        assertEquals("PAN is already registered with another CSP",
            TestApp.shownDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        TestApp.shownDialog()!!.dismiss()
        type(R.id.pan_number, "ABC123")
        tap(R.id.next)
        TestApp.waitFor { TestApp.shownDialog() is AlertDialog }
        assertEquals("Invalid PAN number",
            TestApp.shownDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        TestApp.shownDialog()!!.dismiss()
        // With the backend set unreachable for "pav", the dialog shows UNABLE_TO_CALL_API and the
        // flow stays on step one.
        TestApp.backend.setUnreachable("pav")
        type(R.id.pan_number, "KAVPR1234K")
        tap(R.id.next)
        TestApp.waitFor { TestApp.shownDialog() is AlertDialog }
        assertEquals(Constants.UNABLE_TO_CALL_API,
            TestApp.shownDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepOne)
    }

    @Test
    fun aRefusedUploadIsToldAndNotSentAgain() = TestApp.refusing { url, requests ->
        reachStepFour()
        // The photos are picked before the URL is swapped, so only the create request reaches the
        // refusing server.
        listOf(R.id.imageView12, R.id.imageView13, R.id.imageView14).forEach { pickPhoto(it) }
        URLs.createCSP_URl = url
        tap(R.id.button3)
        TestApp.waitFor { TestApp.latestToast() == "Not authorised. Please login again" }
        TestApp.settle(300)
        // After the settle the counter still reads one, so the refused create is not sent again;
        // no dialog appears and step four stays shown.
        assertEquals(1, requests.get())
        assertEquals(null, TestApp.shownDialog())
        assertTrue(TestApp.screen(dashboard) is OnBoardAgentStepFour)
    }
}
