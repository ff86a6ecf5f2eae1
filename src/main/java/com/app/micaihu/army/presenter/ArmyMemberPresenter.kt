/*
 * Loads one army's detail and sends a member's quit. Each request reports to the attached view
 * through one callback, which receives the parsed answer or null on failure. Both requests use the
 * fixed tag ArmyMember, and answers that arrive after detachView are dropped.
 */
package com.app.micaihu.army.presenter

import app.ui.base.mvp.MvpPresenter
import com.android.volley.VolleyError
import com.app.http.bean.BaseBean
import com.app.micaihu.army.contract.ArmyMemberContract
import com.app.micaihu.callback.JsonCallback
import com.app.micaihu.manager.UserManager
import com.app.micaihu.utils.CommentRequestHelper
import com.app.micaihu.view.bean.ArmyMember
import com.google.gson.reflect.TypeToken

/** The army of gid (empty: the one recruiting now) as the logged-in user sees it. */
class ArmyMemberPresenter(private val gid: String) : MvpPresenter<ArmyMemberContract.MemberView> {
    /**
     * Null while detached. Callbacks reach the view only through ?., so a late answer is ignored.
     */
    private var view: ArmyMemberContract.MemberView? = null

    override fun attachView(view: ArmyMemberContract.MemberView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Empty when no user is logged in.
     */
    private fun uid() = UserManager.getInstance().user?.uid ?: ""

    fun requestMemberInfo() {
        // Sends the constructor's gid and the logged-in user's id.
        CommentRequestHelper.request(DETAIL_URL, object : TypeToken<BaseBean<ArmyMember?>>() {}.type, TAG,
            hashMapOf("gid" to gid, "uid" to uid()), object : JsonCallback<BaseBean<ArmyMember?>>() {
                override fun onSuccess(result: BaseBean<ArmyMember?>?) {
                    view?.onMemberInfoLoaded(result)
                }

                override fun onError(error: VolleyError?) {
                    view?.onMemberInfoLoaded(null)
                }
            })
    }

    /** Leaves the army; the server's answer, or null, goes to onActionCompleted. */
    fun quitArmy(gid: String, toUid: String) {
        // The gid parameter shadows the constructor's gid, and toUid is sent as uid, so neither
        // value comes from the presenter's state.
        CommentRequestHelper.request(QUIT_URL, object : TypeToken<BaseBean<Any?>>() {}.type, TAG,
            hashMapOf("gid" to gid, "uid" to toUid), object : JsonCallback<BaseBean<Any?>>() {
                override fun onSuccess(result: BaseBean<Any?>?) {
                    view?.onActionCompleted(result)
                }

                override fun onError(error: VolleyError?) {
                    view?.onActionCompleted(null)
                }
            })
    }

    companion object {
        private const val TAG = "ArmyMember"
        const val DETAIL_URL = "http://api.newsapp.example/army/detail"
        const val QUIT_URL = "http://api.newsapp.example/army/quit"
    }
}
