package com.developer.fosapp.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import androidx.appcompat.app.AlertDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads the current release from the app's store listing in the background and, when it differs
 * from the installed versionName, offers the update. A listing that can't be read shows nothing.
 */
class VersionChecker(private val activity: Activity, private val currentVersion: String?) :
    AsyncTask<Void, Void, String?>() {

    companion object {
        /**
         * Address of the store listing; a setting, so that it can point at another store.
         */
        @JvmField
        var STORE_URL = "https://store.example/store/apps/details?id=com.developer.fosapp"
    }

    override fun doInBackground(vararg params: Void?): String? {
        return try {
            val connection = URL(STORE_URL).openConnection() as HttpURLConnection
            // Ten-second limits on connecting and on reading keep a slow store from stalling the
            // check.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            val page = connection.inputStream.bufferedReader().use { it.readText() }
            // Takes the first softwareVersion value on the page, or null when the markup has none.
            Regex("itemprop=\"softwareVersion\">\\s*([^<\\s]+)").find(page)?.groupValues?.get(1)
        } catch (e: Exception) {
            // Any failure, from the network or the page, ends in no dialog.
            null
        }
    }

    override fun onPostExecute(listedVersion: String?) {
        // A plain text comparison, so any difference offers the update, even an older listed
        // version; a finishing activity shows no dialog.
        if (listedVersion == null || listedVersion == currentVersion || activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("Update available")
            .setMessage("Version $listedVersion is available. You have version $currentVersion.")
            .setPositiveButton("Update") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)))
            }
            .setNegativeButton("Later", null)
            .show()
    }
}
