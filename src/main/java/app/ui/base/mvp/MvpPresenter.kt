/*
 * Contract for presenters: attachView hands them their screen, and detachView takes it back.
 */
package app.ui.base.mvp

interface MvpPresenter<V : MvpView> {
    fun attachView(view: V)

    fun detachView()
}
