package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;

/**
 * Preview of the styled passcode lock screen, with the date, time and indicator shown.
 */
public class StylePasscodeFragment extends Fragment {

    SampledPhotoController styleController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);
        // Created on the inflated view and put in preview mode. onDestroy releases it, or this
        // method when the view is created again, so the two must stay paired.
        if (styleController != null) {
            styleController.release();
        }
        styleController = new SampledPhotoController(getView());
        styleController.setPreviewMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        styleController.release();
    }
}
