package com.developer.fosapp

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not one of the tests): starts the back-end stand-in, launches Splash
 * under Robolectric, lets it route, prints the screen it reached and saves a screenshot of it.
 * -DlistedVersion=X makes the stand-in's store list version X.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // This must be set before launch, because the listing is read while Splash runs.
        System.getProperty("listedVersion")?.let { TestApp.backend.setListedVersion(it) }
        val screen = TestApp.launch()
        // Gives the store listing time to answer and any dialog time to show before the
        // screenshot.
        TestApp.settle(1500)
        println("Splash opened: " + screen.javaClass.simpleName)
        TestApp.shownDialog()?.let {
            println("Dialog: " + it.findViewById<TextView>(android.R.id.message)?.text)
        }
        // The path is relative, so it resolves against the working directory.
        val file = File("target/screenshots/start.png")
        TestApp.screenshot(screen, file)
        println("Screenshot: " + file.absolutePath)
    }
}
