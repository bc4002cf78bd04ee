/*
 * Text view that paints its text twice by hand, a white outline and a black fill centered
 * horizontally on the baseline, before the normal text drawing runs on top.
 */
package today.tokyotime.khmusicpro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import today.tokyotime.khmusicpro.R;

public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        // setColor below overrides this setARGB, so the outline ends up white; in the same way,
        // the fill paint ends up black.
        paint.setARGB(255, 0, 0, 0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getTextSize());
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // A 2 pixel stroke; STROKE style draws only the glyph outlines.
        paint.setStrokeWidth(2);

        Paint fillPaint = new Paint();
        fillPaint.setARGB(255, 255, 255, 255);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        String text = getText().toString();
        // The outline is drawn first and the fill over it, so the fill covers the inner half of
        // the stroke; super.onDraw then draws the view's own text over both.
        canvas.drawText(text, getWidth() / 2f, getBaseline(), paint);
        canvas.drawText(text, getWidth() / 2f, getBaseline(), fillPaint);

        super.onDraw(canvas);
    }
}
