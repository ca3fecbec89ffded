/*
 * Builds the Retrofit interface for the sign-in API and hands out one shared instance. getRequest
 * rebuilds it only when the base URL from AppConstants differs from the one it was last built
 * with, so a changed system property takes effect on the next call. Bodies are parsed with Gson.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import com.torritra.features.pin.TokenResponse;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class MazConnectAPIClient {

    /**
     * Retrofit generates the implementation; the endpoint paths resolve against the base URL
     * chosen in getRequest.
     */
    public interface MazConnectAPI {
        @POST("user_sync/api/v2/app_users")
        Call<TokenResponse> getToken(@Body RegisterUserModel registerUserModel);

        /**
         * The whole URL is passed with each call; Retrofit resolves a relative one against the
         * base URL.
         */
        @GET
        Call<LoginResponseModel> sendOttLoginPollingRequest(@Url String url);

        /**
         * The body stays raw, so the caller gets the feed text unparsed.
         */
        @GET("user_sync/api/v2/app_users/feed")
        Call<ResponseBody> getUserFeed(@Query("email") String email);
    }

    /**
     * Both fields are only read and written inside the synchronized getRequest, so they change
     * together.
     */
    private static MazConnectAPI api;
    private static String apiBaseUrl;

    /** Callbacks arrive on the main looper, as on a device. */
    public static synchronized MazConnectAPI getRequest() {
        // A base URL with a path must end in '/', or Retrofit rejects it.
        String baseUrl = AppConstants.getBaseUrl() + "/";
        // Rebuild on first use, or when the configured host has changed since the last build.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            // Each callback is posted to this handler, so onSuccess and onError run on the main
            // thread and may touch views.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(MazConnectAPI.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
