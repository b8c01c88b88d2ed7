package com.yarolegovich.slidingrootnav

/** Stand-in for the SlidingRootNav library, which no registry serves: the app names the type only. */
interface SlidingRootNav
