/*
 * A dialog fragment that reports an outcome when it is dismissed. Subclasses call setResult while
 * the dialog is open, and onDismiss passes the code and payload to the registered listener.
 * Without a setResult call, the listener receives RESULT_CANCELED with a null result; with no
 * listener, the result is dropped.
 */
package de.brirera.truefalsequiz.ui.fragment;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class ResultDialogFragment<Type> extends DialogFragment {

    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELED = 2;

    private int resultCode = RESULT_CANCELED;
    private Type result;

    private ResultDialogListener<Type> resultListener;

    protected void setResult(final int resultCode) {

        // The one-argument form also resets any earlier payload to null.
        setResult(resultCode, null);
    }

    protected void setResult(final int resultCode, final Type result) {

        this.resultCode = resultCode;
        this.result = result;
    }

    public void setResultListener(final ResultDialogListener<Type> resultListener) {

        this.resultListener = resultListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (resultListener != null) {
            resultListener.onDialogResult(resultCode, result);
        }
    }

    public interface ResultDialogListener<Type> {

        void onDialogResult(final int resultCode, final Type result);
    }
}
