/*
 * Ties an MVP presenter to the activity's lifetime. initPresenter builds it through
 * createPresenter and attaches the activity as its view, and onDestroy dismisses the loading
 * dialog, then detaches and drops the presenter before the base teardown. Loading display shows
 * and dismisses one lazily created dialog.
 */
package app.ui.base

import app.ui.base.mvp.MvpPresenter
import app.ui.base.mvp.MvpView
import app.ui.lifecycle.LifecycleHelper
import com.app.widget.dialog.LoadingDialog
import autodispose2.AutoDisposeConverter

/**
 * 基于MVP模式的基类
 *
 */
abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : BaseActivity(), MvpView {

    protected var mPresenter: P? = null

    /**
     * One dialog instance is reused for every showLoading and hideLoading call.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog() }

    /**
     * 创建presenter
     *
     * @return P
     */
    protected abstract fun createPresenter(): P

    override fun <T> bindLifecycle(): AutoDisposeConverter<T> {
        return LifecycleHelper.bindLifecycle(this)
    }

    override fun initPresenter() {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onDestroy() {
        // The dialog is dismissed first so it is not left showing once the activity goes away.
        hideLoading()
        mPresenter?.detachView()
        mPresenter = null

        super.onDestroy()
    }

    /**
     * 显示error实现错误处理
     *
     * @param error String
     */
    override fun showError(error: String) {}

    /**
     * 异常处理
     *
     * @param throwable Throwable
     */
    override fun onError(throwable: Throwable?) {}

    /**
     * 加载对话框显示
     *
     * @param loadingText String
     */
    override fun showLoading(loadingText: String) {
        loadingDialog.show(supportFragmentManager)
    }

    /**
     * 加载对话框消失
     */
    override fun hideLoading() {
        loadingDialog.dismiss()
    }
}
