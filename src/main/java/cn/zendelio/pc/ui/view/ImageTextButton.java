package cn.zendelio.pc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ImageTextButton extends RadioButton {
    private int resourceId = 0;
    private Bitmap bitmap;

    public ImageTextButton(Context context) {
        super(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);

        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    }

    /**
     * Decodes the icon from the given resource and calls invalidate so onDraw picks up the new
     * bitmap.
     */
    public void setIcon(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon sits 25 px from the left and is centred vertically: a 100 px tall view with a
        // 40 px icon gives a top of 30. It is drawn before super, so the text paints over it.
        // Until setIcon gives one there is no icon to draw.
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 25, (this.getMeasuredHeight() - bitmap.getHeight()) / 2, null);
        super.onDraw(canvas);
    }
}
