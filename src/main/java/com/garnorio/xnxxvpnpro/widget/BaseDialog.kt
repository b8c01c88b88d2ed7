/*
 * A dialog on the dialog_base layout whose title, description and two buttons are filled in by its
 * setters.
 */
package com.garnorio.xnxxvpnpro.widget

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.garnorio.xnxxvpnpro.R

/** A dialog with a title, a description and two buttons, each running its caller's action. */
class BaseDialog(context: Context) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_base)
    }

    /**
     * Writes into the layout's title view rather than the window title that Dialog would set.
     */
    override fun setTitle(title: CharSequence?) {
        findViewById<TextView>(R.id.title).text = title
    }

    fun setDescription(description: String) {
        findViewById<TextView>(R.id.description).text = description
    }

    fun setPositiveButton(text: String, action: () -> Unit) = setButton(R.id.buttonPositive, text, action)

    fun setNegativeButton(text: String, action: () -> Unit) = setButton(R.id.buttonNegative, text, action)

    /**
     * A click only runs action; the dialog stays open unless action dismisses it.
     */
    private fun setButton(id: Int, text: String, action: () -> Unit) {
        findViewById<Button>(id).apply {
            this.text = text
            setOnClickListener { action() }
        }
    }
}
