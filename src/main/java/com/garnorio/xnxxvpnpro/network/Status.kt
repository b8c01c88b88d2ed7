/*
 * States of a Resource; MainViewModel emits LOADING, then SUCCESS or ERROR.
 */
package com.garnorio.xnxxvpnpro.network

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
