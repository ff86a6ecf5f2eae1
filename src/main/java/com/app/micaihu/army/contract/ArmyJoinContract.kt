/*
 * The view that a join request reports to: it receives the server's answer, or null.
 */
package com.app.micaihu.army.contract

import app.ui.base.mvp.MvpView
import com.app.http.bean.BaseBean

interface ArmyJoinContract {
    interface JoinView : MvpView {
        fun onJoinResult(bean: BaseBean<Any>?)
    }
}
