/*
 * Declares HTTP GET endpoints as suspend functions, so Retrofit builds each call against its base
 * URL and converts the response body into the returned model type.
 */
package com.garnorio.xnxxvpnpro.network

import com.garnorio.xnxxvpnpro.model.ItemAds
import com.garnorio.xnxxvpnpro.model.ItemIpAddress
import com.garnorio.xnxxvpnpro.model.ItemServer
import com.garnorio.xnxxvpnpro.model.ItemSettings
import retrofit2.http.GET

interface ApiServices {
    @GET("ip")
    suspend fun getIp(): ItemIpAddress

    @GET("settings")
    suspend fun getSettings(): ItemSettings

    /**
     * Free and premium endpoints share the ItemServer model.
     */
    @GET("server_free")
    suspend fun getServerFree(): ItemServer

    @GET("server_premium")
    suspend fun getServerPremium(): ItemServer

    @GET("admob")
    suspend fun getAds(): ItemAds

}
