/*
 * Each emission of the view's intent starts a fresh lucky_number request on the io scheduler. The
 * stream emits Progress first, then one result or error state.
 */
package com.fenredor.marketprice.app.features.card

import com.fenredor.marketprice.app.base.mvp.BasePresenter
import com.fenredor.marketprice.data.api.ApiService
import com.fenredor.marketprice.domain.viewstate.LuckyViewState
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

class CardPresenter(private val apiService: ApiService) : BasePresenter<CardView, LuckyViewState>() {

    override fun bindIntents(view: CardView): Observable<LuckyViewState> =
        view.getLuckyNumberIntent().switchMap {
            apiService.getLuckyNumber()
                .map<LuckyViewState> { LuckyViewState.LuckyNumberResult(it) }
                .onErrorReturn { if (it is IOException) LuckyViewState.NetworkError else LuckyViewState.Error(it) }
                .toObservable()
                .startWith(LuckyViewState.Progress)
                .subscribeOn(Schedulers.io())
        }
}
