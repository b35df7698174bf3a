/*
 * The view side of CardPresenter: each emission of this subject requests one load.
 */
package com.fenredor.marketprice.app.features.card

import io.reactivex.subjects.PublishSubject

interface CardView {
    fun getLuckyNumberIntent(): PublishSubject<Any>
}
