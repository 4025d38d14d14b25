/*
 * Collects three photos for an agent being onboarded (the agent and two of the shop), shows each
 * in its image view, and when the next button is tapped submits the form fields saved by earlier
 * steps together with the photos. Tapping a photo view calls dispatchTakePictureIntent1, which
 * records kindOfImage and launches either the camera (request 0) or a content picker (request 1).
 * onActivityResult then uses kindOfImage to pick the slot whose image view, drawable, bitmap and
 * uploaded flag receive the decoded image. The next button runs validations and a connectivity
 * check, then retriveDataFromSharedprefrences reads the stored fields and addAgent passes them,
 * with the three drawables, to CallAPI. The per-slot drawables and bitmaps are lateinit and in
 * this class are assigned only in onActivityResult, so validations must pass before addAgent reads
 * them.
 */
package com.developer.fosapp.view.ui.agent

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.developer.fosapp.R
import com.developer.fosapp.model.retrofit.CallApi
import com.developer.fosapp.model.volley.CallAPI
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.viewmodel.OnBoardAgentViewModel

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One onClick serves the next button and the three photo views, which initListener registers on
 * this fragment.
 */
class OnBoardAgentStepFour : Fragment(), View.OnClickListener {

    lateinit var next: Button
    lateinit var onBoardAgentViewModel: OnBoardAgentViewModel
    /**
     * File made by createImageFile for the latest camera capture, or null when that file could not
     * be created.
     */
    var photoFile: File? = null
    lateinit var imageurl: String
    lateinit var uploadAgentPhoto: ImageView
    lateinit var uploadShopPhoto1: ImageView
    lateinit var uploadShopPhoto2: ImageView
    /**
     * Read by addAgent as the upload payload; set in onActivityResult together with the matching
     * flag and bitmap.
     */
    lateinit var drawableAgentPhoto: Drawable
    lateinit var drawableShopPhoto1: Drawable
    lateinit var drawableShopPhoto2: Drawable
    var imageUri: Uri? = null
    /**
     * Holds the stream of the latest gallery pick; it is closed by use right after decoding.
     */
    lateinit var imageStream: InputStream
    /**
     * Assigned only by imagePickerDialog.
     */
    lateinit var dialog: Dialog
    /**
     * Uploaded flags are checked by validations; each becomes true only after its drawable and
     * bitmap are assigned, so a true flag means those lateinit fields can be read.
     */
    var isUploadedAgentPhoto: Boolean = false
    var isUploadedShopPhoto1: Boolean = false
    var isUploadedShopPhoto2: Boolean = false
    lateinit var agentPhotoFile: File
    lateinit var shopPhoto1File: File
    lateinit var shopPhoto2File: File
    /**
     * Bitmaps of the three slots, passed to the view model by postImage; reading one before its
     * slot is filled throws UninitializedPropertyAccessException.
     */
    lateinit var agentPhotoBitmap: Bitmap
    lateinit var shopPhoto1Bitmap: Bitmap
    lateinit var shopPhoto2Bitmap: Bitmap
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Empty until a photo view is tapped; onActivityResult fills no slot when the value matches
     * none of the three photo constants.
     */
    var kindOfImage = ""
    /**
     * Path of the file the camera writes to; onActivityResult decodes it for request 0.
     */
    lateinit var currentPhotoPath: String
    /**
     * Content URI from FileProvider that the camera app receives as EXTRA_OUTPUT.
     */
    lateinit var photoURI: Uri


    override fun onClick(v: View?) {

        // The view is force-unwrapped, so a null view throws here.
        when (v!!.id) {
            R.id.button3 -> {
                // Submission happens only if all three photos are present and the device is
                // online; when either check fails nothing is submitted from here.
                if (validations()) {
                    if (Utils.checkInternetConnection(context!!)) {
                        retriveDataFromSharedprefrences()
                    }
                }
            }
            R.id.imageView12 -> {
                // The constant passed here is remembered as kindOfImage and later decides which
                // image view the returned photo fills.
                dispatchTakePictureIntent1(requireContext(), Constants.AGENT_PHOTO)
            }
            R.id.imageView13 -> {
                dispatchTakePictureIntent1(requireContext(), Constants.SHOP_PHOTO1)
            }
            R.id.imageView14 -> {
                dispatchTakePictureIntent1(requireContext(), Constants.SHOP_PHOTO2)
            }
        }
    }

    private fun showToast() {
        Toast.makeText(context, "hi this is jordan", Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_on_board_agent_step_four, container, false)
        init(root)
        initListener()
        // Opened after the views are wired but before the view is returned, so it is ready before
        // any click can reach retriveDataFromSharedprefrences or addAgent.
        sharedPreferences =
            context!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        return root
    }

    private fun init(view: View) {
        next = view.findViewById(R.id.button3)
        uploadAgentPhoto = view.findViewById(R.id.imageView12)
        uploadShopPhoto1 = view.findViewById(R.id.imageView13)
        uploadShopPhoto2 = view.findViewById(R.id.imageView14)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as Dashboard).supportActionBar?.setTitle("On Board CSP")
        // Camera permission is requested as soon as the step is shown, before any photo view is
        // tapped.
        checkPermission()
    }

    private fun loadFragment(fragment: Fragment) {
        // Replaces whatever fragment currently sits in nav_host_fragment with the given one.
        fragmentManager!!.beginTransaction().replace(R.id.nav_host_fragment, fragment).commit()
    }

    private fun initListener() {
        next.setOnClickListener(this)
        uploadAgentPhoto.setOnClickListener(this)
        uploadShopPhoto1.setOnClickListener(this)
        uploadShopPhoto2.setOnClickListener(this)
    }

    /**
     * Reads the seventeen values saved by earlier steps, each defaulting to an empty string when
     * its key is absent, so the !! never meets null for a missing key.
     */
    fun retriveDataFromSharedprefrences() {
        try {

            val agentName = sharedPreferences.getString(Constants.AGENT_NAME, "")!!
            val contactName = sharedPreferences.getString(Constants.CONTACT_NAME, "")!!
            val emailId = sharedPreferences.getString(Constants.EMAIL_ID, "")!!
            val mobileNo = sharedPreferences.getString(Constants.MOBILE_NO, "")!!
            val panNumber = sharedPreferences.getString(Constants.PAN_NUMBER, "")!!
            val category = sharedPreferences.getString(Constants.CATEGORY, "")!!
            val gender = sharedPreferences.getString(Constants.GENDER, "")!!
            val state = sharedPreferences.getString(Constants.STATE, "")!!
            val city = sharedPreferences.getString(Constants.CITY, "")!!
            val pincode = sharedPreferences.getString(Constants.PINCODE, "")!!
            val address = sharedPreferences.getString(Constants.ADDRESS, "")!!
            val vintage = sharedPreferences.getString(Constants.VINTAGE, "")!!
            val annualRevenue = sharedPreferences.getString(Constants.ANNUAL_REVENUE, "")!!
            val accountName = sharedPreferences.getString(Constants.ACCOUNT_NAME, "")!!
            val accountNo = sharedPreferences.getString(Constants.ACCOUNT_NO, "")!!
            val ifscCode = sharedPreferences.getString(Constants.IFSC_CODE, "")!!
            val accountType = sharedPreferences.getString(Constants.ACCOUNT_TYPE, "")!!
            // Arguments follow addAgent's parameter order, in which pincode and address come
            // before state and city, unlike the order they were read above; the fragment itself is
            // passed as the last argument.
            addAgent(
                agentName,
                contactName,
                emailId,
                mobileNo,
                panNumber,
                category,
                gender,
                pincode,
                address,
                state,
                city,
                vintage,
                annualRevenue,
                accountName,
                accountNo,
                ifscCode,
                accountType,
                this
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the same fields to the CallApi singleton with a fixed shop location text and the
     * logged-in user name; its parameter order differs from addAgent's, so callers must match this
     * signature exactly.
     */
    fun addAgentByRetrofit(
        agentName: String,
        category: String,
        contactName: String,
        emailId: String,
        gender: String,
        mobileNO: String,
        state: String,
        city: String,
        pincode: String,
        address: String,
        accountName: String,
        accountNo: String,
        ifscCode: String,
        accountType: String,
        panNo: String,
        vintage: String,
        revenue: String,
        agentPhoto: File,
        shopPhoto1: File,
        shopPhoto2: File

    ) {
        // May be null if the key is absent; it is passed on unchanged.
        val loginUserName = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
        val agentApi = CallApi.getInstance()
        agentApi.addAgent(
            agentName, category, contactName, emailId, gender, mobileNO, state, city,
            pincode, address, accountName, accountNo, ifscCode, accountType, panNo, vintage,
            revenue, "shop location", loginUserName, agentPhoto, shopPhoto1, shopPhoto2
        )
    }


    /**
     * Forwards the fields, the login user name and the three slot drawables to CallAPI.addAgent;
     * the context argument is the fragment handed in by retriveDataFromSharedprefrences.
     */
    fun addAgent(
        agentName: String,
        contactName: String,
        emailId: String,
        mobileNO: String,
        panNo: String,
        category: String,
        gender: String,
        pincode: String,
        address: String,
        state: String,
        city: String,
        vintage: String,
        revenue: String,
        accountName: String,
        accountNo: String,
        ifscCode: String,
        accountType: String,
        context: Fragment

    ) {
        try {
            val loginUserName = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
            // The drawables are read while building this call, so a slot that was never filled
            // throws before the request is made.
            val callApi = CallAPI()
            callApi.addAgent(
                loginUserName, agentName, contactName, emailId, mobileNO,
                panNo, category, gender, pincode, address, state,
                city, vintage, revenue, accountName, accountNo, ifscCode, accountType, context,
                drawableAgentPhoto, drawableShopPhoto1, drawableShopPhoto2
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Runs only when the device is online; it builds a view model scoped to this fragment and
     * hands it the fields, a default profile bitmap, the user id and the three files and bitmaps
     * of the slots.
     */
    fun postImage(
        agentName: String,
        emailId: String,
        mobileNO: String,
        panNo: String,
        category: String,
        gender: String,
        pincode: String,
        address: String,
        state: String,
        city: String,
        vintage: String,
        revenue: String,
        accountName: String,
        accountNo: String,
        ifscCode: String,
        accountType: String,
        context: Fragment
    ) {

        if (Utils.checkInternetConnection(context.context!!)) {
            // Decoded from the app's addprofile drawable and passed alongside the photos.
            val bitmapProfile =
                BitmapFactory.decodeResource(context.resources, R.drawable.addprofile)
            // getString with an empty-string default returns empty rather than null when the key
            // is missing, so the later userId!! holds for a missing key.
            val userId = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")

            // ViewModelProviders.of(this) returns the same view model instance for this fragment
            // on later calls.
            onBoardAgentViewModel = ViewModelProviders.of(this).get(
                OnBoardAgentViewModel::class.java
            )


            onBoardAgentViewModel.initPOSTImage(
                context, context.context!!, agentName, emailId, mobileNO, panNo,
                category, gender, pincode, address, state, city, vintage, revenue,
                accountName, accountNo, ifscCode, accountType, userId!!, bitmapProfile,
                agentPhotoFile, shopPhoto1File, shopPhoto2File, agentPhotoBitmap,
                shopPhoto1Bitmap, shopPhoto2Bitmap
            )
        }
    }


    /**
     * Launches the camera without EXTRA_OUTPUT under the PAN capture request code; resolveActivity
     * guards against a device with no camera app, which would otherwise throw
     * ActivityNotFoundException.
     */
    private fun dispatchTakePictureIntent(kindOfImage: String) {
        this.kindOfImage = kindOfImage
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            startActivityForResult(intent, Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN)
        }
    }


    /**
     * Opens the system picker over external media images under the gallery request code, again
     * only when some app can handle it.
     */
    private fun dispatchPickGalleryIntent() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            startActivityForResult(intent, Constants.REQUEST_PICK_GALLERY_IMAGE_UPLOAD_PAN)
        }
    }


    /**
     * Shows a three-item chooser; the tapped item is matched by its text, so renaming an item in
     * items without changing the matching comparison breaks that branch.
     */
    fun dispatchTakePictureIntent1(context: Context, kindOfImage: String) {

        // Set before the dialog appears so the result, which arrives later in onActivityResult,
        // can be routed to the right slot.
        this.kindOfImage = kindOfImage
        val items = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose your profile picture")
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Ensure that there's a camera activity to handle the intent
                if (intent.resolveActivity(activity!!.packageManager) != null) {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        // Creating the file first lets the camera save a full-size image at
                        // currentPhotoPath instead of returning a thumbnail in the result intent.
                        photoFile = createImageFile()
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                    }
                    // If file creation failed the camera is not launched, and photoFile stays
                    // null.
                    this.photoFile = photoFile
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must equal the FileProvider authority declared for
                        // the app, or getUriForFile throws IllegalArgumentException.
                        photoURI =
                            FileProvider.getUriForFile(
                                activity!!,
                                "com.developer.fosapp.fileprovider",
                                photoFile
                            )
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // Request code 0 is what onActivityResult treats as a camera result.
                        startActivityForResult(
                            intent,
                            0
                        )
                    }
                }
            } else if (items[item] == "Choose from Gallery") {
                val intent =
                    Intent(
                        Intent.ACTION_GET_CONTENT
                    )
                intent.type = "image/*"
                startActivityForResult(
                    intent,
                    1
                )
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Creates a uniquely named JPEG in the app's own Pictures directory and records its path in
     * currentPhotoPath as a side effect.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File = activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // createTempFile inserts random characters between prefix and suffix, so two captures
        // within the same second still get distinct files.
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir
        ).apply {
            // Keep the path for decoding the captured photo
            currentPhotoPath = absolutePath
        }
    }


    /**
     * Requests camera permission only when it is not granted and no rationale is due; when a
     * rationale is due, nothing is shown or requested here.
     */
    fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    android.Manifest.permission.CAMERA
                )
            ) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(android.Manifest.permission.CAMERA),
                    Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN
                )
            }
        }
    }

    /**
     * If storage read permission is already granted the picker opens at once; otherwise it is
     * requested with the gallery code and onRequestPermissionsResult opens the picker after a
     * grant.
     */
    fun checkPermissionGallery() {
        if (ContextCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
                    Constants.REQUEST_PICK_GALLERY_IMAGE_UPLOAD_PAN
                )
            }
        } else {
            dispatchPickGalleryIntent()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN -> {
                if (grantResults.isNotEmpty()) {
                    val permissionCheck = grantResults[0]
                }
            }

            // The picker opens only when the first result is a grant; a denial or an empty result
            // array, as on an interrupted request, leaves it closed.
            Constants.REQUEST_PICK_GALLERY_IMAGE_UPLOAD_PAN -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchPickGalleryIntent()
                }
            }
        }
    }


    /**
     * Scales the image so its longer side equals maxSize and keeps the aspect ratio. For example,
     * 3000x1500 with maxSize 1000 gives ratio 2.0, so width 1000 and height 500; 1500x3000 gives
     * ratio 0.5, so height 1000 and width 500.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        // A square image has ratio exactly 1 and takes the else branch, giving maxSize by maxSize;
        // images smaller than maxSize are scaled up, for example 400x200 becomes 1000x500.
        if (bitmapRatio > 1) {
            width = maxSize
            // The division truncates toward zero, so a non-integral result loses its fraction.
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    // requestCode 0: photo taken with the camera, 1: image picked from the gallery
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or picker returns here without touching any slot. kindOfImage, set
        // when the slot was tapped, decides which of the three photos the result fills.
        if (resultCode != RESULT_CANCELED) {
            if (kindOfImage.equals(Constants.AGENT_PHOTO, ignoreCase = true)) {
                when (requestCode) {
                    // For a camera result the image sits in the file behind EXTRA_OUTPUT, so data
                    // is not consulted; the file at currentPhotoPath is decoded instead.
                    0 ->
                        if (resultCode == RESULT_OK) {
                            // Called right before the decode that takes Utils.options.
                            Utils.setScaling()
                            val bitmap = BitmapFactory.decodeFile(currentPhotoPath, Utils.options)

                            // A file that fails to decode leaves the slot, its drawable and its
                            // flag unchanged.
                            if (bitmap != null) {
                                uploadAgentPhoto.setImageBitmap(bitmap)
                                // Drawable, flag and bitmap are set together so that a true flag
                                // always comes with a readable drawable and bitmap.
                                drawableAgentPhoto = BitmapDrawable(resources, bitmap)

                                isUploadedAgentPhoto = true
                                agentPhotoBitmap = bitmap
                            }
                        }

                    // A gallery result carries the chosen image's URI in data; a missing intent or
                    // URI leaves the slot unchanged.
                    1 ->
                        if (resultCode == RESULT_OK && null != data) {
                            val imageUri = data.data
                            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                            // Get the cursor
                            if (imageUri != null) {
                                // Queries the URI for its file path column; the image itself is
                                // read through openInputStream, and the cursor is only moved and
                                // closed, so a null cursor alone is enough to skip the pick.
                                val cursor = activity?.applicationContext?.contentResolver?.query(
                                    imageUri,
                                    filePathColumn,
                                    null,
                                    null,
                                    null
                                )
                                if (cursor != null) {
                                    // Move to first row
                                    cursor.moveToFirst()
                                    // The !! throws if the activity has gone away or the resolver
                                    // cannot open the URI.
                                    imageStream = activity?.applicationContext?.contentResolver?.openInputStream(
                                        imageUri
                                    )!!

                                    val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                                    // A pick that does not decode as an image leaves the slot as it was.
                                    if (selectedImage == null) {
                                        cursor.close()
                                        return
                                    }
                                    // Gallery images are bounded to 1000 pixels on their longer
                                    // side before display and upload; camera images keep their
                                    // decoded size.
                                    var bitmap = getResizedBitmap(selectedImage, 1000)
                                    uploadAgentPhoto.setImageBitmap(bitmap)

                                    drawableAgentPhoto = BitmapDrawable(resources, bitmap)

                                    isUploadedAgentPhoto = true
                                    agentPhotoBitmap = bitmap

                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals(Constants.SHOP_PHOTO1, ignoreCase = true)) {
                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val bitmap = BitmapFactory.decodeFile(currentPhotoPath, Utils.options)

                            if (bitmap != null) {
                                uploadShopPhoto1.setImageBitmap(bitmap)
                                drawableShopPhoto1 = BitmapDrawable(resources, bitmap)

                                isUploadedShopPhoto1 = true
                                shopPhoto1Bitmap = bitmap
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && null != data) {
                            val imageUri = data.data
                            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                            // Get the cursor
                            if (imageUri != null) {
                                val cursor = activity?.applicationContext?.contentResolver?.query(
                                    imageUri,
                                    filePathColumn,
                                    null,
                                    null,
                                    null
                                )
                                if (cursor != null) {
                                    // Move to first row
                                    cursor.moveToFirst()
                                    imageStream = activity?.applicationContext?.contentResolver?.openInputStream(
                                        imageUri
                                    )!!
                                    // use closes the stream even when decoding throws.
                                    val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImage == null) {
                                        cursor.close()
                                        // Returning here ends onActivityResult entirely, which is
                                        // harmless because no later branch could run for the same
                                        // result.
                                        return
                                    }
                                    val bitmap = getResizedBitmap( selectedImage,1000)
                                    uploadShopPhoto1.setImageBitmap(bitmap)

                                    drawableShopPhoto1 = BitmapDrawable(resources, bitmap)

                                    isUploadedShopPhoto1 = true
                                    shopPhoto1Bitmap = bitmap
                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals(Constants.SHOP_PHOTO2, ignoreCase = true)) {

                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val bitmap = BitmapFactory.decodeFile(currentPhotoPath, Utils.options)

                            if (bitmap != null) {
                                uploadShopPhoto2.setImageBitmap(bitmap)
                                drawableShopPhoto2 = BitmapDrawable(resources, bitmap)

                                isUploadedShopPhoto2 = true
                                shopPhoto2Bitmap = bitmap
                            }
                        }
                    1 ->
                        if (resultCode == RESULT_OK && null != data) {
                            val imageUri = data.data
                            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                            // Get the cursor
                            if (imageUri != null) {
                                val cursor = activity?.applicationContext?.contentResolver?.query(
                                    imageUri,
                                    filePathColumn,
                                    null,
                                    null,
                                    null
                                )
                                if (cursor != null) {
                                    // Move to first row
                                    cursor.moveToFirst()
                                    // Reassigns the shared imageStream field, dropping the stream
                                    // of any earlier pick that has already been closed.
                                    imageStream = activity?.applicationContext?.contentResolver?.openInputStream(
                                        imageUri
                                    )!!

                                    val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImage == null) {
                                        cursor.close()
                                        return
                                    }
                                    // Same 1000-pixel bound as the other gallery branches, for
                                    // example a 2000x4000 pick becomes 500x1000.
                                    var bitmap = getResizedBitmap(selectedImage, 1000)
                                    uploadShopPhoto2.setImageBitmap(bitmap)

                                    drawableShopPhoto2 = BitmapDrawable(resources, bitmap)

                                    isUploadedShopPhoto2 = true

                                    shopPhoto2Bitmap = bitmap
                                    cursor.close()
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Looks up the file system path stored in the media DATA column for the URI and returns the
     * first row's value; a null cursor or a missing column throws.
     */
    fun getRealPathFromURI(contentUri: Uri): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context!!.contentResolver.query(contentUri, proj, null, null, null)
        val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }

    /**
     * Opens a cancelable custom dialog for the given slot; taps on its textView44 are delivered to
     * this fragment's onClick.
     */
    fun imagePickerDialog(kindOfImage: String) {
        this.kindOfImage = kindOfImage
        dialog = Dialog(context!!)
        dialog.setContentView(R.layout.dialog_image_picker)
        dialog.setCancelable(true)

        val galleryBtn = dialog.findViewById<TextView>(R.id.textView44)
        galleryBtn.setOnClickListener(this)

        dialog.show()

    }

    /**
     * Checks the slots in a fixed order, agent photo then shop photo 1 then shop photo 2, and
     * stops at the first one missing, so a single tap shows at most one message.
     */
    fun validations(): Boolean {

        if (!isUploadedAgentPhoto) {
            Utils.showToastMessage(activity!!, context!!, "Upload Agent Photo")
            return false
        }

        if (!isUploadedShopPhoto1) {
            Utils.showToastMessage(activity!!, context!!, "Upload Shop Photo 1")
            return false
        }
        if (!isUploadedShopPhoto2) {
            Utils.showToastMessage(activity!!, context!!, "Upload Shop Photo 2")
            return false
        }

        return true
    }


}
