/*
 * Numbers parse as doubles, so a JSON 7 and "07" both arrive as 7.0.
 */
package com.fenredor.marketprice.data.model

data class LuckyNumber(val pending_numbers: List<Double>)
