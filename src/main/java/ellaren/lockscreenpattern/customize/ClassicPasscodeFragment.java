/*
 * Shows the classic passcode screen as a preview. The layout is inflated, its date/time and
 * indicator views are made visible, and a ThumbController is attached to the same inflated view in
 * preview mode. The controller lives from onViewCreated until onDestroy.
 */
package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ezlockscreen.droplets.lockscreen.pattern.R;

import ellaren.lockscreenpattern.controller.thumb.ThumbController;

public class ClassicPasscodeFragment extends Fragment {
    /**
     * Null until the first onViewCreated; after that it holds the controller for the current view.
     */
    ThumbController classicPasscode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout_classic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are made visible on every view creation, before the controller is attached to
        // that view.
        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);
        // The controller is created on the inflated view and released in onDestroy, or here when
        // the view is created again. The two calls must stay paired.
        if (classicPasscode != null) {
            classicPasscode.release();
        }
        classicPasscode = new ThumbController(getView());
        // Preview mode is set right after construction, before control returns to the fragment
        // lifecycle.
        classicPasscode.setPreviewMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        classicPasscode.release();
    }
}
