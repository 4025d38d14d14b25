/*
 * Sends agent-creation and KYC submissions as multipart POST requests through Volley and turns
 * each reply into on-screen feedback. Each public method first builds and shows a spinner dialog
 * on the given Fragment or Activity. It then queues a VolleyMultipartRequest whose text fields
 * come from getParams and whose PNG images come from getByteData. The success listener hides the
 * dialog and branches on the JSON "status" field. The error listener hides the dialog and builds a
 * message from the error class or the HTTP status code. All calls share the single progressDialog
 * field, so createProgressDialog must run before show or hide, and a later call on the same
 * instance replaces the dialog that an earlier pending request will dismiss.
 */
package com.developer.fosapp.model.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.developer.fosapp.R;
import com.developer.fosapp.model.retrofit.URLs;
import com.developer.fosapp.view.Login;
import com.developer.fosapp.view.ui.home.HomeFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAPI {
    /**
     * Written only by createProgressDialog and read by showProgressDialog and hideProgressDialog.
     * It holds only the most recently created dialog, so show and hide always act on whichever
     * create ran last.
     */
    ProgressDialog progressDialog;

    /**
     * Posts the new agent's form fields and three photos to URLs.createCSP_URl plus "sdac". The
     * Fragment supplies the context for the dialog, the toasts and the request queue. Both
     * listeners call context.getActivity() or getContext() when the reply arrives, so the fragment
     * must still be attached then.
     */
    public void addAgent(String username, String agentName, String contactName, String emailId, String mobileNO, String panNo, String category,
                         String gender, String pincode, String address, String state, String city, String vintage, String revenue, String accountName, String accountNo,
                         String ifscCode, String accountType, final Fragment context, final Drawable agentPhoto, final Drawable shopPhoto1, final Drawable shopPhoto2) {
        Log.e("add agent", "add agent");
        // Create must come before show, because showProgressDialog dereferences the field that
        // this call sets.
        createProgressDialog(context);
        showProgressDialog();

        // The endpoint is the shared base URL with a fixed path suffix appended.
        String url = URLs.createCSP_URl + "sdac";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the body turns
                    // out not to be valid JSON.
                    hideProgressDialog();
                    // The raw response bytes are decoded with the platform default charset and
                    // parsed as a JSON object.
                    String resultResponse = new String(response.data);
                    JSONObject mainObject = new JSONObject(resultResponse);
                    // getString throws JSONException when the key is absent, so a reply without
                    // both "status" and "message" ends in the catch block and shows nothing to the
                    // user.
                    String status = mainObject.getString("status");
                    String message = mainObject.getString("message");
                    // The branch uses the "status" string inside the body, not the HTTP code. The
                    // value "440" starts Login and finishes the activity that hosts the fragment.
                    if (status.equalsIgnoreCase("440")) {
                        Intent i = new Intent(context.getActivity(), Login.class);
                        context.startActivity(i);
                        context.getActivity().finish();
                    } else if (status.equalsIgnoreCase("SUCX001")) {
                        // The Fragment overload of showDialog is chosen here, so the user sees the
                        // "New CSP Created" dialog, whose OK button loads HomeFragment.
                        showDialog(context, context.getContext(), message);
                    } else if (status.equalsIgnoreCase("409")) {
                        // A conflict creates nothing, so it is told like any other refusal.
                        Toast.makeText(context.getContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message stays "Unknown error" in three cases: a response-less error that is
                // neither a timeout nor a no-connection error, a status code other than 404, 401,
                // 400 or 500, or a body lacking JSON "status" and "message".
                String errorMsg = "Unknown error";
                hideProgressDialog();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    // getClass().equals matches only the exact class, so a subclass of
                    // TimeoutError or NoConnectionError falls through to the default message.
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);

                    try {
                        // Both keys are read before the status code is checked. A 404 whose body
                        // is not JSON therefore still shows "Unknown error", not "Resource not
                        // found".
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            // The server's message comes first and the hint is appended. For
                            // example, a 401 with message "Session expired" toasts "Session
                            // expired Please login again".
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMsg);
                // This runs on every error path, so the user always gets a toast, even the default
                // one.
                Toast.makeText(context.getContext(), errorMsg, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Prefixing with "" turns a null argument into the text "null". Fields put without
                // the prefix keep whatever value was passed.
                params.put("b1", "" + agentName);
                params.put("b2", category);
                params.put("b3", "" + contactName);
                params.put("b4", "" + emailId);
                params.put("b5", gender);
                params.put("b6", mobileNO);
                params.put("b7", "" + state);
                params.put("b8", city);
                params.put("b9", pincode);
                params.put("b10", address);
                params.put("b11", "" + accountName);
                params.put("b12", accountNo);
                params.put("b13", ifscCode);
                params.put("b14", accountType);
                params.put("b15", panNo);
                params.put("b16", vintage);
                params.put("b17", revenue);
                // b19 is fixed text. Keys b18, b20 and b21 are absent here because they carry
                // images in getByteData, so the numbering spans both maps.
                params.put("b19", "shop location");
                params.put("b22", username);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Each Drawable is turned into bytes by AppHelper.getFileDataFromDrawable, using
                // the fragment's context, and sent as a part with a fixed file name and the
                // image/png type.
                params.put("b18", new DataPart("photograph.png", AppHelper.getFileDataFromDrawable(context.getContext(),
                        agentPhoto), "image/png"));
                params.put("b20", new DataPart("shop_pictures_1.png", AppHelper.getFileDataFromDrawable(context.getContext(),
                        shopPhoto1), "image/png"));
                params.put("b21", new DataPart("shop_pictures_2.png", AppHelper.getFileDataFromDrawable(context.getContext(),
                        shopPhoto2), "image/png"));

                return params;
            }
        };

        // The one attempt may wait up to 2 * 60 * 1000 = 120000 ms, that is two minutes, before a
        // timeout is reported. retry rethrows, so a timeout or an auth refusal is not sent again.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2 * 60 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        //adding the request to volley
        VolleySingleton.getInstance(context.getContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Posts KYC details for agentID to URLs.kyc_URl plus "airkc" with five document images. Any
     * reply that parses as JSON finishes the given Activity, either by going to Login or by
     * setting a result.
     */
    public void startKYC(String username, String agentID, String bankAccountDocName, String kycAddressProofDocName, String extraDocName, final Activity context, final Drawable bankAccountDocProof,
                         final Drawable pancardDocProof, final Drawable kycAddressProofDoc, final Drawable kycAddressProofDocSide2, final Drawable shopProofDoc, String agentName) {
        createProgressDialog(context);
        showProgressDialog();

        String url = URLs.kyc_URl + "airkc";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    hideProgressDialog();
                    String resultResponse = new String(response.data);
                    JSONObject mainObject = new JSONObject(resultResponse);
                    String status = mainObject.getString("status");
                    String message = mainObject.getString("message");
                    // This comparison is case-sensitive, unlike the one in addAgent. For the digit
                    // string "440" the outcome is the same.
                    if (status.equals("440")) {
                        Intent i = new Intent(context, Login.class);
                        context.startActivity(i);
                        context.finish();
                    } else if (status.equalsIgnoreCase("SUCX001")) {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        // The caller receives result code 10000 both for "SUCX001" and for any
                        // other status except "440". Only the toasted message differs between the
                        // two.
                        context.setResult(10000);
                        context.finish();
                    } else {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        context.setResult(10000);
                        context.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                hideProgressDialog();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);

                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMsg);
                // The error path toasts through the application context and leaves the activity
                // open, so the user can resubmit.
                Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("b1", "" + agentID);
                params.put("b3", "" + bankAccountDocName);
                params.put("b5", kycAddressProofDocName);
                // b7 carries fixed text naming the shop document type, and its image travels under
                // b8 in getByteData.
                params.put("b7", "ShopEstablishmentCertificate");
                params.put("b10", "" + agentName);
                params.put("b11", username);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Images go under b2, b4, b6, b8 and b9, interleaved with the text keys b1, b3,
                // b5, b7, b10 and b11.
                params.put("b2", new DataPart("pancardDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        pancardDocProof), "image/png"));
                params.put("b4", new DataPart("bankAccountDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        bankAccountDocProof), "image/png"));
                params.put("b6", new DataPart("kycAddressProofDoc.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDoc), "image/png"));
                params.put("b8", new DataPart("shopProofDoc.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        shopProofDoc), "image/png"));
                params.put("b9", new DataPart("kycAddressProofDocBackSide.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDocSide2), "image/png"));
                return params;
            }
        };

        // The one attempt may wait up to 2 * 60 * 1000 = 120000 ms, that is two minutes, before a
        // timeout is reported. retry rethrows, so a timeout or an auth refusal is not sent again.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2 * 60 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        //adding the request to volley
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Uses the same "airkc" endpoint and reply handling as startKYC. It differs only by sending an
     * empty b7 and no b8 image, so the server receives four images.
     */
    public void startKYCwithoutShop(String username, String agentID, String bankAccountDocName, String kycAddressProofDocName, String extraDocName, final Activity context, final Drawable bankAccountDocProof,
                                    final Drawable pancardDocProof, final Drawable kycAddressProofDoc, final Drawable kycAddressProofDocSide2, String agentName) {
        createProgressDialog(context);
        showProgressDialog();

        String url = URLs.kyc_URl + "airkc";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    hideProgressDialog();
                    String resultResponse = new String(response.data);
                    JSONObject mainObject = new JSONObject(resultResponse);
                    String status = mainObject.getString("status");
                    String message = mainObject.getString("message");
                    if (status.equals("440")) {
                        Intent i = new Intent(context, Login.class);
                        context.startActivity(i);
                        context.finish();
                    } else if (status.equalsIgnoreCase("SUCX001")) {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        context.setResult(10000);
                        context.finish();
                    } else {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        context.setResult(10000);
                        context.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                hideProgressDialog();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);

                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMsg);
                Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("b1", "" + agentID);
                params.put("b3", "" + bankAccountDocName);
                params.put("b5", kycAddressProofDocName);
                // An empty b7 paired with the missing b8 part is how this request leaves out the
                // shop document.
                params.put("b7", "");
                params.put("b10", "" + agentName);
                params.put("b11", username);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("b2", new DataPart("pancardDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        pancardDocProof), "image/png"));
                params.put("b4", new DataPart("bankAccountDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        bankAccountDocProof), "image/png"));
                params.put("b6", new DataPart("kycAddressProofDoc.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDoc), "image/png"));
                params.put("b9", new DataPart("kycAddressProofDocBackSide.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDocSide2), "image/png"));
                return params;
            }
        };

        // The one attempt may wait up to 2 * 60 * 1000 = 120000 ms, that is two minutes, before a
        // timeout is reported. retry rethrows, so a timeout or an auth refusal is not sent again.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2 * 60 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        //adding the request to volley
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Posts to the "asrkc" endpoint with a GST proof in place of the shop proof. Reply and error
     * handling match startKYC.
     */
    public void startKYCSoleProp(String username, String agentID, String bankAccountDocName, String kycAddressProofDocName, final Activity context, final Drawable bankAccountDocProof,
                                 final Drawable pancardDocProof, final Drawable kycAddressProofDoc, final Drawable kycAddressProofDocSide2, final Drawable gstProofDoc, String agentName) {
        createProgressDialog(context);
        showProgressDialog();

        String url = URLs.kyc_URl + "asrkc";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    hideProgressDialog();
                    String resultResponse = new String(response.data);
                    JSONObject mainObject = new JSONObject(resultResponse);
                    String status = mainObject.getString("status");
                    String message = mainObject.getString("message");
                    if (status.equals("440")) {
                        Intent i = new Intent(context, Login.class);
                        context.startActivity(i);
                        context.finish();
                    } else if (status.equalsIgnoreCase("SUCX001")) {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        // Result 10000 tells the KYC list to reload, as startKYC and
                        // startKYCwithoutShop do.
                        context.setResult(10000);
                        context.finish();
                    } else {
                        Toast.makeText(context.getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        context.setResult(10000);
                        context.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "Unknown error";
                hideProgressDialog();
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMsg = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMsg = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);

                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        Log.e("Error Status", status);
                        Log.e("Error Message", message);
                        if (networkResponse.statusCode == 404) {
                            errorMsg = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMsg = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMsg = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMsg = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMsg);
                Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("b1", "" + agentID);
                params.put("b3", "" + bankAccountDocName);
                params.put("b5", kycAddressProofDocName);
                // On this endpoint the keys shift: b7 and b8 are images, while b9 and b10 carry
                // agentName and username. The same key number therefore means a different field
                // than on "airkc".
                params.put("b9", "" + agentName);
                params.put("b10", username);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("b2", new DataPart("pancardDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        pancardDocProof), "image/png"));
                params.put("b4", new DataPart("bankAccountDocProof.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        bankAccountDocProof), "image/png"));
                params.put("b6", new DataPart("kycAddressProofDoc.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDoc), "image/png"));
                // The GST image takes b7 and the address back side takes b8, whereas startKYC uses
                // b9 for the back side.
                params.put("b7", new DataPart("gstProofDoc.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        gstProofDoc), "image/png"));
                params.put("b8", new DataPart("kycAddressProofDocBackSide.png", AppHelper.getFileDataFromDrawable(context.getApplicationContext(),
                        kycAddressProofDocSide2), "image/png"));
                return params;
            }
        };

        // The one attempt may wait up to 2 * 60 * 1000 = 120000 ms, that is two minutes, before a
        // timeout is reported. retry rethrows, so a timeout or an auth refusal is not sent again.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 2 * 60 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        //adding the request to volley
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Shows a dialog that cannot be cancelled, so OK is its only way out. OK dismisses it and
     * swaps the fragment's container to a new HomeFragment through loadFragment.
     */
    void showDialog(Fragment fragment, Context c, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

        // set positive button: back to home
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        loadFragment(fragment, new HomeFragment(), 0);
                    }
                });

        alertDialogBuilder.setTitle("New CSP Created");
        alertDialogBuilder
                .setMessage(msg);
        alertDialogBuilder.setCancelable(false);

        // Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * The Activity overload works the same way, but OK finishes the activity instead of changing
     * fragments.
     */
    void showDialog(Activity activity, Context c, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

        // set positive button: close the activity
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });

        alertDialogBuilder.setTitle("KYC Initiated");
        alertDialogBuilder
                .setMessage(msg);
        alertDialogBuilder.setCancelable(false);

        // Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Pops only the top back stack entry, and does so synchronously. The count check avoids
     * popping when the stack is empty.
     */
    void goToHome(Fragment fragment) {
        if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The pop with a null name and the INCLUSIVE flag clears the whole back stack. Both it and the
     * commit are queued and run in order, so the replace transaction becomes the only back stack
     * entry.
     */
    void loadFragment(Fragment fromFragment, Fragment toFragment, int i) {
        fromFragment.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fromFragment.getFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, toFragment)
                .addToBackStack("")
                .commit();
    }

    /**
     * The fragment's context is used for the dialog, so this must run while the fragment is
     * attached. The dialog cannot be cancelled, so only hideProgressDialog closes it.
     */
    void createProgressDialog(Fragment fragment) {
        progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.setMessage("Creating New CSP");
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    /**
     * The same setup as the Fragment overload, but with the Activity as context and a KYC message.
     * The two overloads differ only in their context and text.
     */
    void createProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Initiating KYC");
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    /**
     * Throws NullPointerException if no createProgressDialog call has run on this instance yet.
     */
    void showProgressDialog() {
        progressDialog.show();
    }

    /**
     * Dismisses whichever dialog the field currently holds, which may belong to a later call than
     * the request now finishing.
     */
    void hideProgressDialog() {
        progressDialog.dismiss();
    }
}
