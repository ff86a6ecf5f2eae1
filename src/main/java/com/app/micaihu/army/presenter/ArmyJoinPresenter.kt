/*
 * Sends the logged-in user's request to join an army, with a reason. The parsed answer, or null on
 * a network failure, goes to the attached view.
 */
package com.app.micaihu.army.presenter

import app.ui.base.mvp.MvpPresenter
import com.android.volley.VolleyError
import com.app.http.bean.BaseBean
import com.app.micaihu.army.contract.ArmyJoinContract
import com.app.micaihu.callback.JsonCallback
import com.app.micaihu.manager.UserManager
import com.app.micaihu.utils.CommentRequestHelper
import com.google.gson.reflect.TypeToken

class ArmyJoinPresenter : MvpPresenter<ArmyJoinContract.JoinView> {
    /**
     * Set by attachView and cleared by detachView; answers that arrive after detachView go
     * nowhere.
     */
    private var view: ArmyJoinContract.JoinView? = null

    override fun attachView(view: ArmyJoinContract.JoinView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /** Applies to join the army; the server's answer, or null when it could not be reached, goes to the view. */
    fun join(gid: String, reason: String) {
        // When no user is logged in, the uid sent is empty.
        val params = hashMapOf("uid" to (UserManager.getInstance().user?.uid ?: ""), "gid" to gid, "content" to reason)
        // The TypeToken keeps the generic type, so the answer parses into BaseBean<Any>.
        CommentRequestHelper.request(JOIN_URL, object : TypeToken<BaseBean<Any>>() {}.type, "ArmyJoin", params,
            object : JsonCallback<BaseBean<Any>>() {
                override fun onSuccess(result: BaseBean<Any>?) {
                    view?.onJoinResult(result)
                }

                override fun onError(error: VolleyError?) {
                    view?.onJoinResult(null)
                }
            })
    }

    companion object {
        const val JOIN_URL = "http://api.newsapp.example/army/join"
    }
}
