/*
 * An EditText that can also act as its own focus listener, selecting all of its text when focus
 * arrives.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class SelectAllEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    public SelectAllEditText(Context context) {
        super(context);
    }

    public SelectAllEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAllEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the selection as it was.
        if (hasFocus) {
            selectAll();
        }
    }
}
