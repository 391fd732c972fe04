/*
 * Circular keypad button that can overlay its number, taken from the view tag and centred in white
 * text. setShowNumber(true) shows the number and posts the view itself as a Runnable, so run()
 * hides it again after five seconds. Each further true call restarts that delay. Touches dim the
 * view to 60% opacity while pressed and restore it on release or cancel, and every touch event is
 * consumed.
 */
package ellaren.lockscreenpattern.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Keypad button which can display number
 */
public class KeyPadView extends CircleImageView implements Runnable {

    private static final String TAG = KeyPadView.class.getSimpleName();
    private Paint paint;
    private boolean showNumber;
    private static final long DELAY_MILLIS = 5000;

    public KeyPadView(Context context) {
        super(context);
        initPaint();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Redraws only when the value changes. Setting true starts, or restarts, the timer that hides
     * the number after DELAY_MILLIS.
     */
    public void setShowNumber(boolean show) {
        boolean backupShowNumber = showNumber;
        showNumber = show;
        if (backupShowNumber != showNumber) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }
        if (showNumber) {
            Log.d(TAG, "post delay this");
            // Removing the pending callback first keeps at most one hide scheduled, so repeated
            // calls restart the countdown instead of hiding early.
            removeCallbacks(this);
            postDelayed(this, DELAY_MILLIS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getTag() != null && showNumber) {
            // The tag must be an Integer; any other tag type makes this cast throw
            // ClassCastException.
            int number = (int)getTag();
            int x = canvas.getWidth() /2;
            // Subtracting half of descent plus ascent centres the text vertically: with ascent -40
            // and descent 10 on a 200-pixel canvas, y = 100 + 15 = 115.
            int y = (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2 ) ;
            canvas.drawText(String.valueOf(number), x, y, paint);
        }
    }

    private void initPaint() {
        setClickable(true);
        showNumber = false;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        paint.setColor(Color.WHITE);
        // Alpha 210 of 255 makes the number slightly see-through over the button image.
        paint.setAlpha(210);
        paint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                setAlpha(0.6f);
                break;

            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        // The base class still receives every event, but true is returned whatever it answers.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void run() {
        Log.d(TAG, "runnable " + getTag());
        // Runs on the view's thread after the posted delay; going through setShowNumber makes the
        // view redraw.
        setShowNumber(false);
    }
}
