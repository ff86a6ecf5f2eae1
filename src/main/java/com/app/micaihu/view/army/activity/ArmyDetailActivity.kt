/*
 * Screen for one army, built on an MVP base whose presenter is created with gid. initView asks the
 * presenter for member info, and onMemberInfoLoaded fills the views and switches between the apply
 * and quit buttons. Apply and invite open other screens and pass gid along. Quit goes through a
 * confirmation dialog to quitArmy, and onActionCompleted reloads the info after a success. A
 * "joinArmySuccess" event from elsewhere also triggers a reload.
 */
package com.app.micaihu.view.army.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.base.BaseMvpActivity
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.contract.ArmyMemberContract
import com.app.micaihu.army.presenter.ArmyMemberPresenter
import com.app.micaihu.manager.UserManager
import com.app.micaihu.signout.SignOutDialog
import com.app.micaihu.tracking.Constants
import com.app.micaihu.view.bean.ArmyMember
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The army page: name, notice and member count; apply to join, invite members, or quit for a member.
 * An empty id (KEY_ID) shows the army recruiting now.
 */
class ArmyDetailActivity : BaseMvpActivity<ArmyMemberContract.MemberView, ArmyMemberPresenter>(),
    ArmyMemberContract.MemberView {

    private var gid = ""
    /**
     * Kept so a successful quit can dismiss the dialog; each tap creates a new dialog and replaces
     * this reference.
     */
    private var signOutDialog: SignOutDialog? = null

    override fun getLayoutId(): Int = R.layout.army_detail_activity

    override fun initData(bundle: Bundle) {
        gid = bundle.getString(Constants.IntentExtras.KEY_ID, "")
    }

    override fun createPresenter(): ArmyMemberPresenter = ArmyMemberPresenter(gid)

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.rlTitle))
        mPresenter?.requestMemberInfo()
    }

    override fun initListeners() {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvApply).setOnClickListener { open(ArmyJoinActivity::class.java) }
        findViewById<View>(R.id.tvInvite).setOnClickListener { open(ArmyInviteMemberListActivity::class.java) }
        findViewById<View>(R.id.tvQuit).setOnClickListener {
            val dialog = SignOutDialog()
            dialog.setOnSignOutClickListener(object : SignOutDialog.SignOutListener {
                override fun onSignOut() {
                    // With no logged-in user an empty uid is sent.
                    mPresenter?.quitArmy(gid, UserManager.getInstance().user?.uid ?: "")
                }
            })
            dialog.show(supportFragmentManager, "signOut")
            signOutDialog = dialog
        }
        // Observed with this activity as lifecycle owner; the posted Boolean is ignored, and any
        // successful join reloads the page so its buttons update.
        LiveEventBus.get("joinArmySuccess", Boolean::class.java).observe(this) { mPresenter?.requestMemberInfo() }
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(this, screen).putExtra(Constants.IntentExtras.KEY_ID, gid))
    }

    override fun onMemberInfoLoaded(result: BaseBean<ArmyMember?>?) {
        val army = result?.data
        if (army == null) {
            // With no data the toast shows the server message, or the network error if there is no
            // result at all; the views keep their earlier content.
            ToastUtils.showShort(result?.msg ?: getString(R.string.net_error))
            return
        }
        // An opened-empty gid is replaced by the server's, so later apply, invite and quit calls
        // carry the real army id.
        gid = army.gid ?: gid
        findViewById<TextView>(R.id.tvArmyName).text = army.name
        findViewById<TextView>(R.id.tvNotice).text = army.notice
        findViewById<TextView>(R.id.tvMemberNum).text = getString(R.string.army_member_num, army.memberNum)
        // A member sees quit and not apply; anyone else sees the reverse. The invite button is
        // left as it is.
        findViewById<View>(R.id.tvApply).visibility = if (army.isMember) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tvQuit).visibility = if (army.isMember) View.VISIBLE else View.GONE
    }

    override fun onActionCompleted(result: BaseBean<Any?>?) {
        ToastUtils.showShort(result?.msg ?: getString(R.string.net_error))
        // A null result counts as failure: its toast shows the network error and the dialog stays
        // open.
        if (result?.isSuccess == true) {
            signOutDialog?.dismiss()
            mPresenter?.requestMemberInfo()
        }
    }
}
