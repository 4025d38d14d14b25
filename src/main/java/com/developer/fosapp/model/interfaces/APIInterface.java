/*
 * Declares the server endpoints as Retrofit calls; Retrofit builds the implementation and resolves
 * each path against the service's base URL. Most methods send one JsonObject as the request body
 * and parse the reply into a typed response class. The multipart methods instead send text parts
 * with names between b1 and b22, plus file parts whose names the caller sets on each part.
 */
package com.developer.fosapp.model.interfaces;

import com.developer.fosapp.model.response_model.AddAgentResponse;
import com.developer.fosapp.model.response_model.AgentListResponse;
import com.developer.fosapp.model.response_model.CityListResponse;
import com.developer.fosapp.model.response_model.GetCaptchaResponse;
import com.developer.fosapp.model.response_model.LoginResponse;
import com.developer.fosapp.model.response_model.LogoutResponse;
import com.developer.fosapp.model.response_model.StateListResponse;
import com.developer.fosapp.model.response_model.ValidatePANResponse;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIInterface {

    @POST("taac")
    Call<LoginResponse> login(@Body JsonObject object);

    @POST("sdac")
    Call<AddAgentResponse> addAgent(@Body JsonObject object);

    @POST("scag")
    Call<GetCaptchaResponse> generateCaptcha(@Body JsonObject object);


    @POST("ul")
    Call<LogoutResponse> logout(@Body JsonObject object);

    @POST("af")
    Call<AgentListResponse> getAgentList(@Body JsonObject object);

    /**
     * The reply is parsed into AgentListResponse, the same type that getAgentList uses.
     */
    @POST("apr")
    Call<AgentListResponse> sendPasswordLink(@Body JsonObject object);

    /**
     * Shares its path with getCity, and only the declared reply type differs, so anything that
     * tells states from cities has to be in the request body.
     */
    @POST("vcg")
    Call<StateListResponse> getStates(@Body JsonObject object);

    @POST("vcg")
    Call<CityListResponse> getCity(@Body JsonObject object);

    @POST("pav")
    Call<ValidatePANResponse> validatePAN(@Body JsonObject object);

    /**
     * Returns the raw body unparsed, so the caller has to read and close it.
     */
    @POST("airkc")
    Call<ResponseBody> startKYC(@Body JsonObject object);


    @Multipart
    @POST("sdac")
    Call<ResponseBody> postImage(@Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Part MultipartBody.Part image3,
                                 @Part("b1") RequestBody b1, @Part("b2") RequestBody b2, @Part("b3") RequestBody b3, @Part("b4") RequestBody b4, @Part("b5") RequestBody b5, @Part("b6") RequestBody b6, @Part("b7") RequestBody b7, @Part("b8") RequestBody b8, @Part("b9") RequestBody b9,
                                 @Part("b10") RequestBody b10, @Part("b11") RequestBody b11, @Part("b12") RequestBody b12, @Part("b13") RequestBody b13, @Part("b14") RequestBody b14, @Part("b15") RequestBody b15,
                                 @Part("b16") RequestBody b16, @Part("b17") RequestBody b17, @Part("b19") RequestBody b19, @Part("b22") RequestBody b22);


    /**
     * Overloads the JSON addAgent on the same path. CallApi fills the three file parts as b18, b20
     * and b21, the names missing from the text parts.
     */
    @Multipart
    @POST("sdac")
    Call<ResponseBody> addAgent(@Part("b1") RequestBody b1, @Part("b2") RequestBody b2, @Part("b3") RequestBody b3, @Part("b4") RequestBody b4, @Part("b5") RequestBody b5, @Part("b6") RequestBody b6, @Part("b7") RequestBody b7, @Part("b8") RequestBody b8, @Part("b9") RequestBody b9,
                                @Part("b10") RequestBody b10, @Part("b11") RequestBody b11, @Part("b12") RequestBody b12, @Part("b13") RequestBody b13, @Part("b14") RequestBody b14, @Part("b15") RequestBody b15,
                                @Part("b16") RequestBody b16, @Part("b17") RequestBody b17, @Part("b19") RequestBody b19, @Part("b22") RequestBody b22, @Part MultipartBody.Part pan_doc, @Part MultipartBody.Part partcipent_photo, @Part MultipartBody.Part idproof_recent_photo);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike the other endpoints.
     */
    @Multipart
    @POST("/sdac")
    Call<ResponseBody> postImageTest(@Part MultipartBody.Part image1, @Part MultipartBody.Part image2, @Part MultipartBody.Part image3,
                                     @Part("b1") RequestBody b1, @Part("b2") RequestBody b2, @Part("b3") RequestBody b3, @Part("b4") RequestBody b4, @Part("b5") RequestBody b5, @Part("b6") RequestBody b6, @Part("b7") RequestBody b7, @Part("b8") RequestBody b8, @Part("b9") RequestBody b9,
                                     @Part("b10") RequestBody b10, @Part("b11") RequestBody b11, @Part("b12") RequestBody b12, @Part("b13") RequestBody b13, @Part("b14") RequestBody b14, @Part("b15") RequestBody b15,
                                     @Part("b16") RequestBody b16, @Part("b17") RequestBody b17, @Part("b19") RequestBody b19, @Part("b22") RequestBody b22);


}
