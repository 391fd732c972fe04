/*
 * Shows an indeterminate progress spinner in a transparent window, with an optional message under
 * it. The static create methods build the dialog as indeterminate and not cancelable. onCreate
 * replaces the stock content with a custom layout, hides the text view when no message was given,
 * and tints the spinner with the accent color.
 */
package ellaren.lockscreenpattern.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

public class LoadingDialog extends ProgressDialog {
    /**
     * Null when the dialog is built by either of the first two constructors; onCreate then hides
     * the text view instead of setting its text.
     */
    private String message;


    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new LoadingDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog create(Context context, String message) {
        ProgressDialog dialog = new LoadingDialog(context, message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is made transparent so only the custom layout shows behind
        // nothing.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_progress_dialog);
        TextView textView = ((TextView) findViewById(R.id.text_message));
        if (message == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // MULTIPLY scales each channel of the spinner drawable by the accent color, tinting it
        // rather than replacing it.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent),
                PorterDuff.Mode.MULTIPLY);
    }
}
