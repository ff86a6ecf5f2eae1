/*
 * A DialogFragment whose content is a bare ProgressBar, with guards so that show adds it only when
 * it is not yet added and dismiss acts only when it is.
 */
package com.app.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class LoadingDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(requireContext())

    /** Shows the dialog unless it is showing already. */
    fun show(manager: FragmentManager) {
        if (!isAdded) {
            // Uses the fixed tag loading.
            show(manager, "loading")
        }
    }

    /** Safe when the dialog was never shown. */
    override fun dismiss() {
        if (isAdded) {
            // dismissAllowingStateLoss does not throw when the host has already saved its state,
            // as a plain dismiss would.
            dismissAllowingStateLoss()
        }
    }
}
