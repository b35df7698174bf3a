/*
 * attachView subscribes once to the stream bindIntents builds and keeps its Disposable. detachView
 * disposes it, which also stops any request still running inside that stream.
 */
package com.fenredor.marketprice.app.base.mvp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** MVI: the view's intents become view states, rendered on the main thread while attached. */
abstract class BasePresenter<V, VS> {

    private var disposable: Disposable? = null

    protected abstract fun bindIntents(view: V): Observable<VS>

    fun attachView(view: V, render: (VS) -> Unit) {
        disposable = bindIntents(view).observeOn(AndroidSchedulers.mainThread()).subscribe(render)
    }

    fun detachView() {
        disposable?.dispose()
    }
}
