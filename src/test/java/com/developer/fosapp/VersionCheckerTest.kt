/*
 * Checks the update offer made after launch by setting the version the backend's store page lists:
 * a listed version newer than the app's brings a dialog whose positive button opens that listing
 * with ACTION_VIEW, while the seeded listed version brings no dialog.
 */
package com.developer.fosapp

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VersionCheckerTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun newerListedVersionOffersTheUpdateOnLogin() {
        TestApp.backend.setListedVersion("1.1")
        TestApp.launch()
        // The listing arrives in the background, so the looper runs until the dialog shows instead
        // of for a fixed time.
        TestApp.waitFor { TestApp.shownDialog() != null }
        val dialog = TestApp.shownDialog() as AlertDialog
        assertEquals("Version 1.1 is available. You have version 1.0.",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestApp.settle(50)
        val listing = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, listing.action)
        assertEquals(TestApp.backend.url() + "store/apps/details?id=com.developer.fosapp", listing.dataString)
    }

    @Test
    fun sameListedVersionShowsNothing() {
        TestApp.launch()
        // No dialog is expected, so there is nothing to wait for; a fixed wait gives the listing
        // time to arrive.
        TestApp.settle(1500)
        assertNull(TestApp.shownDialog())
    }
}
