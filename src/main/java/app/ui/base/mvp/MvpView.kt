/*
 * What a presenter may ask of its screen: report errors, show or hide loading, and tie streams to
 * its lifecycle.
 */
package app.ui.base.mvp

import autodispose2.AutoDisposeConverter

interface MvpView {
    fun showError(error: String)

    fun onError(throwable: Throwable?)

    fun showLoading(loadingText: String)

    fun hideLoading()

    fun <T> bindLifecycle(): AutoDisposeConverter<T>
}
