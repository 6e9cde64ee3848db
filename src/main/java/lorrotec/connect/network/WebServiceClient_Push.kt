package lorrotec.connect.network

import retrofit2.Retrofit

/** The Retrofit client of the payment-push methods (WebServiceClient.PUSH_URL). */
object WebServiceClient_Push {
    /**
     * Without lorrotec.backend.push this is BASE_URL's host, but it is a Retrofit separate from
     * WebServiceClient.client.
     */
    private val client: Retrofit = WebServiceClient.build(WebServiceClient.PUSH_URL)

    fun getClient(): Retrofit = client
}
