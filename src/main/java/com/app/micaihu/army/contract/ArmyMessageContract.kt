/*
 * Declares the message contract: view callbacks with empty defaults and a presenter for paged
 * loading, clearing and sending.
 */
package com.app.micaihu.army.contract

import app.ui.base.mvp.MvpView
import com.app.http.bean.BaseBean
import com.app.micaihu.view.bean.ArmyMessage

interface ArmyMessageContract {
    interface MessageView : MvpView {
        fun onMessagesLoaded(result: BaseBean<List<ArmyMessage>?>?, loadType: Int) {}
        fun onActionCompleted(result: BaseBean<Any?>?) {}
    }

    interface MessagePresenter {
        fun refresh()
        fun loadNextPage()
        fun clearMessages()
        /**
         * Here gid is an Int, unlike the String gid in the member contract.
         */
        fun sendMessage(gid: Int, toUid: String, type: Int)
    }
}
