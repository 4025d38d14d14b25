/*
 * Checks where Splash routes after launch under Robolectric: to Login when the shared preferences
 * hold no saved login user ID, and to Dashboard when they hold one.
 */
package com.developer.fosapp

import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.Login
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun opensLoginWithoutSavedLogin() {
        assertTrue(TestApp.launch() is Login)
    }

    @Test
    fun opensDashboardWithSavedLogin() {
        // commit writes at once, so the ID is stored before Splash reads it to choose its route.
        TestApp.prefs().edit().putString(Constants.LOGIN_USER_ID, "U1").commit()
        assertTrue(TestApp.launch() is Dashboard)
    }
}
