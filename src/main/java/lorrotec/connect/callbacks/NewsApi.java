/*
 * Retrofit service with two JSON POST calls: one to "send" with a fixed Authorization key header
 * for notification messages, and one posting a raw JSON body to "CallbackStatus".
 */
package lorrotec.connect.callbacks;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NewsApi {
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json",
            "Authorization: key=YOUR_FCM_SERVER_KEY"
    })
    @POST("send")
    Call<JsonObject> postGameNotification(
            @Body JsonObject jsonObject
    );
    @Headers({"Accept: application/json","Content-Type: application/json"})

    @POST("CallbackStatus")
    Call<JsonObject> postRawJSON(@Body JsonObject jsonObject);
}
