/*
 * A view that flips between checked and unchecked images on each click and reports the new value
 * to an optional listener; it starts unchecked.
 */
package de.brirera.truefalsequiz.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.brirera.truefalsequiz.R;

public class Checkbox extends View implements View.OnClickListener{

    private boolean checked;
    private OnCheckListener listener;

    public Checkbox(Context context) {
        super(context);
        init();
    }

    public Checkbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setOnClickListener(this);
        // Must follow setOnClickListener, which makes the view clickable; afterwards touches do
        // not toggle it, while performClick still does.
        setClickable(false);
        updateBackground();
    }

    public void setOnCheckListener(OnCheckListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        checked = !checked;
        updateBackground();

        if(listener != null){
            // The listener is called after the image has changed, with the new value.
            listener.onCheck(this, checked);
        }
    }

    private void updateBackground(){
        setBackgroundResource(checked ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
    }

    public interface OnCheckListener {

        void onCheck(Checkbox checkbox, boolean checked);

    }

}
