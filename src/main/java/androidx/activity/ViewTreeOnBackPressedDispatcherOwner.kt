/*
 * Stores a back-press dispatcher owner on a view under a tag.
 */
package androidx.activity

import android.view.View

@JvmName("set")
fun View.setOnBackPressedDispatcherOwner(
    onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner
) {
    setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}
