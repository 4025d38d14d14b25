/*
 * Wraps the Retrofit API in methods that start each request asynchronously and hand the result
 * back through LiveData. getInstance lazily builds one shared object, whose constructor asks
 * RetrofitService for the APIInterface implementation. Each JSON method then creates a fresh
 * MutableLiveData, enqueues the matching call and returns the LiveData before any reply arrives.
 * The multipart addAgent works differently: it turns strings and files into form parts and only
 * logs the outcome, returning nothing.
 */
package com.developer.fosapp.model.retrofit;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.developer.fosapp.model.interfaces.APIInterface;
import com.developer.fosapp.model.response_model.AddAgentResponse;
import com.developer.fosapp.model.response_model.AgentListResponse;
import com.developer.fosapp.model.response_model.CityListResponse;
import com.developer.fosapp.model.response_model.GetCaptchaResponse;
import com.developer.fosapp.model.response_model.LoginResponse;
import com.developer.fosapp.model.response_model.LogoutResponse;
import com.developer.fosapp.model.response_model.StateListResponse;
import com.developer.fosapp.model.response_model.ValidatePANResponse;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallApi {
    /**
     * Set on the first getInstance call and kept for the life of the process.
     */
    private static CallApi instance;
    /**
     * Built once per CallApi object; every request method goes through it.
     */
    private APIInterface apiInterface;

    /**
     * Public, so code can bypass getInstance and get a separate object with its own service.
     */
    public CallApi() {
        apiInterface = RetrofitService.createService(APIInterface.class);
    }

    /**
     * Creates the instance on the first call only; later calls return the same object.
     */
    public static CallApi getInstance() {
        if (instance == null) {
            instance = new CallApi();

        }
        return instance;
    }

    /**
     * Returns at once; the LiveData fills later. Like every call here, a network failure sets null,
     * while a non-2xx reply leaves the LiveData without any value, so observers never fire.
     */
    public MutableLiveData<AgentListResponse> getAgents(JsonObject jsonBody) {
        // A new LiveData per call, so observers of an earlier request never see this one's result.
        MutableLiveData<AgentListResponse> agentData = new MutableLiveData<>();

        // enqueue runs the request off the calling thread. setValue in the callbacks must run on
        // the main thread, which holds because Retrofit on Android delivers callbacks there by
        // default.
        apiInterface.getAgentList(jsonBody).enqueue(new Callback<AgentListResponse>() {
            @Override
            public void onResponse(Call<AgentListResponse> call, Response<AgentListResponse> response) {
                if (response.isSuccessful()) {
                    // body() can be null for a 2xx reply with no content, and observers then
                    // cannot tell that from a failure.
                    AgentListResponse data = response.body();
                    agentData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<AgentListResponse> call, Throwable t) {
                // Reached for I/O errors or when the reply cannot be parsed, not for HTTP error
                // codes.
                agentData.setValue(null);
            }

        });
        return agentData;
    }

    public MutableLiveData<AgentListResponse> sendPasswordLink(JsonObject jsonBody) {
        MutableLiveData<AgentListResponse> agentData = new MutableLiveData<>();

        apiInterface.sendPasswordLink(jsonBody).enqueue(new Callback<AgentListResponse>() {
            @Override
            public void onResponse(Call<AgentListResponse> call, Response<AgentListResponse> response) {
                if (response.isSuccessful()) {
                    AgentListResponse data = response.body();
                    agentData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<AgentListResponse> call, Throwable t) {
                agentData.setValue(null);
            }
        });
        return agentData;
    }

    public MutableLiveData<StateListResponse> getStates(JsonObject jsonBody) {
        MutableLiveData<StateListResponse> stateData = new MutableLiveData<>();

        // Hits the same endpoint as getCities; the two differ only in the reply type used for
        // parsing.
        apiInterface.getStates(jsonBody).enqueue(new Callback<StateListResponse>() {
            @Override
            public void onResponse(Call<StateListResponse> call, Response<StateListResponse> response) {
                if (response.isSuccessful()) {
                    // A null here and a null from onFailure look the same to observers.
                    StateListResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<StateListResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    public MutableLiveData<CityListResponse> getCities(JsonObject jsonBody) {
        MutableLiveData<CityListResponse> stateData = new MutableLiveData<>();

        apiInterface.getCity(jsonBody).enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (response.isSuccessful()) {
                    CityListResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    public MutableLiveData<AddAgentResponse> addAgent(JsonObject jsonBody) {
        MutableLiveData<AddAgentResponse> stateData = new MutableLiveData<>();

        // Sends the JSON form of the request; the multipart overload below sends files and does
        // not report back through LiveData.
        apiInterface.addAgent(jsonBody).enqueue(new Callback<AddAgentResponse>() {
            @Override
            public void onResponse(Call<AddAgentResponse> call, Response<AddAgentResponse> response) {
                if (response.isSuccessful()) {
                    AddAgentResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<AddAgentResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    public MutableLiveData<ValidatePANResponse> validatePAN(JsonObject jsonBody) {
        MutableLiveData<ValidatePANResponse> stateData = new MutableLiveData<>();

        apiInterface.validatePAN(jsonBody).enqueue(new Callback<ValidatePANResponse>() {
            @Override
            public void onResponse(Call<ValidatePANResponse> call, Response<ValidatePANResponse> response) {
                if (response.isSuccessful()) {
                    ValidatePANResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<ValidatePANResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    public MutableLiveData<ResponseBody> startKYC(JsonObject jsonBody) {
        MutableLiveData<ResponseBody> stateData = new MutableLiveData<>();

        // The stored ResponseBody is a one-shot stream that the observer must read and close;
        // nothing parses it here.
        apiInterface.startKYC(jsonBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }


    public MutableLiveData<LoginResponse> login(JsonObject jsonBody) {
        MutableLiveData<LoginResponse> stateData = new MutableLiveData<>();

        apiInterface.login(jsonBody).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    // Only the HTTP status is checked here; the content of LoginResponse is left
                    // for observers to inspect.
                    LoginResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }


    public MutableLiveData<GetCaptchaResponse> getCaptcha(JsonObject jsonBody) {
        MutableLiveData<GetCaptchaResponse> stateData = new MutableLiveData<>();

        // Calls generateCaptcha on the interface; the method name differs, but the flow is the
        // same as the others.
        apiInterface.generateCaptcha(jsonBody).enqueue(new Callback<GetCaptchaResponse>() {
            @Override
            public void onResponse(Call<GetCaptchaResponse> call, Response<GetCaptchaResponse> response) {
                if (response.isSuccessful()) {
                    GetCaptchaResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<GetCaptchaResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    public MutableLiveData<LogoutResponse> getLogout(JsonObject jsonBody) {
        MutableLiveData<LogoutResponse> stateData = new MutableLiveData<>();

        // The LiveData returned here is the only way the caller learns the logout outcome.
        apiInterface.logout(jsonBody).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if (response.isSuccessful()) {
                    LogoutResponse data = response.body();
                    stateData.setValue(data);
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                stateData.setValue(null);
            }
        });
        return stateData;
    }

    /**
     * Builds one multipart request from nineteen text values and three files and sends it through
     * the multipart addAgent overload. It returns as soon as the call is enqueued.
     */
    public void addAgent(String b1, String b2, String b3, String b4, String b5, String b6, String b7, String b8, String b9, String b10, String b11, String b12, String b13, String b14, String b15,
                         String b16, String b17, String b19, String b22,File b18Doc, File b20PhotoFile, File b21PhotoFile
    ) {
        // The file is read only when OkHttp writes the request, so it must still exist when the
        // queued call runs; a null file throws here, before anything is sent.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), b18Doc);
        // The form name b18 and the file's own name on disk go into the part's Content-Disposition
        // header.
        MultipartBody.Part body = MultipartBody.Part.createFormData("b18", b18Doc.getName(), requestFile);

        // b20 and b21 follow the same pattern as b18, each with its own file name.
        RequestBody requestFile2 = RequestBody.create(MediaType.parse("image/*"), b20PhotoFile);
        MultipartBody.Part body2 = MultipartBody.Part.createFormData("b20", b20PhotoFile.getName(), requestFile2);

        RequestBody requestFile3 = RequestBody.create(MediaType.parse("image/*"), b21PhotoFile);
        MultipartBody.Part body3 = MultipartBody.Part.createFormData("b21", b21PhotoFile.getName(), requestFile3);

        // Each string becomes a text/plain part; RequestBody.create encodes it as UTF-8 because
        // the media type names no charset.
        RequestBody b1RB = RequestBody.create(MediaType.parse("text/plain"), b1);
        RequestBody b2RB = RequestBody.create(MediaType.parse("text/plain"), b2);
        RequestBody b3RB = RequestBody.create(MediaType.parse("text/plain"), b3);
        RequestBody b4RB = RequestBody.create(MediaType.parse("text/plain"), b4);
        RequestBody b5RB = RequestBody.create(MediaType.parse("text/plain"), b5);
        RequestBody b6RB = RequestBody.create(MediaType.parse("text/plain"), b6);
        RequestBody b7RB = RequestBody.create(MediaType.parse("text/plain"), b7);
        RequestBody b8RB = RequestBody.create(MediaType.parse("text/plain"), b8);
        RequestBody b9RB = RequestBody.create(MediaType.parse("text/plain"), b9);
        RequestBody b10RB = RequestBody.create(MediaType.parse("text/plain"), b10);
        RequestBody b11RB = RequestBody.create(MediaType.parse("text/plain"), b11);
        RequestBody b12RB = RequestBody.create(MediaType.parse("text/plain"), b12);
        RequestBody b13RB = RequestBody.create(MediaType.parse("text/plain"), b13);
        RequestBody b14RB = RequestBody.create(MediaType.parse("text/plain"), b14);
        RequestBody b15RB = RequestBody.create(MediaType.parse("text/plain"), b15);
        RequestBody b16RB = RequestBody.create(MediaType.parse("text/plain"), b16);
        RequestBody b17RB = RequestBody.create(MediaType.parse("text/plain"), b17);
        RequestBody b19RB = RequestBody.create(MediaType.parse("text/plain"), b19);
        RequestBody b22RB = RequestBody.create(MediaType.parse("text/plain"), b22);

        // Argument order must match the interface: text parts first, then the three files. The
        // reply or the failure is only logged and nothing is handed back to the caller.
        apiInterface.addAgent(b1RB, b2RB, b3RB, b4RB, b5RB, b6RB, b7RB, b8RB, b9RB, b10RB, b11RB, b12RB, b13RB, b14RB, b15RB, b16RB, b17RB, b19RB, b22RB,
                body, body2, body3).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies arrive here too, and response.toString includes the status code
                // and URL, which is all that gets recorded.
                Log.e("retrofit response", "" + response.toString());
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and failures to read any of the three files while the body is
                // written end up here.
                Log.e("retrofit failure", "" + t.toString());
            }
        });
    }

}
