/*
 * TextView that applies a thin display font from the app's assets in every constructor, so
 * instances inflated from layouts and created in code get the same typeface.
 */
package ellaren.lockscreenpattern.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class ITextView extends TextView {

    public ITextView(Context context) {
        super(context);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();

    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    private void applyFont() {
        // Each view builds its own Typeface from the asset; createFromAsset throws when the font
        // file is missing, which makes construction fail.
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf");
        setTypeface(font);
    }
}
