/*
 * Runs a fixed setup sequence in onCreate that subclasses fill in through hooks. Only getLayoutId
 * is required; every other hook does nothing unless overridden.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils

/**
 * Base of the Kotlin screens: the layout, then data from the extras, presenter, views and listeners, in that order.
 */
abstract class BaseActivity : AppCompatActivity() {
    val context: Context
        get() = this

    abstract fun getLayoutId(): Int

    open fun initData(bundle: Bundle) {}

    open fun initPresenter() {}

    open fun initView() {}

    open fun initListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent before the layout is set.
        BarUtils.transparentStatusBar(this)
        setContentView(getLayoutId())
        // A screen started without extras gets an empty Bundle, so initData never receives null.
        initData(intent.extras ?: Bundle())
        initPresenter()
        initView()
        initListeners()
    }
}
