/*
 * Lets the user type a reason and apply to join the group whose id arrives under KEY_ID. The join
 * button checks that the text is not empty and then asks ArmyJoinPresenter to send the id and the
 * reason. The presenter answers through onJoinResult, which reports a null result as a network
 * error. On success it broadcasts on LiveEventBus and closes the screen.
 */
package com.app.micaihu.view.army.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.base.BaseMvpActivity
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.army.contract.ArmyJoinContract
import com.app.micaihu.army.presenter.ArmyJoinPresenter
import com.app.micaihu.tracking.Constants
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class ArmyJoinActivity : BaseMvpActivity<ArmyJoinContract.JoinView, ArmyJoinPresenter>(),
    ArmyJoinContract.JoinView {

    private var gid: String = ""

    override fun getLayoutId(): Int = R.layout.army_join_activity

    override fun initData(bundle: Bundle) {
        gid = bundle.getString(Constants.IntentExtras.KEY_ID, "")
    }

    override fun createPresenter(): ArmyJoinPresenter = ArmyJoinPresenter()

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rlTitle))
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvJoin).setOnClickListener{
        // Only a fully empty field is rejected; text of just spaces still goes to the presenter.
        if (findViewById<EditText>(R.id.etContent).text.toString().isEmpty()){
            ToastUtils.showShort("请输入申请理由")
        }else{
            // If mPresenter is null, the safe call skips the request and nothing visible happens.
            mPresenter?.join(gid,findViewById<EditText>(R.id.etContent).text.toString())
        }
        }
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over the 20-character label, e.g. 5 typed characters
                // give "5/20字".
                findViewById<TextView>(R.id.tvLimit).setText(findViewById<EditText>(R.id.etContent).text.length.toString()+"/20字")
            }

        })
    }

    override fun onJoinResult(bean: BaseBean<Any>?) {
        if (bean==null){
            ToastUtils.showShort(getString(R.string.net_error))
        }else{
            if(bean.isSuccess){
                // Posts true on the "joinArmySuccess" channel so observers elsewhere can refresh
                // after a successful join.
                LiveEventBus.get<Boolean>("joinArmySuccess").post(true)
                finish()
            }
            // The server message is shown whether the join succeeded or failed.
            ToastUtils.showShort(bean.msg)
        }
    }

}
