package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

/** Stand-in for Fast Android Networking's text answer listener. */
interface StringRequestListener {
    fun onResponse(response: String)
    fun onError(anError: ANError)
}
