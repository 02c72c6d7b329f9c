/*
 * Makes an EditText read-only while locked: the constructor replaces its filters with the inner
 * filter, and lock and unlock only flip the flag that filter reads on each edit.
 */
package de.brirera.truefalsequiz.ui.locker;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.raltatia.photon.ui.locker.Locker;

public class InputFilterLocker implements Locker {

    private boolean locked;

    public InputFilterLocker(EditText editText){
        editText.setFilters(new InputFilter[]{new ReadOnlyFilter()});
    }

    @Override
    public void lock() {
        locked = true;
    }

    @Override
    public void unlock() {
        locked = false;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    private class ReadOnlyFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(locked){
                if(source.length() < 1){
                    // A deletion has an empty source; answering with the range being replaced puts
                    // the deleted text back.
                    return dest.subSequence(dstart, dend);
                }

                // Typed or pasted text is dropped, and a selection it would replace stays.
                return dest.subSequence(dstart, dend);
            }

            // Null tells the EditText to accept the edit unchanged.
            return null;
        }

    }

}
