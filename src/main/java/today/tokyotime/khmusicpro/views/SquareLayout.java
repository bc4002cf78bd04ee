/*
 * Frame layout that stays square by passing the width constraint as the height constraint too.
 */
package today.tokyotime.khmusicpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout{
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width spec of exactly 300 px is also passed as the height, so the result
        // is 300 by 300; any height given in XML is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
