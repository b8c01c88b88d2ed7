package com.garnorio.xnxxvpnpro.network

import com.garnorio.xnxxvpnpro.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /** The system property server.url, when set, points the app at another API server. */
    val apiServices: ApiServices = Retrofit.Builder()
        .baseUrl(System.getProperty("server.url") ?: Config.SERVER_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServices::class.java)
}
