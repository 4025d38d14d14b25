/*
 * Collects the KYC document images for one agent and sends them through CallAPI. onCreate reads
 * the AgentModel from the "agentData" extra, binds the views and shows or hides the shop-proof row
 * by agent category; that read has to come before init, which reads the category. Tapping an
 * upload icon stores a slot label in kindOfImage and offers camera or gallery, and
 * onActivityResult uses that label to fill that slot's preview, Drawable and uploaded flag. Submit
 * runs validations, then an internet check, then collectData, which picks one of three CallAPI
 * upload calls by agent category and shop-proof spinner text.
 */
package com.developer.fosapp.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.AgentModel
import com.developer.fosapp.model.volley.CallAPI
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The activity is its own click listener, so every tappable view is routed through onClick by its
 * view id.
 */
class StartKYCActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var toolbar: Toolbar
    lateinit var sharedPreferences: SharedPreferences
    lateinit var submit: Button
    /**
     * Assigned in getIntentData from the intent extra; init and validations read its
     * agentCategory, so it must be set before init runs.
     */
    lateinit var agentModel: AgentModel

    /**
     * Each document slot has an upload icon, a preview ImageView and a Drawable. The Drawable is
     * lateinit and is assigned only after an image decodes for that slot, so it is only safe to
     * read once the matching isUploaded flag is true.
     */
    lateinit var uploadBankAccountDocs: ImageView
    lateinit var previewBankAccountDocs: ImageView
    lateinit var drawableBankAccountDocs: Drawable

    lateinit var uploadPANCard: ImageView
    lateinit var previewPANCard: ImageView
    lateinit var drawablePANCard: Drawable

    lateinit var uploadAddressProof: ImageView
    lateinit var previewAddressProof: ImageView
    lateinit var drawableAddressProof: Drawable

    lateinit var uploadAddressProofSide2: ImageView
    lateinit var previewAddressProofSide2: ImageView
    lateinit var drawableAddressProofSide2: Drawable

    lateinit var uploadShopProof: ImageView
    lateinit var previewShopProof: ImageView
    lateinit var drawableShopProof: Drawable

    lateinit var spSelectBankAccountDoc: Spinner
    lateinit var spSelectAddressProofDoc: Spinner
    lateinit var spSelectShopProofDoc: Spinner

    lateinit var llShopProof: LinearLayout
    lateinit var shopProofText: TextView


    /**
     * Content URI from FileProvider, passed to the camera as EXTRA_OUTPUT so the full-size photo
     * is written to the file whose path is held in currentPhotoPath.
     */
    lateinit var photoURI: Uri
    lateinit var imageStream: InputStream
    lateinit var currentPhotoPath: String
    /**
     * Label of the slot waiting for a picker result. Both dispatch methods set it before
     * launching, and onActivityResult matches it ignoring case, so a new slot needs the same
     * string in both places.
     */
    var kindOfImage = ""

    /**
     * Each flag turns true only after a bitmap decodes for its slot, and nothing in this class
     * sets them back to false. validations and the preview taps rely on them.
     */
    var isUploadedBankAccountDocs = false
    var isUploadedPANCard = false
    var isUploadedAddressProof = false
    var isUploadedAddressProofSide2 = false
    var isUploadedShopProof = false


    /**
     * v!! throws if onClick is called with a null view. Upload ids open the source chooser with a
     * slot label, and preview ids open the enlarged view only once that slot holds an image.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            // This label must equal one of the labels tested in onActivityResult, or the chosen
            // image is not stored in any slot.
            R.id.imageView28 -> dispatchTakePictureIntent1(this,"BANK ACCOUNT")

            R.id.imageView31 -> dispatchTakePictureIntent1(this,"PAN CARD")

            R.id.imageView34 -> dispatchTakePictureIntent1(this,"ADDRESS PROOF")

            R.id.imageView36 -> dispatchTakePictureIntent1(this,"ADDRESS PROOF SIDE 2")

            R.id.imageView35 -> dispatchTakePictureIntent1(this,"SHOP PROOF")

            // A preview tap does nothing until its slot has an image, because the flag is checked
            // before the preview's drawable is read.
            R.id.imageView29 -> if (isUploadedBankAccountDocs) {
                showPreviewImage(previewBankAccountDocs.drawable)
            }
            R.id.imageView30 -> if (isUploadedPANCard) {
                showPreviewImage(previewPANCard.drawable)
            }
            R.id.imageView32 -> if (isUploadedAddressProof) {
                showPreviewImage(previewAddressProof.drawable)
            }

            R.id.imageView38 -> if (isUploadedAddressProofSide2) {
                showPreviewImage(previewAddressProofSide2.drawable)
            }


            // Validation stops at the first missing item. The network check runs only after
            // validation passes, and collectData runs only if Utils.checkInternetConnection
            // returns true.
            R.id.button6 -> {
                if (validations()) {
                    if (Utils.checkInternetConnection(applicationContext)) {
                        collectData()
                    }
                }
            }
        }
    }

    /**
     * Shows the given drawable in a cancelable dialog with no title, inflated from
     * dialog_show_preview_image. Any exception while building or showing it is caught, and then no
     * dialog appears.
     */
    private fun showPreviewImage(drawable: Drawable) {
        try {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_show_preview_image)
            dialog.setCancelable(true)

            val previewImage = dialog.findViewById<ImageView>(R.id.preview)
            previewImage.setImageDrawable(drawable)

            dialog.show()

        } catch (e: Exception) {
        }
    }


    /**
     * Reads the stored login username, with an empty string if the key is absent, and reads the
     * agent again from the intent extra. The selected spinner texts become the document types. Any
     * other category than the two tested sends nothing, and any exception ends the method without
     * a call to CallAPI.
     */
    private fun collectData() {
        try {

            val username =
                sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
            val agentModel = intent.getSerializableExtra("agentData") as AgentModel
            val agentID = agentModel.agentID
            val typeOfAccount = spSelectBankAccountDoc.selectedItem.toString()
            val addressProof = spSelectAddressProofDoc.selectedItem.toString()
            // The category is compared ignoring case, so "INDIVIDUAL" and "individual" both reach
            // this branch.
            if (agentModel.agentCategory.equals("individual", ignoreCase = true)) {
                val shopEstablishmentCertificate = spSelectShopProofDoc.selectedItem.toString()
                val callAPI = CallAPI()
                // Example: an individual agent with the spinner on "Shop & Establishment
                // Certificate" goes to startKYC with five drawables. The same agent with any other
                // spinner text goes to startKYCwithoutShop with four.
                if (shopEstablishmentCertificate == "Shop & Establishment Certificate") {
                    callAPI.startKYC(
                        username,
                        agentID,
                        typeOfAccount,
                        addressProof,
                        shopEstablishmentCertificate,
                        this,
                        drawableBankAccountDocs,
                        drawablePANCard,
                        drawableAddressProof,
                        drawableAddressProofSide2,
                        drawableShopProof,
                        agentModel.agentName
                    )
                } else {
                    // The shop spinner text is still passed in this call, although
                    // drawableShopProof is not.
                    callAPI.startKYCwithoutShop(
                        username,
                        agentID,
                        typeOfAccount,
                        addressProof,
                        shopEstablishmentCertificate,
                        this,
                        drawableBankAccountDocs,
                        drawablePANCard,
                        drawableAddressProof,
                        drawableAddressProofSide2,
                        agentModel.agentName
                    )
                }
            } else if (agentModel.agentCategory.equals(
                    "Non Individual",
                    ignoreCase = true
                )
            ) {
                // For this category init hides the shop spinner, so its text is not passed.
                // drawableShopProof is passed, and validations has required that image for this
                // category.
                val callAPI = CallAPI()
                callAPI.startKYCSoleProp(
                    username,
                    agentID,
                    typeOfAccount,
                    addressProof,
                    this,
                    drawableBankAccountDocs,
                    drawablePANCard,
                    drawableAddressProof,
                    drawableAddressProofSide2,
                    drawableShopProof,
                    agentModel.agentName
                )
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Order matters here: getIntentData sets agentModel before init reads its category, and init
     * binds the views that initListener then attaches this listener to.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_start_kyc)
        setStatusBarColor()
        getIntentData()
        init()
        initListener()
    }


    /**
     * The cast throws if the extra is absent or is not an AgentModel. That is caught here, which
     * leaves agentModel unassigned.
     */
    private fun getIntentData() {
        try {
            agentModel = intent.getSerializableExtra("agentData") as AgentModel
        } catch (e: Exception) {
        }
    }

    /**
     * statusBarColor exists from API 21 on, so older devices skip this. The
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag has to be added for the window to draw the chosen
     * colour.
     */
    internal fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = this.resources.getColor(R.color.colorPrimary)
        }
    }


    /**
     * Records the slot label, then starts the camera without EXTRA_OUTPUT, using the request code
     * from Constants rather than a literal.
     */
    private fun dispatchTakePictureIntent(kindOfImage: String) {
        this.kindOfImage = kindOfImage
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(
                takePictureIntent,
                Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN
            )
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory. The name is JPEG_ plus a
     * yyyyMMdd_HHmmss time stamp and an underscore, and createTempFile adds a unique part before
     * the suffix, so two captures in the same second still get separate files.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        @SuppressLint("SimpleDateFormat") val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir can return null when external storage is unavailable, and the !!
        // below then throws.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir!! /* directory */
        )
        // Keep the path so the captured photo can be decoded later
        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Opens the app's private preferences file, which collectData reads for the username, and
     * binds every view by id. The shop-proof label and visibility are then set by agent category.
     * A category other than the two tested keeps the layout's own label and visibility.
     */
    private fun init() {
        sharedPreferences = getSharedPreferences(
            Constants.FOS_PREFS,
            Context.MODE_PRIVATE
        )

        toolbar = findViewById(R.id.toolbar)
        submit = findViewById(R.id.button6)

        uploadBankAccountDocs = findViewById(R.id.imageView28)
        uploadPANCard = findViewById(R.id.imageView31)
        uploadAddressProof = findViewById(R.id.imageView34)
        uploadAddressProofSide2 = findViewById(R.id.imageView36)
        uploadShopProof = findViewById(R.id.imageView35)

        previewBankAccountDocs = findViewById(R.id.imageView29)
        previewPANCard = findViewById(R.id.imageView30)
        previewAddressProof = findViewById(R.id.imageView32)
        previewAddressProofSide2 = findViewById(R.id.imageView38)
        previewShopProof = findViewById(R.id.imageView33)

        spSelectBankAccountDoc = findViewById(R.id.spinner_select_bank_docs)
        spSelectAddressProofDoc = findViewById(R.id.spinner_select_address_proof)
        spSelectShopProofDoc = findViewById(R.id.spinner_select_shop_proof)

        llShopProof = findViewById(R.id.ll_select_shop_proof)
        shopProofText = findViewById(R.id.textView52)

        // Individual agents see the shop-proof spinner and its row. Non-individual agents get the
        // GST label and a hidden row, and collectData does not read the spinner text for them.
        if (agentModel.agentCategory.equals("individual", ignoreCase = true)) {
            shopProofText.setText("SHOP PROOF DOCUMENTS")
            spSelectShopProofDoc.visibility = View.VISIBLE
            llShopProof.visibility = View.VISIBLE
        } else if (agentModel.agentCategory.equals("Non Individual", ignoreCase = true)) {
            shopProofText.setText("GST/Shop & Establishment Certificate")
            spSelectShopProofDoc.visibility = View.GONE
            llShopProof.visibility = View.GONE
        }

        initToolbar()
    }

    /**
     * The back arrow finishes the activity. Any exception during setup, such as a null
     * supportActionBar hitting the !!, is caught, and the toolbar stays as far as it got.
     */
    private fun initToolbar() {
        try {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener { finish() }
        } catch (e: Exception) {
        }
    }

    /**
     * The submit button, the five upload icons and the five preview views all share this activity
     * as their click listener.
     */
    private fun initListener() {
        submit.setOnClickListener(this)
        uploadBankAccountDocs.setOnClickListener(this)
        uploadPANCard.setOnClickListener(this)
        uploadAddressProof.setOnClickListener(this)
        uploadAddressProofSide2.setOnClickListener(this)
        uploadShopProof.setOnClickListener(this)
        previewBankAccountDocs.setOnClickListener(this)
        previewPANCard.setOnClickListener(this)
        previewAddressProof.setOnClickListener(this)
        previewAddressProofSide2.setOnClickListener(this)
        previewShopProof.setOnClickListener(this)
    }


    /**
     * Remembers the slot label, then shows a three-item chooser. "Take Photo" first creates the
     * target file and gives the camera its FileProvider URI with request code 0, so the photo
     * lands at currentPhotoPath; if the file cannot be created, no camera starts. "Choose from
     * Gallery" starts ACTION_GET_CONTENT for any image type with request code 1. The context
     * argument is used only to build the dialog.
     */
    fun dispatchTakePictureIntent1(context: Context, kindOfImage: String): Unit {
        this.kindOfImage = kindOfImage
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose your profile picture")
        // Options are matched by their display text, so renaming an entry in the array means
        // changing its comparison as well.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                val takePictureIntent =
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        photoFile = createImageFile()
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match a FileProvider declared for the app,
                        // otherwise getUriForFile throws.
                        photoURI =
                            FileProvider.getUriForFile(
                                this,
                                "com.developer.fosapp.fileprovider", photoFile
                            )
                        // With EXTRA_OUTPUT set, the camera writes to the file instead of
                        // returning the image in the result intent, which is why the result
                        // handler decodes currentPhotoPath rather than reading data.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(takePictureIntent, 0)
                    }
                }
            } else if (options[item] == "Choose from Gallery") {
                val pickPhoto =
                    Intent(Intent.ACTION_GET_CONTENT)
                pickPhoto.type = "image/*"
                startActivityForResult(pickPhoto, 1)
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }


    /**
     * Scales the bitmap so its longer side becomes maxSize and keeps the aspect ratio, with the
     * shorter side truncated to an Int. Example: 4000x3000 gives a ratio of 1.333, so the width is
     * 1000 and the height is 1000 / 1.333 = 750. A 3000x4000 image gives a height of 1000 and a
     * width of 750. A square image takes the else branch and becomes maxSize by maxSize, and
     * smaller images are enlarged the same way, so 500x400 becomes 1000x800.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    // Request code 0 is a camera capture, 1 a gallery pick
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_CANCELED is examined. kindOfImage picks the slot. Within a
        // slot, code 0 decodes the camera file and code 1 decodes the picked content URI and
        // resizes it. A successful decode sets that slot's preview, the Drawable sent on submit
        // and its uploaded flag, and a failed decode leaves all three unchanged. All five slot
        // branches have the same shape.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (kindOfImage.equals("BANK ACCOUNT", ignoreCase = true)) {

                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            // Utils.setScaling runs just before each decodeFile that uses
                            // Utils.options, so the two calls belong together.
                            Utils.setScaling()
                            val myBitmap = BitmapFactory.decodeFile(
                                currentPhotoPath,
                                Utils.options
                            )
                            // decodeFile returns null when the file is empty or cannot be decoded,
                            // for example when the camera reported RESULT_OK without writing it.
                            // The slot then stays as it was.
                            if (myBitmap != null) {
                                previewBankAccountDocs.setImageBitmap(myBitmap)
                                // collectData uploads this Drawable; the preview view only
                                // displays the same bitmap.
                                drawableBankAccountDocs = BitmapDrawable(resources, myBitmap)
                                isUploadedBankAccountDocs = true
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && data != null) {
                            val selectedImage = data.data
                            val filePathColumn =
                                arrayOf(MediaStore.Images.Media.DATA)
                            if (selectedImage != null) {
                                val cursor =
                                    contentResolver.query(
                                        selectedImage,
                                        filePathColumn, null, null, null
                                    )

                                // The block runs only when the query returns a cursor. The bitmap
                                // itself is read from openInputStream on the URI.
                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    // use closes the stream once decodeStream returns, whether or
                                    // not the decode succeeded.
                                    imageStream = contentResolver.openInputStream(selectedImage)!!
                                    var selectedImageBitmap =
                                        imageStream.use { BitmapFactory.decodeStream(it) }
                                    // A pick that does not decode as an image leaves the slot as it was.
                                    if (selectedImageBitmap == null) {
                                        cursor.close()
                                        return
                                    }
                                    // Gallery images are resized so their longer side is 1000 px.
                                    // Camera photos skip getResizedBitmap and rely on the decode
                                    // options instead.
                                    selectedImageBitmap =
                                        getResizedBitmap(selectedImageBitmap, 1000)


                                    previewBankAccountDocs.setImageBitmap(selectedImageBitmap)
                                    drawableBankAccountDocs =
                                        BitmapDrawable(resources, selectedImageBitmap)
                                    isUploadedBankAccountDocs = true
                                    // The cursor is closed here once the bitmap has been stored,
                                    // and above when the pick is no image.
                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals("PAN CARD", ignoreCase = true)) {

                // Same flow as the bank account slot, filling previewPANCard, drawablePANCard and
                // isUploadedPANCard.
                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val myBitmap = BitmapFactory.decodeFile(
                                currentPhotoPath,
                                Utils.options
                            )
                            if (myBitmap != null) {
                                previewPANCard.setImageBitmap(myBitmap)
                                drawablePANCard = BitmapDrawable(resources, myBitmap)
                                isUploadedPANCard = true
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && data != null) {
                            val selectedImage = data.data
                            val filePathColumn =
                                arrayOf(MediaStore.Images.Media.DATA)
                            if (selectedImage != null) {
                                val cursor =
                                    contentResolver.query(
                                        selectedImage,
                                        filePathColumn, null, null, null
                                    )

                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    imageStream = contentResolver.openInputStream(selectedImage)!!
                                    var selectedImageBitmap =
                                        imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImageBitmap == null) {
                                        cursor.close()
                                        return
                                    }
                                    selectedImageBitmap =
                                        getResizedBitmap(selectedImageBitmap, 1000)


                                    previewPANCard.setImageBitmap(selectedImageBitmap)
                                    drawablePANCard = BitmapDrawable(resources, selectedImageBitmap)
                                    isUploadedPANCard = true
                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals(
                    "ADDRESS PROOF",
                    ignoreCase = true
                )
            ) {

                // Same flow, filling the front side of the address proof.
                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val myBitmap = BitmapFactory.decodeFile(
                                currentPhotoPath,
                                Utils.options
                            )
                            if (myBitmap != null) {
                                previewAddressProof.setImageBitmap(myBitmap)
                                drawableAddressProof = BitmapDrawable(resources, myBitmap)
                                isUploadedAddressProof = true
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && data != null) {
                            val selectedImage = data.data
                            val filePathColumn =
                                arrayOf(MediaStore.Images.Media.DATA)
                            if (selectedImage != null) {
                                val cursor =
                                    contentResolver.query(
                                        selectedImage,
                                        filePathColumn, null, null, null
                                    )

                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    imageStream = contentResolver.openInputStream(selectedImage)!!
                                    var selectedImageBitmap =
                                        imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImageBitmap == null) {
                                        cursor.close()
                                        return
                                    }
                                    selectedImageBitmap =
                                        getResizedBitmap(selectedImageBitmap, 1000)


                                    previewAddressProof.setImageBitmap(selectedImageBitmap)
                                    drawableAddressProof =
                                        BitmapDrawable(resources, selectedImageBitmap)
                                    isUploadedAddressProof = true
                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals(
                    "ADDRESS PROOF SIDE 2",
                    ignoreCase = true
                )
            ) {

                // Same flow for the back side. validations requires this image as well as the
                // front side before submit can proceed.
                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val myBitmap = BitmapFactory.decodeFile(
                                currentPhotoPath,
                                Utils.options
                            )
                            if (myBitmap != null) {
                                previewAddressProofSide2.setImageBitmap(myBitmap)
                                drawableAddressProofSide2 = BitmapDrawable(resources, myBitmap)
                                isUploadedAddressProofSide2 = true
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && data != null) {
                            val selectedImage = data.data
                            val filePathColumn =
                                arrayOf(MediaStore.Images.Media.DATA)
                            if (selectedImage != null) {
                                val cursor =
                                    contentResolver.query(
                                        selectedImage,
                                        filePathColumn, null, null, null
                                    )

                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    imageStream = contentResolver.openInputStream(selectedImage)!!
                                    var selectedImageBitmap =
                                        imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImageBitmap == null) {
                                        cursor.close()
                                        return
                                    }
                                    selectedImageBitmap =
                                        getResizedBitmap(selectedImageBitmap, 1000)


                                    previewAddressProofSide2.setImageBitmap(selectedImageBitmap)
                                    drawableAddressProofSide2 =
                                        BitmapDrawable(resources, selectedImageBitmap)
                                    isUploadedAddressProofSide2 = true
                                    cursor.close()
                                }
                            }
                        }
                }
            } else if (kindOfImage.equals("SHOP PROOF", ignoreCase = true)) {

                // Same flow for the shop proof. startKYC and startKYCSoleProp both send
                // drawableShopProof, which is filled here.
                when (requestCode) {
                    0 ->
                        if (resultCode == RESULT_OK) {
                            Utils.setScaling()
                            val myBitmap = BitmapFactory.decodeFile(
                                currentPhotoPath,
                                Utils.options
                            )
                            if (myBitmap != null) {
                                previewShopProof.setImageBitmap(myBitmap)
                                drawableShopProof = BitmapDrawable(resources, myBitmap)
                                isUploadedShopProof = true
                            }
                        }

                    1 ->
                        if (resultCode == RESULT_OK && data != null) {
                            val selectedImage = data.data
                            val filePathColumn =
                                arrayOf(MediaStore.Images.Media.DATA)
                            if (selectedImage != null) {
                                val cursor =
                                    contentResolver.query(
                                        selectedImage,
                                        filePathColumn, null, null, null
                                    )

                                if (cursor != null) {
                                    cursor.moveToFirst()
                                    imageStream = contentResolver.openInputStream(selectedImage)!!
                                    var selectedImageBitmap =
                                        imageStream.use { BitmapFactory.decodeStream(it) }
                                    if (selectedImageBitmap == null) {
                                        cursor.close()
                                        return
                                    }
                                    selectedImageBitmap =
                                        getResizedBitmap(selectedImageBitmap, 1000)


                                    previewShopProof.setImageBitmap(selectedImageBitmap)
                                    drawableShopProof = BitmapDrawable(resources, selectedImageBitmap)
                                    isUploadedShopProof = true
                                    cursor.close()
                                }
                            }
                        }
                }
            }

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: bank document type,
     * bank image, PAN image, address proof type, address proof front and back, then the shop proof
     * by category. Spinner placeholders are recognised by their text, so changing a spinner's
     * first entry means changing these strings. Any exception returns false without a toast.
     */
    fun validations(): Boolean {
        try {

            // Example: a spinner showing "select bank account documents" still counts as
            // unselected because the comparison ignores case.
            if (spSelectBankAccountDoc.selectedItem.toString().equals("Select Bank Account Documents",ignoreCase = true))
            {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Select Bank Account Documents Type"
                )
                return false
            }

            if (!isUploadedBankAccountDocs) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Upload Bank Account Docs"
                )
                return false
            }
            if (!isUploadedPANCard) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Upload PAN Card"
                )
                return false
            }

            if (spSelectAddressProofDoc.selectedItem.toString().equals("Select Address Proof", ignoreCase = true)) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Select Address Proof Type"
                )
                return false
            }

            if (!isUploadedAddressProof) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Upload Address Proof Front Side"
                )
                return false
            }

            if (!isUploadedAddressProofSide2) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Upload Address Proof Back Side"
                )
                return false
            }
            // An individual needs the shop proof upload only when the spinner text equals this
            // literal; a non-individual always sends it, as startKYCSoleProp's GST/shop proof.
            if (agentModel.agentCategory.equals(
                    "individual",
                    ignoreCase = true
                )
            ) {

                if (spSelectShopProofDoc.selectedItem.toString().equals("Shop & Establishment Certificate", ignoreCase = true)) {
                    if (!isUploadedShopProof) {
                        Utils.showToastMessage(
                            this,
                            applicationContext!!,
                            "Upload Shop Proof"
                        )
                        return false
                    }
                }
            } else if (agentModel.agentCategory.equals("Non Individual", ignoreCase = true) && !isUploadedShopProof) {
                Utils.showToastMessage(
                    this,
                    applicationContext!!,
                    "Upload Shop Proof"
                )
                return false
            }
        } catch (e: Exception) {
            return false
        }
        // Reached only when every check above has passed for this agent's category.
        return true
    }

    private fun setPanNO() {


    }
}
