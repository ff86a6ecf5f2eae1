/*
 * Shows a paged list of users with a BaseQuickAdapter and its load-more module. When a row's 邀请 is
 * tapped, it posts an invite into the army named by the gid argument. lazyLoad starts page 1
 * behind a loading view, and each later page is requested when the adapter asks for more. page
 * records the last page that loaded, so a failed page is requested again on retry.
 * InviteFansFragment reuses all of this with another listType.
 */
package com.app.micaihu.army.fragment

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListFragment
import com.android.volley.VolleyError
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.UserInfor
import com.app.micaihu.callback.JsonCallback
import com.app.micaihu.manager.UserManager
import com.app.micaihu.tracking.Constants
import com.app.micaihu.utils.CommentRequestHelper
import com.app.micaihu.utils.ImageLoader
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken

/** The logged-in user's follows, paged, each with 邀请 to invite them into the army. */
open class InviteAttentionFragment : BaseListFragment() {
    /** Which list: "0" follows, "1" fans. */
    protected open val listType = "0"
    /**
     * Comes from the KEY_ID argument; empty when the argument is absent.
     */
    private var gid = ""
    /**
     * The last page that loaded; only a successful answer changes it.
     */
    private var page = 1

    private val adapter = object : BaseQuickAdapter<UserInfor, BaseViewHolder>(R.layout.army_invite_member_item), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: UserInfor) {
            holder.setText(R.id.tvName, item.nickName)
            ImageLoader.load(item.headPic, holder.getView<ImageView>(R.id.ivHead))
            // The listener is set on every bind, so a recycled row invites its current user.
            holder.getView<android.view.View>(R.id.tvInvite).setOnClickListener { invite(item) }
        }
    }

    /**
     * Empty when no user is logged in.
     */
    private fun uid() = UserManager.getInstance().user?.uid ?: ""

    override fun getLayoutId(): Int = R.layout.army_invite_member_fragment

    override fun handleArguments(bundle: Bundle) {
        gid = bundle.getString(Constants.IntentExtras.KEY_ID, "")
    }

    override fun initData() {
        val list = rootView!!.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun bindEvents() {
        // Requests page + 1. After pages 1 and 2 have loaded, page 3 is requested; if it fails,
        // page stays 2 and the retry asks for page 3 again.
        adapter.loadMoreModule.setOnLoadMoreListener { load(page + 1) }
    }

    override fun lazyLoad() {
        // The loading view stays until the first answer replaces it.
        adapter.setEmptyView(loadingView)
        load(1)
    }

    private fun load(page: Int) {
        // The logged-in user's id is sent as both uid and toUid, and the page number is sent as
        // text.
        val params = hashMapOf("uid" to uid(), "toUid" to uid(), "type" to listType, "page" to page.toString())
        CommentRequestHelper.request(LIST_URL, object : TypeToken<BaseBean<List<UserInfor>?>>() {}.type, classTag, params,
            object : JsonCallback<BaseBean<List<UserInfor>?>>() {
                override fun onSuccess(result: BaseBean<List<UserInfor>?>?) {
                    // A null answer or null data counts as an empty page.
                    val users = result?.data.orEmpty()
                    this@InviteAttentionFragment.page = page
                    // Page 1 replaces the rows; later pages append to them.
                    if (page == 1) adapter.setList(users) else adapter.addData(users)
                    // An empty page ends loading more; otherwise the module may ask for the next
                    // page.
                    if (users.isEmpty()) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    // Shown only when no rows exist at all, for example when page 1 came back
                    // empty.
                    if (adapter.data.isEmpty()) adapter.setEmptyView(getEmptyView())
                }

                override fun onError(error: VolleyError?) {
                    // Only a failure on page 1 replaces the list with the error view. A failure on
                    // a later page keeps the rows and marks load-more as failed.
                    if (page == 1) adapter.setEmptyView(errorView) else adapter.loadMoreModule.loadMoreFail()
                }
            })
    }

    private fun invite(user: UserInfor) {
        val params = hashMapOf("uid" to uid(), "gid" to gid, "toUid" to (user.uid ?: ""))
        CommentRequestHelper.request(INVITE_URL, object : TypeToken<BaseBean<Any?>>() {}.type, classTag, params,
            object : JsonCallback<BaseBean<Any?>>() {
                override fun onSuccess(result: BaseBean<Any?>?) {
                    // The server's message is shown whether or not it reports success.
                    ToastUtils.showShort(result?.msg)
                }

                override fun onError(error: VolleyError?) {
                    ToastUtils.showShort(getString(R.string.net_error))
                }
            })
    }

    companion object {
        const val LIST_URL = "http://api.newsapp.example/my/attentionList"
        const val INVITE_URL = "http://api.newsapp.example/army/invite"
    }
}
