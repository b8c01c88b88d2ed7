package com.androidnetworking

import android.content.Context
import com.androidnetworking.common.ANRequest
import okhttp3.OkHttpClient

/**
 * Stand-in for Fast Android Networking, which no registry serves: GET requests read as text over
 * OkHttp, answered on the main thread.
 */
object AndroidNetworking {

    internal lateinit var client: OkHttpClient

    @JvmStatic
    fun initialize(context: Context) {
        client = OkHttpClient()
    }

    @JvmStatic
    fun get(url: String) = ANRequest(url)
}
