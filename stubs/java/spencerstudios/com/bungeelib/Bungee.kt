package spencerstudios.com.bungeelib

import android.app.Activity
import android.content.Context

/** Stand-in for the Bungee library, which no registry serves: slide transitions between screens. */
object Bungee {

    @JvmStatic
    fun slideLeft(context: Context) =
        (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

    @JvmStatic
    fun slideRight(context: Context) =
        (context as Activity).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
}
