package com.garnorio.xnxxvpnpro.model

/** A server list endpoint's answer: a JSON array of servers. */
class ItemServer : ArrayList<ItemServer.Server>() {

    data class Server(
        val name: String,
        val flag: String,
        val config: String,
        val username: String,
        val password: String
    )
}
