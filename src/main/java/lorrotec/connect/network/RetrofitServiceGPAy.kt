package lorrotec.connect.network

/** Makes a Retrofit service on any base address (the game's FCM push, WebServiceClient.FCM_URL). */
object RetrofitServiceGPAy {
    @JvmStatic
    fun <S> createService(serviceClass: Class<S>, baseUrl: String): S {
        // Each call builds a new Retrofit; WebServiceClient.client and the other objects hold the
        // shared ones.
        return WebServiceClient.build(baseUrl).create(serviceClass)
    }
}
