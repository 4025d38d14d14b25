package com.developer.fosapp

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.model.retrofit.URLs
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.view.VersionChecker
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.Backend
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the app as a user would under Robolectric: the back-end stand-in from stubs/, with the app's
 * addresses (URLs and the store listing) set to it, and helpers to follow screens and answers.
 */
object TestApp {

    /**
     * Lazy, so the first use starts the server and points the app at it. start() always returns
     * the same instance, so every test shares it.
     */
    val backend: Backend by lazy { Backend.start().also { pointAppAt(it) } }

    private fun pointAppAt(backend: Backend) {
        // URLs is mutable static state that outlives a test. reset() sets it again.
        URLs.BASE_URL = backend.url() + "admin/admin/"
        URLs.createCSP_URl = backend.url() + "agent/admin/"
        URLs.kyc_URl = backend.url() + "kyc/kyc/con/"
        VersionChecker.STORE_URL = backend.url() + "store/apps/details?id=com.developer.fosapp"
    }

    fun reset() {
        backend.reset()
        pointAppAt(backend) // a test may have moved an upload address
        prefs().edit().clear().commit()
        // FileProvider keeps its roots across tests, though each test has its own external files dir
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)

    /** Runs the main looper (frames included) until check holds, while answers arrive. */
    fun waitFor(check: () -> Boolean) {
        // 500 rounds of 10 ms looper time plus a 20 ms sleep give at least 10 s of real time
        // before timing out. The sleeps let the server threads answer meanwhile.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Lets background answers (the store listing among them) arrive for a while. */
    fun settle(millis: Long = 600) {
        // Bounded by wall-clock time, not by a count. With the default 600 ms that is at most
        // about 20 rounds.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(20)
        }
    }

    /** Opens the activity that the app started last, as Android would. */
    fun follow(): Activity {
        // Each call takes one started intent off the queue, so two calls need two starts.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: throw AssertionError("no activity was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Starts the launcher activity and lets it route after its two seconds. */
    fun launch(): Activity {
        // Touched only to force the lazy start, so the URLs are set before Splash reads them.
        backend
        Robolectric.buildActivity(com.developer.fosapp.view.Splash::class.java).setup()
        // The main looper is paused, so only this advance of two seconds runs Splash's delayed
        // work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return follow()
    }

    /** Logs in through the Login screen and returns the Dashboard it opens. */
    fun login(email: String, password: String): Dashboard {
        val login = launch()
        login.findViewById<TextView>(R.id.email).text = email
        login.findViewById<TextView>(R.id.password).text = password
        login.findViewById<View>(R.id.button).performClick()
        // This times out if the login does not end by finishing the Login screen. The cast below
        // fails if something other than Dashboard opened.
        waitFor { login.isFinishing }
        return follow() as Dashboard
    }

    /** The screen Dashboard shows in nav_host_fragment. */
    fun screen(dashboard: Dashboard): Fragment? =
        dashboard.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)

    /** A list's rows, as its adapter binds them, by their ID text. */
    fun rows(recyclerView: RecyclerView): Map<String, View> {
        // Every row is bound with view type 0. Rows with the same ID text keep only the last one,
        // and an empty adapter gives an empty map.
        val adapter = recyclerView.adapter ?: return emptyMap()
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(recyclerView, 0).also { adapter.bindViewHolder(it, position) }.itemView
        }.associateBy { it.findViewById<TextView>(R.id.id).text.toString() }
    }

    /** Taps a drawer entry (0 Home, 1 KYC, 2 CSP, 3 On Board CSP, 4 Logout). */
    fun openDrawerEntry(dashboard: Dashboard, position: Int) {
        // The position doubles as the item id.
        dashboard.findViewById<ExpandableListView>(R.id.navigationmenu)
            .performItemClick(null, position, position.toLong())
        settle(100)
    }

    /**
     * Runs block with the address of a server that refuses every request as unauthorised (HTTP 401
     * with a JSON status and message), and the count of requests it got.
     */
    fun refusing(block: (url: String, requests: AtomicInteger) -> Unit) {
        val requests = AtomicInteger()
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            // The body is read in full before answering, so the client's upload completes.
            exchange.requestBody.readAllBytes()
            val body = "{\"status\":\"401\",\"message\":\"Not authorised.\"}".toByteArray()
            exchange.sendResponseHeaders(401, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            block("http://127.0.0.1:${server.address.port}/", requests)
        } finally {
            // Runs even when block throws, so the port is always released.
            server.stop(0)
        }
    }

    /**
     * Taps a photo slot and answers its chooser with "Choose from Gallery" and a picture (or, with
     * picture false, a file that is no image), as a gallery app would.
     */
    fun pickImage(activity: Activity, slot: View, picture: Boolean = true) {
        slot.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val request = shadowOf(activity).nextStartedActivityForResult
        val file = File(activity.cacheDir, "picked.png")
        // as on a device, a file that is no image decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(picture)
        FileOutputStream(file).use {
            if (!picture) it.write("not a picture".toByteArray())
            else Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        val picked = Intent().setData(Uri.parse("content://gallery" + file.absolutePath))
        // Delivers the result to the app's onActivityResult for that request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked)
        settle(50)
    }

    /**
     * Taps a photo slot and answers its chooser with "Take Photo", as a camera app would: it writes
     * a picture to the EXTRA_OUTPUT uri and answers RESULT_OK with no data.
     */
    fun takePhoto(activity: Activity, slot: View) {
        // Without this, no activity resolves for ACTION_IMAGE_CAPTURE.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        slot.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val request = shadowOf(activity).nextStartedActivityForResult
        // Fails with a NullPointerException if the app sent no EXTRA_OUTPUT URI.
        activity.contentResolver.openOutputStream(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle(50)
    }

    /** The gallery app's side: serves a picked file. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * There is one value per row, so only a one-column projection works; MatrixCursor rejects
         * a row of any other length.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(uri.path!!)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Reported even for the file that is no image.
         */
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * A latest dialog that has been dismissed gives null.
     */
    fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Draws the activity, and the dialog over it if one shows, into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        val decor = activity.window.decorView
        // Needs a laid-out decor view, since a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        shownDialog()?.window?.decorView?.let {
            // Centres the dialog. For example, a 720x1280 decor with a 600x400 dialog translates
            // by (60, 440).
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
        }
        // Creates the missing folders, such as target/screenshots.
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
