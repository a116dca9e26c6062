/*
 * A TextView that puts a coloured prefix before its text: a red "*" unless XML attributes give
 * another prefix or colour.
 */
package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.zendelio.pc.R;

/**
 * 必填文本，前方可出现自定义符号
 */
public class RequiredTextView extends TextView {
    private String prefix   = "*";
    private int prefixColor = Color.RED;

    public RequiredTextView(Context context) {
        super(context);
    }

    public RequiredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RequiredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads prefix, prefixColor and text from the attributes. An empty or missing prefix falls
     * back to "*" and missing text to "", so the view always shows at least the prefix.
     */
    private void init(Context context, AttributeSet attrs) {
        String text;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RequiredTextView);
        prefix      = mTypedArray.getString(R.styleable.RequiredTextView_prefix);
        prefixColor = mTypedArray.getInteger(R.styleable.RequiredTextView_prefixColor, Color.RED);
        text        = mTypedArray.getString(R.styleable.RequiredTextView_text);
        if (TextUtils.isEmpty(prefix)) prefix = "*";
        if (TextUtils.isEmpty(text)) text     = "";
        // Recycled only after all three reads, since the values come from this array.
        mTypedArray.recycle();

        setText(text);
    }

    public void setText(String text) {
        // Only the prefix is coloured: prefix "*" with text "Name" gives "*Name", with the span
        // covering index 0 up to 1.
        Spannable bspan = new SpannableString(prefix + text);
        bspan.setSpan(new ForegroundColorSpan(prefixColor), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // bspan is not a String, so this calls TextView's CharSequence setText, not this method
        // again.
        this.setText(bspan);
    }


}
