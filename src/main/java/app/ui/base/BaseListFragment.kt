/*
 * Provides an abstract fragment base that inflates a subclass layout, runs a fixed setup sequence
 * once the view exists, and defers data loading until the fragment is first resumed while visible.
 * onCreateView inflates getLayoutId into rootView, then onViewCreated calls initViews,
 * handleArguments, initListeners, initData and bindEvents in that order. The isLoaded flag links
 * onResume and onDestroyView, so lazyLoad runs at most once per created view and runs again after
 * the view is recreated. Helpers build loading, error and empty views and start activities through
 * ActivityUtils.
 */
package app.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.ui.base.mvp.MvpView
import app.ui.lifecycle.LifecycleHelper
import com.app.utils.R
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import autodispose2.AutoDisposeConverter

/**
 * @Description: Fragment基类
 *
 */
abstract class BaseListFragment: Fragment(), MvpView {

    var rootView: View? = null
    val classTag: String = this.javaClass.simpleName
    /**
     * True once lazyLoad has run for the current view, and false again after onDestroyView.
     */
    private var isLoaded = false

    /**
     * 加载页面
     */
    protected val loadingView: View by lazy {
        // Inflated without a parent on first access, and the same instance is returned every time,
        // so the caller must attach it to a container and can attach it to only one at a time.
        layoutInflater.inflate(R.layout.view_loading_view, null, false)
    }

    /**
     * 异常页面
     */
    protected val errorView: View by lazy {
        layoutInflater.inflate(R.layout.view_error_view, null, false)
    }

    /**
     * 获取layout资源id
     *
     * @return layout资源ID
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化资源
     */
    protected abstract fun initData()

    /**
     * 重新加载回调
     */
    protected open fun onReload() {
    }

    /**
     * 显示空页面
     */
    protected open fun getEmptyView(@DrawableRes resId: Int = R.drawable.empty_icon_news,
                                    emptyText: String = getString(R.string.no_data_text),
                                    height: Float = 0.0f) : View {
        // Unlike loadingView and errorView, each call inflates a new view.
        val view = layoutInflater.inflate(R.layout.view_no_more_view, null, false)
        view.run{
            this.findViewById<ImageView>(R.id.ivNoDateView).setImageResource(resId)
            val tvMessage = this.findViewById<TextView>(R.id.tvMessage)
            tvMessage.text =  emptyText
            // The height is in dp: 200f becomes SizeUtils.dp2px(200f) pixels with full width,
            // while zero or a negative value keeps the inflated layout's own params.
            if (height > 0) {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(height))
                this.layoutParams = layoutParams
            }
        }
        return view;
    }

    /**
     * 初始化视图
     */
    private fun initViews() {}

    /**
     * 绑定事件
     */
    protected abstract fun bindEvents()

    /**
     * 处理传递过来的数据
     * @note 在initData前调用
     * @param bundle
     */
    open fun handleArguments(bundle: Bundle) {}

    /**
     * 添加监听事件
     */
    open fun initListeners() {}

    /**
     * 懒加载
     */
    protected abstract fun lazyLoad()

    /**
     * 加载对话框显示
     *
     * @param loadingText String
     */
    override fun showLoading(loadingText: String) {}

    /**
     * 加载对话框消失
     */
    override fun hideLoading() {
    }

    /**
     * 通过Class跳转界面
     **/
    protected open fun startActivity(actClass: Class<*>) {
        // When the fragment is not attached, activity is null and nothing is started.
        activity?.run {
            val intent = Intent()
            intent.setClass(this, actClass)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * 通过Class携带Bundle跳转界面
     **/
    protected open fun startActivityWithBundle(actClass: Class<*>, bundle: Bundle) {
        activity?.run {
            val intent = Intent()
            intent.setClass(this, actClass)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * 通过Class跳转界面返回结果
     **/
    protected open fun startActivityForResult(actClass: Class<*>, resultCode: Int) {
        activity?.run {
            val intent = Intent()
            intent.setClass(this, actClass)
            // The fragment itself is passed, so the result comes back to this fragment, and the
            // resultCode parameter is used as the request code.
            ActivityUtils.startActivityForResult(this@BaseListFragment, intent, resultCode)
        }
    }

    /**
     * 通过Class携带Bundle跳转界面返回结果
     **/
    protected open fun startActivityForResultWithBundle(actClass: Class<*>, bundle: Bundle, resultCode: Int) {
        activity?.run {
            val intent = Intent()
            intent.setClass(this, actClass)
            intent.putExtras(bundle)
            ActivityUtils.startActivityForResult(this@BaseListFragment, intent, resultCode)
        }
    }

    override fun showError(error: String) {}

    override fun onError(throwable: Throwable?) {}

    override fun <T> bindLifecycle(): AutoDisposeConverter<T> {
        return LifecycleHelper.bindLifecycle(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container, so the view is not attached here and the fragment
        // manager adds the returned view.
        rootView = inflater.inflate(getLayoutId(), null)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag makes the next resume of a recreated view call lazyLoad again.
        isLoaded = false
    }


    override fun onResume() {
        super.onResume()
        // A hidden fragment skips loading and keeps isLoaded false, so a later resume while
        // visible still loads.
        if (!isLoaded && !isHidden) {
            lazyLoad()
            isLoaded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Arguments are handled only when present and always before initData, as handleArguments
        // requires.
        arguments?.let { handleArguments(it) }
        initListeners()
        initData()
        bindEvents()
    }
}
