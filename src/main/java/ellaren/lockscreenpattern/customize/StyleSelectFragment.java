/*
 * Lets the user pick one of three lock styles, shown as preview images in a grid. The adapter
 * draws each cell and puts a check mark on the stored style. Clicking a different cell calls
 * selectStyle, which stores the style, shows a message, sets the passcode type for styles 0 and 2,
 * and then redraws the grid. onResume stores the current style again through selectStyle in silent
 * mode. The toolbar's back icon returns through the activity, and a banner ad fills the ad_view
 * frame.
 */
package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bsoft.core.BannerAdHelper;
import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.google.android.gms.ads.AdSize;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.util.ImageUtils;

/**
 * onClick expects a view whose tag is an Integer style index.
 */
public class StyleSelectFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = StyleSelectFragment.class.getSimpleName();

    ViewGroup classicContainer;
    ViewGroup modernContainer;
    ViewGroup patternContainer;

    TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.style_mode_layout, container, false);
    }

    private void loadBannerAd() {
        FrameLayout adRoot = (FrameLayout) getView().findViewById(R.id.ad_view);
        // Loads a standard banner into the ad_view frame, using the unit id from resources.
        new BannerAdHelper(context, adRoot).setAdSize(AdSize.BANNER).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
    }

    private View findViewById(@IdRes int viewId) {
        return getView().findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        setupStyleGrid();
        loadBannerAd();
    }

    private void setupStyleGrid() {
        GridView gridView = (GridView) findViewById(R.id.grid_view);

        final BaseAdapter adapter = new BaseAdapter() {
            // The array order sets each style's number. Position 0 shows prev_classic, 1 shows
            // prev_modern and 2 shows prev_pattern, and the stored lock style equals the position.
            private int[] previewIcons = {R.drawable.prev_classic, R.drawable.prev_modern, R.drawable.prev_pattern};

            @Override
            public int getCount() {
                return previewIcons.length;
            }

            @Override
            public Object getItem(int position) {
                // Nothing here reads items; cells are drawn from the position alone.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout layout = null;
                // A recycled cell is reused, so every property below has to be set again on each
                // call.
                if (convertView == null) {
                    layout = (FrameLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.style_item, null);
                } else
                    layout = (FrameLayout) convertView;

                int gridWidth = ImageUtils.getScreenSize(getActivity())[0];
                // The cell fills the grid's width and is 1.6 times half the screen width tall. For
                // example, a 1080 px wide screen gives 540 × 1.6 = 864 px.
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((gridWidth * 0.5) * 1.6)));
                int selected = ControllerSettings.getLockStyle(getActivity());

                // Depends on the child order in style_item: child 0 is the preview and child 1 is
                // the check icon.
                ImageView selectedIcon = (ImageView) layout.getChildAt(1);
                ImageView preview = (ImageView) layout.getChildAt(0);

                preview.setImageResource(previewIcons[position]);

                // The check is cleared on every other cell, so a recycled cell never keeps the
                // mark.
                if (selected == position) {
                    selectedIcon.setImageResource(R.drawable.ic_check_circle_black_24px);
                } else {
                    selectedIcon.setImageBitmap(null);
                }
                return layout;
            }
        };

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemClick pos: " + position);
                int selected = ControllerSettings.getLockStyle(getActivity());
                // Clicking the style that is already selected does nothing.
                if (position != selected) {
                    selectStyle(position, false);
                    // Redraws all cells so the check mark moves to the new position.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The true flag rewrites the same style without a message and without changing the
        // passcode type.
        selectStyle(ControllerSettings.getLockStyle(getActivity()), true);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.style);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed from Integer; a missing tag would fail here.
        selectStyle((Integer) v.getTag(), false);
    }


    /**
     * When isSelect is false, the choice is announced. Styles 0 and 2 also store a matching
     * passcode type, while style 1 leaves the type unchanged. Values outside 0 to 2 are stored
     * with no message.
     */
    private void selectStyle(int position, boolean isSelect) {

        ControllerSettings.setLockStyle(position, getActivity());
        if (!isSelect) {
            switch (position) {
                case 0:
                    ImageUtils.showMessage(getActivity(), R.string.text_15);
                    ControllerSettings.setPasscodeType(getActivity(), 0);
                    break;

                case 1:
                    ImageUtils.showMessage(getActivity(), R.string.text_17);
                    break;
                case 2:
                    ImageUtils.showMessage(getActivity(), R.string.text_16);
                    ControllerSettings.setPasscodeType(getActivity(), 2);
                    break;
            }
        }
    }

}
