/*
 * Shows a full-screen progress dialog that cannot be cancelled, with a progress bar and a text
 * that starts as the processing string. onViewCreated keeps the screen on, dims what lies behind
 * by dimAmount and makes the window background transparent. onResume then stretches the window to
 * fill the screen. progressBar and percentTextView are protected for subclasses and are set once
 * the view exists.
 */
package ellaren.lockscreenpattern.customize;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    protected ProgressBar progressBar;
    protected TextView percentTextView;
    /**
     * Dim of the screen behind, from 0 (none) to 1 (fully dark). It is read only in onViewCreated,
     * so setDimAmount must be called before the view is created to take effect.
     */
    private float dimAmount = 0.9f;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = dimAmount;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(windowParams);

        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // must be dismissed from code.
        setCancelable(false);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        percentTextView = (TextView) getView().findViewById(R.id.percent_tv);
        percentTextView.setText(R.string.processing);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_saving_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The size is set in onResume, when the dialog window is showing, so the window fills the
        // screen instead of wrapping the layout.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Sets the opacity of the screen behind this dialog.
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
