package com.garnorio.xnxxvpnpro.model

/** The ip endpoint's answer; no screen reads a field of it. */
class ItemIpAddress
