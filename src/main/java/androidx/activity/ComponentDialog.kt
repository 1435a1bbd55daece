/*
 * Makes a themed dialog a lifecycle owner and a back-press dispatcher owner. Dialog callbacks push
 * events into a lazily built LifecycleRegistry: onCreate sends ON_CREATE, onStart sends ON_RESUME,
 * and onStop sends ON_DESTROY and then discards the registry. Back presses go through the
 * dispatcher first.
 */
package androidx.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class ComponentDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int
) : Dialog(context, themeResId), LifecycleOwner, OnBackPressedDispatcherOwner {

    private var lifecycleRegistry: LifecycleRegistry? = null

    /**
     * When no registered callback handles a press, this fallback runs Dialog's own back behaviour.
     */
    private val onBackPressedDispatcher: OnBackPressedDispatcher =
        OnBackPressedDispatcher { super.onBackPressed() }

    final override fun getOnBackPressedDispatcher() = onBackPressedDispatcher

    final override fun getLifecycle(): Lifecycle = getLifecycleRegistry()

    @CallSuper
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    @CallSuper
    override fun onStop() {
        getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // With the registry dropped, the next getLifecycle call builds a fresh registry rather
        // than returning the destroyed one.
        lifecycleRegistry = null
        super.onStop()
    }

    private fun getLifecycleRegistry(): LifecycleRegistry {
        val registry = lifecycleRegistry
        if (registry != null) {
            return registry
        }
        val newRegistry = LifecycleRegistry(this)
        lifecycleRegistry = newRegistry
        return newRegistry
    }

}
