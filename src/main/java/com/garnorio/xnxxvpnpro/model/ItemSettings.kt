package com.garnorio.xnxxvpnpro.model

/** The settings endpoint's answer, saved as it came; no screen reads a field of it. */
class ItemSettings
