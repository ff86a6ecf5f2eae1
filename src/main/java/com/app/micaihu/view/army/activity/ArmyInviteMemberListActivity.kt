/*
 * Shows an invite screen with two swipeable tabs, titled 关注 and 粉丝, each holding a fragment that
 * receives the launch Bundle. initData stores that Bundle and reads the id under KEY_ID.
 * setupViewPager gives each fragment whatever args holds at that moment, so initData must have run
 * first. A TabPagerAdapter feeds the ViewPager, a CommonNavigator draws the titles and an
 * underline in a MagicIndicator, and ViewPagerHelper keeps the indicator in step with paging.
 */
package com.app.micaihu.view.army.activity

import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.base.BaseMvpActivity
import com.app.micaihu.R
import com.app.micaihu.army.contract.ArmyMemberContract
import com.app.micaihu.army.fragment.InviteAttentionFragment
import com.app.micaihu.army.fragment.InviteFansFragment
import com.app.micaihu.army.presenter.ArmyMemberPresenter
import com.app.micaihu.tracking.Constants
import com.app.micaihu.adapter.pager.TabPagerAdapter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.BarUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ArmyInviteMemberListActivity :
    BaseMvpActivity<ArmyMemberContract.MemberView, ArmyMemberPresenter>(),
    ArmyMemberContract.MemberView {

    private var gid: String = ""
    var args: Bundle? = null
    private var fragments: MutableList<Fragment> = mutableListOf()
    private var titles: List<String> = listOf("关注", "粉丝")

    override fun getLayoutId(): Int = R.layout.army_invite_member_list_activity

    /**
     * The presenter is built with the value gid holds when this runs, so the id only reaches it if
     * initData has already run.
     */
    override fun createPresenter(): ArmyMemberPresenter = ArmyMemberPresenter(gid)

    override fun initData(bundle: Bundle) {
        args = bundle
        // A missing extra leaves gid as an empty string rather than null.
        gid = bundle.getString(Constants.IntentExtras.KEY_ID, "")
    }

    override fun initView() {
        // Adds a top margin equal to the status bar height so the title bar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rlTitle))
        setupViewPager()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
    }

    private fun setupViewPager() {
        // Both pages get the same Bundle, so each reads the id under
        // Constants.IntentExtras.KEY_ID. Each call appends two more pages.
        fragments.add(InviteAttentionFragment().apply { arguments = args })
        fragments.add(InviteFansFragment().apply { arguments = args })
        // Titles are passed as an array in the same order as the fragments, so the 关注 tab shows
        // InviteAttentionFragment.
        val adapter = TabPagerAdapter(supportFragmentManager, fragments, titles.toTypedArray())
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        val navigator = CommonNavigator(context)
        // 设置指示器
        navigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count follows fragments while getTitleView indexes titles, so titles must
            // have at least as many entries as fragments.
            override fun getCount(): Int = fragments.size

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.setColors(ColorUtils.getColor(R.color.app_theme))
                return indicator
            }
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context)
                titleView.text = titles.get(index)
                titleView.textSize = 16F
                titleView.normalColor = ColorUtils.getColor(R.color.color222)
                // Normal and selected colors are equal, so title text never changes color and only
                // the underline marks the current tab.
                titleView.selectedColor = ColorUtils.getColor(R.color.color222)
                // Tapping a title jumps the pager to that index; the indicator follows through the
                // binding made at the end of this method.
                titleView.setOnClickListener {
                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    viewPager.currentItem = index
                }
                return titleView
            }
        }
        // With two pages a limit of 2 keeps both fragments alive, so swiping back does not rebuild
        // either page.
        viewPager.offscreenPageLimit = fragments.size
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator =
            navigator
        // Forwards the pager's scroll and selection events to the indicator so its underline
        // tracks swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), viewPager)
    }
}
