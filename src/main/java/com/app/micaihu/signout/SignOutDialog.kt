/*
 * Shows a sign-out confirmation dialog whose sign-out button reports to a caller-supplied listener
 * and whose cancel button closes it.
 */
package com.app.micaihu.signout

import android.widget.TextView
import app.ui.base.BaseDialog
import com.app.micaihu.R

class SignOutDialog : BaseDialog() {

    private var signOutListener: SignOutListener? = null

    override fun getLayoutId(): Int {
        return R.layout.army_sign_out_dialog
    }

    override fun initData() {
    }

    override fun initListeners() {
        // The dialog only notifies the listener and stays open, and the tap does nothing if no
        // listener was set.
        requireView().findViewById<TextView>(R.id.tvSignOut).setOnClickListener {
            signOutListener?.onSignOut()
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    interface SignOutListener {
        fun onSignOut()
    }

    /**
     * A later call replaces the earlier listener.
     */
    fun setOnSignOutClickListener(onSignOutClickListener: SignOutListener) {
        this.signOutListener = onSignOutClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
