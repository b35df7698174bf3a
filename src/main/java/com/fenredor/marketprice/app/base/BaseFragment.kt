/*
 * Base for MVI fragments whose presenter turns intents into view states for render. onViewCreated
 * builds a fresh presenter through createPresenter and attaches this fragment as its view.
 * onDestroyView detaches it before the view goes, so no state is rendered into a destroyed view,
 * and closes any progress dialog left open. ProgressDialog and ErrorDialog are for subclasses to
 * show from render.
 */
package com.fenredor.marketprice.app.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.fenredor.marketdata.R
import com.fenredor.marketprice.app.base.mvp.BasePresenter

/** The presenter is attached when the view is created, before onStart. */
abstract class BaseFragment<VS, V, P : BasePresenter<V, VS>> : Fragment() {

    protected val progressDialog = ProgressDialog()
    protected val errorDialog = ErrorDialog()
    private var presenter: P? = null

    abstract fun createPresenter(): P

    abstract fun render(viewState: VS)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        // The cast is unchecked, so each subclass must itself implement V.
        @Suppress("UNCHECKED_CAST")
        presenter?.attachView(this as V, this::render)
    }

    override fun onDestroyView() {
        presenter?.detachView()
        progressDialog.dismiss()
        super.onDestroyView()
    }

    class ProgressDialog {
        private var dialog: Dialog? = null

        fun show(context: Context) {
            // Dismissing first keeps at most one progress dialog open, since the field can only
            // reach the latest one.
            dismiss()
            dialog = AlertDialog.Builder(context).setView(ProgressBar(context)).setCancelable(false).show()
        }

        fun dismiss() {
            dialog?.dismiss()
            dialog = null
        }
    }

    class ErrorDialog {
        fun show(context: Context, message: String) {
            AlertDialog.Builder(context)
                .setTitle(R.string.oops)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
