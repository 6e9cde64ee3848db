package lorrotec.connect.network

import retrofit2.Retrofit

/** The Retrofit client of the new-connection web service (WebServiceClient.NEW_CONNECTION_URL). */
object WebServiceClient_NewConnection {
    /**
     * Built on first use of this object, from the address WebServiceClient read at its own start.
     */
    private val client: Retrofit = WebServiceClient.build(WebServiceClient.NEW_CONNECTION_URL)

    fun getClient(): Retrofit = client
}
