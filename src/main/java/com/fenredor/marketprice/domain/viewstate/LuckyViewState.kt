/*
 * Every state the card screen renders: Progress as a load starts, then one of the result,
 * NetworkError or Error.
 */
package com.fenredor.marketprice.domain.viewstate

import com.fenredor.marketprice.data.model.LuckyNumber

sealed class LuckyViewState {
    object Progress : LuckyViewState()

    object NetworkError : LuckyViewState()

    data class Error(val throwable: Throwable) : LuckyViewState()

    data class LuckyNumberResult(val result: LuckyNumber) : LuckyViewState()
}
