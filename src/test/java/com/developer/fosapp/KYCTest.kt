/*
 * Exercises the KYC tab of a logged-in Dashboard: its pager of KYC lists, the StartKYCActivity
 * form that each Pending row opens, and the request that form sends to the backend. setUp logs in
 * and opens drawer entry 1. page finds a list fragment inside the tab, and loadedRows waits for
 * its rows. startKyc clicks a row's button and builds StartKYCActivity by hand from the intent the
 * Dashboard asked to start. sendAndReturn submits the form, feeds the result back to the Dashboard
 * and returns the CSP's record from the backend state. Because the form is built from a peeked
 * intent, that start request stays queued until sendAndReturn or the test takes it.
 */
package com.developer.fosapp

import android.view.View
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.developer.fosapp.model.retrofit.URLs
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.StartKYCActivity
import com.developer.fosapp.view.ui.kyc.CompletedKYCList
import com.developer.fosapp.view.ui.kyc.KYCList
import com.developer.fosapp.view.ui.kyc.KYCTab
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KYCTest {

    private lateinit var dashboard: Dashboard

    @Before
    fun setUp() {
        TestApp.reset()
        dashboard = TestApp.login("ravi.kumar@fos.example", "Ravi@123")
        TestApp.openDrawerEntry(dashboard, 1)
    }

    /**
     * A null tag matches only a CompletedKYCList with no tag argument. Any other tag matches only
     * a KYCList that is not a CompletedKYCList and whose tag argument equals it, so
     * page("Pending") and page(null) never return the same fragment. waitFor retries until the
     * pager has created the match, and also stores it before the local lateinit is read.
     */
    private fun page(tag: String?): KYCList {
        val tab = TestApp.screen(dashboard) as KYCTab
        lateinit var page: KYCList
        TestApp.waitFor {
            tab.childFragmentManager.fragments.filterIsInstance<KYCList>()
                .firstOrNull { (it is CompletedKYCList) == (tag == null) && it.arguments?.getString("tag") == tag }
                ?.also { page = it } != null
        }
        return page
    }

    /**
     * rows returns the list's visible rows keyed by their ID label, as the "ID: CSP0001" lookups
     * show; each call reads afresh, so it follows list refreshes.
     */
    private fun rows(page: KYCList) = TestApp.rows(page.view!!.findViewById(R.id.recyclerView))

    private fun loadedRows(page: KYCList, count: Int): Map<String, View> {
        // Waiting for an exact count keeps a read taken during loading from seeing an empty or
        // partial map.
        TestApp.waitFor { rows(page).size == count }
        return rows(page)
    }

    private fun startKyc(page: KYCList, agentID: String): StartKYCActivity {
        // The count of 3 fits the Pending page, which holds three rows after reset.
        loadedRows(page, 3).getValue("ID: $agentID").findViewById<View>(R.id.resend).performClick()
        // peek leaves the request queued; sendAndReturn later takes it with
        // nextStartedActivityForResult to route the result back.
        val request = shadowOf(dashboard).peekNextStartedActivityForResult()
        return Robolectric.buildActivity(StartKYCActivity::class.java, request.intent).setup().get()
    }

    private fun submit(kyc: StartKYCActivity) {
        kyc.findViewById<View>(R.id.button6).performClick()
        TestApp.settle(50)
    }

    /**
     * Index 1 passes the type checks, while the initial selection fails them, as
     * checksRunInOrderAndNameTheMissingShopProof shows. With shopProof false the last view,
     * imageView35, is skipped; it is the shop-proof picker that the non-individual test fills
     * later.
     */
    private fun fillDocuments(kyc: StartKYCActivity, shopProof: Boolean = true) {
        kyc.findViewById<Spinner>(R.id.spinner_select_bank_docs).setSelection(1)
        kyc.findViewById<Spinner>(R.id.spinner_select_address_proof).setSelection(1)
        listOf(R.id.imageView28, R.id.imageView31, R.id.imageView34, R.id.imageView36, R.id.imageView35)
            .take(if (shopProof) 5 else 4).forEach { TestApp.pickImage(kyc, kyc.findViewById(it)) }
    }

    /** Sends the filled form, then hands the activity's result back to the page, as Android does. */
    private fun sendAndReturn(page: KYCList, kyc: StartKYCActivity): JsonObject {
        submit(kyc)
        TestApp.waitFor { kyc.isFinishing }
        // The activity must have set result code 10000 before that code is handed to the
        // Dashboard, with null data.
        assertEquals(10000, shadowOf(kyc).resultCode)
        val request = shadowOf(dashboard).nextStartedActivityForResult
        shadowOf(dashboard).receiveResult(request.intent, shadowOf(kyc).resultCode, null)
        // The record returned is the backend CSP whose agentID matches the form's agent, so
        // callers can inspect its kycRequests and kycStatus.
        return TestApp.backend.state().getAsJsonArray("csps").map { it.asJsonObject }
            .first { it["agentID"].asString == kyc.agentModel.agentID }
    }

    @Test
    fun tabsSortTheCSPsByKycStatus() {
        val pending = loadedRows(page("Pending"), 3)
        assertEquals(setOf("ID: CSP0001", "ID: CSP0002", "ID: CSP0003"), pending.keys)
        assertEquals("Start KYC", pending.getValue("ID: CSP0001").findViewById<TextView>(R.id.resend).text.toString())
        assertFalse(pending.getValue("ID: CSP0003").findViewById<View>(R.id.resend).isEnabled)
        // page(null) is the completed list, which holds only CSP0004.
        assertEquals(setOf("ID: CSP0004"), loadedRows(page(null), 1).keys)

        // setQuery with submit false filters as the text changes; the waitFor looks the page up
        // again and reads its current rows until only CSP0002 remains.
        page("Pending").view!!.findViewById<SearchView>(R.id.searchView2).setQuery("MEHTA", false)
        TestApp.waitFor { rows(page("Pending")).keys == setOf("ID: CSP0002") }

        (TestApp.screen(dashboard) as KYCTab).view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // Moving the pager to index 2 brings up the Rejected page that page("Rejected") waits for;
        // its one row shows the restart label and the server's reason.
        val rejected = loadedRows(page("Rejected"), 1).getValue("ID: CSP0005")
        assertEquals("Re-start KYC", rejected.findViewById<TextView>(R.id.resend).text.toString())
        assertEquals("Reason: Address proof is blurred; please upload a clear copy of both sides.",
            rejected.findViewById<TextView>(R.id.reason).text.toString())
    }

    @Test
    fun startKycForAnIndividualLeavesItInProgress() {
        val page = page("Pending")
        val kyc = startKyc(page, "CSP0001")
        fillDocuments(kyc)
        val csp = sendAndReturn(page, kyc)
        assertEquals("KYC initiated successfully for Shree Ganesh Kirana", TestApp.latestToast())
        val request = csp.getAsJsonArray("kycRequests")[0].asJsonObject
        assertEquals("airkc", request["endpoint"].asString)
        // The set of file keys is compared exactly, so a missing or extra upload fails the test.
        assertEquals(setOf("b2", "b4", "b6", "b8", "b9"), request.getAsJsonObject("files").keySet())
        // The row status changes only after the result reaches the Dashboard, hence the wait; a
        // disabled resend button then blocks a second start.
        TestApp.waitFor {
            rows(page).getValue("ID: CSP0001").findViewById<TextView>(R.id.agent_status).text.toString() == "INPROGRESS"
        }
        assertFalse(rows(page).getValue("ID: CSP0001").findViewById<View>(R.id.resend).isEnabled)
    }

    @Test
    fun aNonIndividualGoesToTheSolePropEndpoint() {
        val page = page("Pending")
        val kyc = startKyc(page, "CSP0002")
        // This CSP's form hides the shop-proof row, yet submitting without imageView35 is refused
        // with "Upload Shop Proof", so that picture is still required.
        assertEquals(View.GONE, kyc.findViewById<View>(R.id.ll_select_shop_proof).visibility)
        fillDocuments(kyc, shopProof = false)
        submit(kyc)
        assertEquals("Upload Shop Proof", TestApp.latestToast())
        TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView35))
        val csp = sendAndReturn(page, kyc)
        assertEquals("INPROGRESS", csp["kycStatus"].asString)
        val request = csp.getAsJsonArray("kycRequests")[0].asJsonObject
        // Compared with CSP0001, this request goes to a different endpoint and carries b7 in place
        // of b9.
        assertEquals("asrkc", request["endpoint"].asString)
        assertEquals(setOf("b2", "b4", "b6", "b7", "b8"), request.getAsJsonObject("files").keySet())
        TestApp.waitFor {
            rows(page).getValue("ID: CSP0002").findViewById<TextView>(R.id.agent_status).text.toString() == "INPROGRESS"
        }
    }

    @Test
    fun checksRunInOrderAndNameTheMissingShopProof() {
        val kyc = startKyc(page("Pending"), "CSP0001")
        // A pick with picture false does not count as an upload: once the bank type is chosen, the
        // form still asks for the bank documents.
        TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView28), picture = false)
        val steps = listOf(
            "Select Bank Account Documents Type" to { kyc.findViewById<Spinner>(R.id.spinner_select_bank_docs).setSelection(1) },
            "Upload Bank Account Docs" to { TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView28)) },
            "Upload PAN Card" to { TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView31)) },
            "Select Address Proof Type" to { kyc.findViewById<Spinner>(R.id.spinner_select_address_proof).setSelection(1) },
            "Upload Address Proof Front Side" to { TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView34)) },
            "Upload Address Proof Back Side" to { TestApp.pickImage(kyc, kyc.findViewById(R.id.imageView36)) },
            "Upload Shop Proof" to {})
        // Each submit must show the message for the first unmet check, and the paired action then
        // meets it; the last entry needs no action because the loop ends there.
        for ((message, fix) in steps) {
            submit(kyc)
            assertEquals(message, TestApp.latestToast())
            fix()
        }
        assertFalse(kyc.isFinishing)
        // No CSP in the backend gained a kyc request, so no failed check sent anything.
        assertTrue(TestApp.backend.state().getAsJsonArray("csps").all { it.asJsonObject.getAsJsonArray("kycRequests").size() == 0 })
    }

    @Test
    fun aRefusedUploadIsToldAndNotSentAgain() = TestApp.refusing { url, requests ->
        URLs.kyc_URl = url
        // withIndex pairs each agent with the number of refused submits before it, so the counter
        // must read 1 and then 2: each submit reaches the refusing URL once and is not repeated.
        for ((sent, agentID) in listOf("CSP0001", "CSP0002").withIndex()) {
            val kyc = startKyc(page("Pending"), agentID)
            // This takes the queued start request that sendAndReturn would otherwise consume, so
            // the next startKyc peeks the new one.
            shadowOf(dashboard).nextStartedActivityForResult
            fillDocuments(kyc)
            // Clearing toasts makes the following waitFor wait for this submit's toast, not an
            // earlier one.
            ShadowToast.reset()
            submit(kyc)
            TestApp.waitFor { TestApp.latestToast() != null }
            // The extra settle leaves room for a repeat request or a dialog to appear before the
            // test asserts there was none.
            TestApp.settle(300)
            assertEquals("Not authorised. Please login again", TestApp.latestToast())
            assertEquals(sent + 1, requests.get())
            assertEquals(null, TestApp.shownDialog())
            assertFalse(kyc.isFinishing)
        }
    }
}
