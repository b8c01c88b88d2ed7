package com.garnorio.xnxxvpnpro.model

/**
 * The admob endpoint's answer: the banner ad unit to load, in place of Config.BANNER_ID when set.
 */
data class ItemAds(val banner: String?)
