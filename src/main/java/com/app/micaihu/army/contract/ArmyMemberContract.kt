/*
 * Declares the member contract: a view whose callbacks each take a nullable BaseBean with a
 * nullable payload and have empty default bodies, so an implementer overrides only the ones it
 * needs, plus a presenter of request methods.
 */
package com.app.micaihu.army.contract

import app.ui.base.mvp.MvpView
import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.AttentionStautsBean
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.view.bean.ArmyCurrentMember
import com.app.micaihu.view.bean.ArmyGrade
import com.app.micaihu.view.bean.ArmyMember

/**
 * 成员相关
 */
interface ArmyMemberContract {

    interface MemberView : MvpView {
        fun onGradeListLoaded(result: BaseBean<List<ArmyGrade>?>?) {}
        fun onMemberInfoLoaded(result: BaseBean<ArmyMember?>?) {}
        fun onCurrentMemberLoaded(result: BaseBean<ArmyCurrentMember?>?) {}
        fun onMemberUpdated(result: BaseBean<ArmyMember?>?) {}
        fun onShareLoaded(result: BaseBean<ShareBean?>?) {}
        fun onActionSucceeded(result: BaseBean<Any?>?) {}
        fun onAttentionStatusLoaded( result: BaseBean<AttentionStautsBean?>?) {}

        fun onActionCompleted(result: BaseBean<Any?>?) {}
    }

    /**
     * Group and user ids are passed as strings; only changeMemberStatus takes an Int type.
     */
    interface ArmyPresenter {
        fun requestGrades()
        fun requestMemberInfo()
        fun requestCurrentMember()
        fun setMemberLevel(gid: String, level: String)
        /**
         * Unlike setMemberLevel, also names the target user through toUid.
         */
        fun updateMemberLevel(gid: String, level: String, toUid: String)

        fun requestShare(gid: String)

        fun changeMemberStatus(type: Int, toUid: String)
        fun quitArmy(gid: String, toUid: String)
    }

}
