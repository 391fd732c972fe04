package ellaren.lockscreenpattern.customize;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Keeps the Context and the Activity from onAttach so getContext() returns it, and falls back to
 * the framework value before attach.
 */
public class BaseFragment extends Fragment {
    protected Context context = null;
    protected Activity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public Context getContext() {
        return context != null ? context : super.getContext();
    }

}
