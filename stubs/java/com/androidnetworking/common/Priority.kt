package com.androidnetworking.common

/** Stand-in for Fast Android Networking's request priority; OkHttp runs every request alike. */
enum class Priority {
    HIGH
}
