/*
 * Posted on RxBus to select a tab by its zero-based position.
 */
package com.fenredor.marketprice.data.model

data class NavigationEvent(val position: Int)
