package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.controller.photo.PhotoPatternController;

/**
 * Preview of the photo pattern lock screen.
 */
public class PasscodeFragment extends Fragment {
    PatternController passcodeController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created on the inflated view and put in preview mode. onDestroy releases it, or this
        // method when the view is created again, so the two must stay paired.
        if (passcodeController != null) {
            passcodeController.release();
        }
        passcodeController = new PhotoPatternController(getView());
        passcodeController.setPreviewMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        passcodeController.release();
    }
}
