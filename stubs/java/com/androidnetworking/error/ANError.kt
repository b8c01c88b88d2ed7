package com.androidnetworking.error

/** Stand-in for Fast Android Networking's request error. */
class ANError(message: String) : Exception(message)
