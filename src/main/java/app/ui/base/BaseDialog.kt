/*
 * Dialog fragment that inflates getLayoutId as its view. Once that view exists, it calls initData
 * and then initListeners, in that order.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialog : DialogFragment() {
    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun initListeners()

    /**
     * The view is returned unattached because the fragment places it itself; attaching it here
     * would add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListeners()
    }
}
