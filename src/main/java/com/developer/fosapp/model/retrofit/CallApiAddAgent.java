/*
 * Sends a new agent's details and proof images to the server as one multipart request, then
 * reports the outcome in the UI. multipartImageUpload first shows a blocking progress dialog. It
 * then writes the proof bitmaps to PNG files in app storage, wraps those files and the text fields
 * into request parts, and enqueues the call on a Retrofit service. The callbacks hide the dialog
 * and then show either a confirmation dialog or a toast; pressing OK on the confirmation clears
 * the fragment back stack and opens HomeFragment. The progress dialog lives in a field, so
 * createProgressDialog must run before showProgressDialog or hideProgressDialog.
 */
package com.developer.fosapp.model.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.developer.fosapp.R;
import com.developer.fosapp.model.interfaces.APIInterface;
import com.developer.fosapp.view.ui.home.HomeFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallApiAddAgent {

    /**
     * Retrofit-generated implementation of APIInterface, built once per instance from the shared
     * Retrofit setup in RetrofitService.
     */
    private APIInterface apiInterface;
    /**
     * Holds only the dialog from the latest createProgressDialog call, and both show and hide act
     * on that one; if none was created yet, either call throws a NullPointerException.
     */
    ProgressDialog progressDialog;

    /**
     * Created on the first getInstance call; the public constructor still lets callers build
     * separate instances.
     */
    private static CallApiAddAgent instance = null;

    public CallApiAddAgent() {
        apiInterface = RetrofitService.createService(APIInterface.class);
    }

    public static CallApiAddAgent getInstance() {
        if (instance == null) {
            instance = new CallApiAddAgent();
        }

        return instance;
    }

    /**
     * Must be called on the UI thread, since it builds and shows a dialog. Parameters a and b are
     * replaced by PNGs made from adddressproof and shopProof before upload, while c is sent as it
     * is.
     */
    public void multipartImageUpload(Fragment fragment, Context mContext, String name,String email, String phoneNumber, String address, String shopName,String accountNumber, String bankName, String ifscCode,String district, String pincode, String city,String state, String dob, String gender,String gstNo, String panNumber,String aadhaarNo , Bitmap idproof, File a, File b, File c, Bitmap adddressproof, Bitmap shopProof, Bitmap passportPic) {


        // The dialog uses the fragment's context rather than mContext and cannot be cancelled by
        // the user, so only the callbacks or the catch block below close it.
        createProgressDialog(fragment);
        showProgressDialog();

        File filesDir1 = a;
        File filesDir2 = b;
        try {
            // Write each bitmap to its own PNG; the first two replace a and b for upload
            for (int i = 0; i <= 2; i++) {
                // Index 0 maps to adddressproof, 1 to shopProof, 2 to passportPic; a null bitmap
                // here throws and is caught below, which hides the dialog.
                File filesDir = null;
                Bitmap w = null;
                if(i==0){ w = adddressproof;}else if(i==1){ w = shopProof;}else if(i==2) {w = passportPic;}
                    filesDir = mContext.getFilesDir();
                    // Names run from image0.png to image2.png, so each call overwrites the files
                    // written by the previous call.
                    File imageFile = new File(filesDir, "image" + i + ".png");

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    w.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    FileOutputStream fos = new FileOutputStream(imageFile);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                    if(i==0){ filesDir1 = imageFile;}else if(i==1){ filesDir2 = imageFile;}
                }




            // Files are wrapped as they are, with the media type multipart/form-data rather than
            // an image type.
            RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), filesDir1);
            RequestBody requestFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), filesDir2);
            RequestBody requestFile3 = RequestBody.create(MediaType.parse("multipart/form-data"), c);

            // The server receives the files under the form names b18, b20 and b21, each with the
            // local file name as its filename, for example image0.png under b18.
            MultipartBody.Part part1 =  MultipartBody.Part.createFormData("b18", filesDir1.getName(), requestFile1);
            MultipartBody.Part part2 = MultipartBody.Part.createFormData("b20", filesDir2.getName(),  requestFile2);
            MultipartBody.Part part3 =  MultipartBody.Part.createFormData("b21", c.getName(),  requestFile3);
            // Both start and comment carry name. customerID carries shopName, state1 carries
            // district and state2 carries state.
            RequestBody start = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody customerID = RequestBody.create(MediaType.parse("multipart/form-data"), shopName);
            RequestBody comment = RequestBody.create(MediaType.parse("multipart/form-data"), name);
            RequestBody email1 = RequestBody.create(MediaType.parse("multipart/form-data"), email);
            RequestBody accountNumber1 = RequestBody.create(MediaType.parse("multipart/form-data"), accountNumber);
            RequestBody phoneNo = RequestBody.create(MediaType.parse("multipart/form-data"),  phoneNumber);
            RequestBody state1 = RequestBody.create(MediaType.parse("multipart/form-data"), district);
            RequestBody pinCode = RequestBody.create(MediaType.parse("multipart/form-data"), pincode);
            RequestBody bankName1 = RequestBody.create(MediaType.parse("multipart/form-data"), bankName);
            RequestBody ifscCode1 = RequestBody.create(MediaType.parse("multipart/form-data"),  ifscCode);
            RequestBody dob1 = RequestBody.create(MediaType.parse("multipart/form-data"), dob);
            RequestBody gender1 = RequestBody.create(MediaType.parse("multipart/form-data"), gender);
            RequestBody gstNo1 = RequestBody.create(MediaType.parse("multipart/form-data"),  gstNo);
            RequestBody panNo1 = RequestBody.create(MediaType.parse("multipart/form-data"), panNumber);
            RequestBody address1 = RequestBody.create(MediaType.parse("multipart/form-data"),  address);
            RequestBody city1 = RequestBody.create(MediaType.parse("multipart/form-data"), city);
            RequestBody state2 = RequestBody.create(MediaType.parse("multipart/form-data"),  state);
            // A constant text rather than a value entered by the user.
            RequestBody shopLocation = RequestBody.create(MediaType.parse("multipart/form-data"),  "shop location");
            RequestBody aadhaarNo1 = RequestBody.create(MediaType.parse("multipart/form-data"),  aadhaarNo);
            // Arguments are matched by position, so their order must follow the postImage
            // declaration. enqueue returns at once, and Retrofit on Android runs the callback
            // later on the main thread.
            apiInterface.postImage(part1,part2,part3, start, customerID, comment,email1,accountNumber1,phoneNo,state1,pinCode,bankName1,ifscCode1,dob1,gender1,gstNo1,panNo1,address1,city1,state2,shopLocation,aadhaarNo1).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideProgressDialog();
                    try {
                        // body() is null for non-2xx responses, so their error body is read
                        // instead.
                        JSONObject object=new JSONObject((response.isSuccessful() ? response.body() : response.errorBody()).string());
                        String status = object.getString("status");
                        String message = object.getString("message");

                        // Only success shows the "New Agent Created" dialog; any other status is
                        // told in a toast and the form stays.
                        if (status.equalsIgnoreCase("SUCX001")) {
                            // Status and message are joined with no separator; for example, status
                            // SUCX001 and message Done give SUCX001Done.
                            showDialog(fragment,mContext,status+message);
                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Request failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network errors and timeouts end here, including any call that exceeds the
                    // 120 second limits on the shared client.
                    hideProgressDialog();
                    Toast.makeText(mContext, "Request failed", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            Toast.makeText(mContext, "Request failed", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * The dialog is not cancelable, so it can only be closed with OK, which moves to the home
     * screen.
     */
    void showDialog(Fragment fragment,Context mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadFragment(fragment,new HomeFragment(),0);
            }
        });
        builder.setTitle("New Agent Created");
        builder.setMessage(msg);
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Pops every back-stack entry, then swaps the contents of nav_host_fragment and records that
     * change as one new entry. The fragment must still be attached when OK is pressed, because its
     * manager runs both steps.
     */
    void loadFragment(Fragment fragment,Fragment fragmentClass,int backArg) {
        fragment.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragment.getFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragmentClass)
                .addToBackStack("")
                .commit();
    }





    /**
     * Used by the upload path, with a title and message worded for agent creation.
     */
    void createProgressDialog(Fragment fragment) {
        progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.setMessage("Creating New Agent");
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }
    /**
     * Same setup as the overload above, but built from an Activity context and with a KYC message.
     */
    void createProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Initiating KYC");
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }
    void showProgressDialog() {
        progressDialog.show();
    }
    /**
     * Dismisses whichever dialog the field holds, which is the one created most recently.
     */
    void hideProgressDialog() {
        progressDialog.dismiss();
    }

}
