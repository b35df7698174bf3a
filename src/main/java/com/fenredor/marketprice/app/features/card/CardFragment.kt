/*
 * Shows the lucky-number screen by turning presenter view states into dialogs and lists. The
 * presenter comes from Koin and listens on a relay. Each emission on that relay asks for lucky
 * numbers. onStart emits once per start, and the network-error retry button emits again. render
 * picks a branch for progress, network error, error or result. The result branch fills a grid of
 * pending numbers and shows a prediction image whose address was cached in internal storage. That
 * address is read in onViewCreated, before onStart sends the first request.
 */
package com.fenredor.marketprice.app.features.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.base.BaseFragment
import com.fenredor.marketprice.app.features.lucky.NumberRecyclerAdapter
import com.fenredor.marketprice.data.model.AppVersionResult
import com.fenredor.marketprice.data.storage.InternalStorageManager
import com.fenredor.marketprice.domain.viewstate.LuckyViewState
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_card.*
import org.koin.android.ext.android.getKoin

class CardFragment : BaseFragment<LuckyViewState, CardView, CardPresenter>(),
    CardView {

    /**
     * Resolved lazily, so createPresenter hands back the same instance each time it is called.
     */
    private val mPresenter: CardPresenter by lazy { getKoin().get<CardPresenter>() }
    private val internalStorageManager: InternalStorageManager by lazy { getKoin().get<InternalStorageManager>()}
    /**
     * Stays null until setUp runs, and the result branch then hides the prediction image.
     */
    private var appVersionResult: AppVersionResult? = null
    /**
     * The emitted payload is ignored; only the event matters. A PublishSubject does not replay, so
     * the presenter only sees emissions made after it subscribes.
     */
    private val getLuckyNumberRelay: PublishSubject<Any> = PublishSubject.create()
    override fun createPresenter(): CardPresenter {
        return mPresenter
    }

    override fun getLuckyNumberIntent(): PublishSubject<Any> {
        return getLuckyNumberRelay
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
        actions()
    }

    private fun setUp() {
        appVersionResult = internalStorageManager.appVersion
    }

    override fun render(viewState: LuckyViewState) {
        when (viewState) {
            is LuckyViewState.Progress -> renderProgress()
            is LuckyViewState.NetworkError -> renderNetworkError()
            is LuckyViewState.Error -> renderError(viewState)
            is LuckyViewState.LuckyNumberResult -> renderLuckyNumberResult(viewState)
        }
    }

    private fun renderProgress() {
        // When the fragment has no context, no dialog is shown and the state is dropped.
        context?.let { progressDialog.show(it) }
    }

    private fun renderNetworkError() {
        progressDialog.dismiss()
        context?.let {
            val builder = AlertDialog.Builder(it)
                .setTitle(resources.getString(R.string.oops))
                .setMessage(resources.getString(R.string.error_message_network))
                .setPositiveButton(resources.getString(R.string.retry)) { dialog, _ ->
                    dialog.dismiss()
                    // Retry goes down the same request path as onStart.
                    getLuckyNumberRelay.onNext(Any())
                }
            builder.setCancelable(false)
            builder.create()
            builder.show()
        }
    }

    private fun renderError(e: LuckyViewState.Error) {
        progressDialog.dismiss()
        context?.let { ctx ->
            e.throwable.localizedMessage?.let { errorMessage ->
                errorDialog.show(
                    ctx,
                    message = errorMessage
                )
            }
        }
    }

    private fun renderLuckyNumberResult(result: LuckyViewState.LuckyNumberResult) {
        context?.let {
            progressDialog.dismiss()
            val pendingNumbers = result.result.pending_numbers
            // Both null and empty lists show the empty-state text in place of the grid.
            if(!pendingNumbers.isNullOrEmpty()){
                tvPendingNumberEmpty.visibility = View.GONE
                rvPendingNumber.visibility = View.VISIBLE
                rvPendingNumber.layoutManager =
                    GridLayoutManager(context, if(result.result.pending_numbers.size>3) 4 else result.result.pending_numbers.size)
                rvPendingNumber.setHasFixedSize(true)
                rvPendingNumber.isNestedScrollingEnabled=false
                // Each value goes through toInt() before it is turned into display text.
                rvPendingNumber.adapter = NumberRecyclerAdapter(result.result.pending_numbers.map { it.toInt().toString() })
            }else{
                tvPendingNumberEmpty.visibility = View.VISIBLE
                rvPendingNumber.visibility = View.GONE
            }
            // A missing app version, a missing inner object or a blank sure_number all hide the
            // image. Any other value is handed to Glide as the image source.
            if(appVersionResult?.appVersion?.sure_number.isNullOrBlank()){
                ivPrediction.visibility = View.GONE
            }else{
                ivPrediction.visibility = View.VISIBLE
                Glide.with(this).load(appVersionResult?.appVersion?.sure_number).into(ivPrediction)
            }
        }
    }

    private fun actions() {

    }

    companion object {
        fun newInstance(): CardFragment {
            return CardFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so coming back to the fragment fetches the numbers again.
        getLuckyNumberRelay.onNext(Any())
    }
}
