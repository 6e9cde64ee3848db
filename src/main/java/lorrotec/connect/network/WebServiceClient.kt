package lorrotec.connect.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.Executor

/**
 * The app's backend settings and its Retrofit client. Each address is a JVM system property,
 * read once, defaulting to the address the code names; the start and the tests point them at
 * the stand-in backend.
 */
object WebServiceClient {
    /** The ConnectService web service (every ApiInterface call, and API_New's game calls). */
    @JvmField val BASE_URL: String =
        System.getProperty("lorrotec.backend", "https://api.example:9090/ConnectApp/ConnectService.asmx/")

    /** The host of new_connection_webservice.php; nothing names it, so BASE_URL's host. */
    @JvmField val NEW_CONNECTION_URL: String =
        System.getProperty("lorrotec.backend.newconnection", "https://api.example:9090/")

    /** The payment-push methods (pushTPresponse, MakePrpdPayment...); nothing names a host, so BASE_URL. */
    @JvmField val PUSH_URL: String = System.getProperty("lorrotec.backend.push", BASE_URL)

    /** The portal that serves bill PDFs (imageFiles/frmpdf.aspx). */
    @JvmField val PORTAL_URL: String = System.getProperty("lorrotec.portal", "https://portal.example/")

    /** The portal host of profile pictures and other images. */
    @JvmField val PORTAL_IMAGES_URL: String =
        System.getProperty("lorrotec.portal.images", "https://portal.example:9090/")

    /** YouTube's thumbnail host (the troubleshooting videos' vi/<id>/0.jpg). */
    @JvmField val YOUTUBE_IMAGES_URL: String = System.getProperty("lorrotec.youtube.images", "https://img.youtube.com/")

    /** Firebase Cloud Messaging's legacy send API (NewsApi). */
    @JvmField val FCM_URL: String = System.getProperty("lorrotec.fcm", "https://fcm.googleapis.com/fcm/")

    /** The payment gateway's server (its SDK's calls, the UPI screen's VPA check and icon). */
    @JvmField val GATEWAY_URL: String = System.getProperty("lorrotec.gateway", "https://www.payment-gateway.example/")

    /**
     * This is built when WebServiceClient is first used, so lorrotec.backend must be set before
     * then to take effect.
     */
    @JvmField val client: Retrofit = build(BASE_URL)

    fun getClient(): Retrofit = client

    /**
     * A Retrofit on baseUrl: String bodies go as they are (scalars), everything else through
     * plain Gson; callbacks run on the main thread, as on a device.
     */
    internal fun build(baseUrl: String): Retrofit {
        // Every callback is posted to the main looper, so handlers may touch views.
        val mainThread = Handler(Looper.getMainLooper())
        // Scalars is added before Gson because Retrofit uses the first converter that accepts a
        // type. This way a String body goes as it is, not Gson-quoted.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .callbackExecutor(Executor { mainThread.post(it) })
            .build()
    }
}
