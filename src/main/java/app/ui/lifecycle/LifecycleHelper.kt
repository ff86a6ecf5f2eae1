/*
 * Builds the converter that a screen's bindLifecycle can hand out. Pass it to an Rx stream's to
 * operator so the subscription follows that screen's lifecycle.
 */
package app.ui.lifecycle

import androidx.lifecycle.LifecycleOwner
import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider

object LifecycleHelper {
    /** Disposes a stream when the owner reaches the matching end of its lifecycle. */
    fun <T> bindLifecycle(owner: LifecycleOwner): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))
}
