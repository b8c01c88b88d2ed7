/*
 * Base for screens that gives each one its view binding, a MainViewModel scoped to that activity
 * and a progress dialog made on first use.
 */
package com.garnorio.xnxxvpnpro.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.garnorio.xnxxvpnpro.R
import com.garnorio.xnxxvpnpro.viewmodel.MainViewModel
import java.lang.reflect.ParameterizedType

/**
 * Inflates the binding named by the subclass's type argument through its static inflate and sets
 * it as the content.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    val loading: Dialog by lazy {
        Dialog(this).apply {
            setContentView(R.layout.dialog_progress)
            // Back presses and outside taps cannot close it, so only a dismiss call does.
            setCancelable(false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the type argument of the direct superclass, so a screen must extend BaseActivity
        // with a concrete binding class. For example, BaseActivity<ActivityMainBinding> yields
        // ActivityMainBinding.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // The receiver is null because inflate is a static method on the binding class.
        binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        setContentView(binding.root)
    }
}
