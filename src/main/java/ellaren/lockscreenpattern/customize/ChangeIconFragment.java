/*
 * Lets the user choose the icon style that the pattern lock preview draws. When the view is
 * created, the fragment hides the date/time and indicator views, builds a SampledPhotoController
 * over its view, sets up a back toolbar and a banner ad, and opens a bottom sheet with a grid of
 * the styleIcons drawables. Tapping the change_icon image opens that sheet again. Each grid cell
 * carries its array index as its tag and reports taps to this fragment, which saves the index
 * through ControllerSettings and asks the ClassicPatternView to reload its icons. The sheet is
 * created once and then reused.
 */
package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bsoft.core.BannerAdLoader;
import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.google.android.gms.ads.AdSize;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.photo.SampledPhotoController;
import ellaren.lockscreenpattern.custom.ClassicPatternView;

/**
 * The fragment itself is the click listener handed to the chooser's grid cells, so the onClick
 * below receives cell views, not views from this fragment's own layout.
 */
public class ChangeIconFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ChangeIconFragment.class.getSimpleName();
    /**
     * Icon styles offered for the pattern.
     */
    public static int[] styleIcons = {
            R.drawable.style_0,
            R.drawable.style_1,
            R.drawable.style_2,
            R.drawable.style_3,
            R.drawable.style_4,
            R.drawable.style_5,
            R.drawable.style_6,
            R.drawable.style_7,
            R.drawable.style_8,
            R.drawable.style_9,
            R.drawable.style_10,
            R.drawable.style_11,
            R.drawable.style_12,
            R.drawable.style_13,
            R.drawable.style_14,
            R.drawable.style_15,
            R.drawable.style_16,
            R.drawable.style_17
    };

    /**
     * Owned by this fragment: it is replaced in setupViews and released in onDestroy, so each view
     * of the fragment has one live controller.
     */
    SampledPhotoController patternPreview;
    ImageView iconView;
    /**
     * Built on first need and then reused, so its listener is set once; the toolbar setup and the
     * icon tap share the same null check and the same instance.
     */
    private ShapeChooserDialog shapeDialog;
    private int selectedIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_icon_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupToolbar();
        setupAd();
    }

    private void setupAd() {
        FrameLayout adView = (FrameLayout) getView().findViewById(R.id.ad_view);
        new BannerAdLoader(this.activity, adView)
                .adSize(AdSize.BANNER)
                .adUnitId(getString(R.string.banner_ad_unit_id))
                .load();
    }

    private View findView(@IdRes int id) {
        return getView().findViewById(id);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.change_icon);
        if (shapeDialog == null) {
            shapeDialog = new ShapeChooserDialog();
            shapeDialog.setItemClickListener(this);
        }
        // Opens the chooser as soon as the screen is set up, so the icon grid appears without a
        // tap; the null tag leaves the sheet untagged in the fragment manager.
        shapeDialog.show(getFragmentManager(), null);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        patternPreview.release();
        super.onDestroy();
    }

    private void setupViews() {
        getView().findViewById(R.id.datetime_layout).setVisibility(View.GONE);
        getView().findViewById(R.id.idicator).setVisibility(View.GONE);
        // A controller left from an earlier view of this fragment is released first.
        if (patternPreview != null) {
            patternPreview.release();
        }
        patternPreview = new SampledPhotoController(getView());
        iconView = (ImageView) findView(R.id.change_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only change_icon is given this listener, so the switch has a single case and any
                // other id does nothing.
                switch (v.getId()) {
                    case R.id.change_icon:
                        if (shapeDialog == null) {
                            shapeDialog = new ShapeChooserDialog();
                            shapeDialog.setItemClickListener(ChangeIconFragment.this);
                        }
                        shapeDialog.show(getFragmentManager(), null);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position set in onBindViewHolder, so it is an index into
        // styleIcons from 0 to 17; the cast assumes every view passed here carries an Integer tag.
        int iconStyle = (Integer) v.getTag();
        Log.d("onlick", "fffffffffff" + iconStyle);
        // The chosen index is saved first and the pattern view is then asked to reload, so the
        // preview follows the stored setting.
        ControllerSettings.setIconStyle(iconStyle, getActivity());

        refreshPattern();
    }

    private void refreshPattern() {
        ((ClassicPatternView) getView().findViewById(R.id.pattern_view)).reloadIcons();
    }

    /**
     * Class to select icon
     */
    public static class ShapeChooserDialog extends BottomSheetDialogFragment {

        /**
         * Set by the owning fragment through setItemClickListener before the sheet is shown; one
         * listener serves every cell, and cells are told apart only by their tag.
         */
        View.OnClickListener itemClickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        private void setItemClickListener(View.OnClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
            // Six columns, so the 18 styles fill exactly three rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    // Shrinks the icon to three fifths of the cell's declared size, e.g. a 100 px
                    // cell gives a 60 px icon; integer division rounds down, so 99 px gives 297 /
                    // 5 = 59 px.
                    params.width = view.getLayoutParams().width * 3 / 5;
                    params.height = view.getLayoutParams().height * 3 / 5;
                    icon.setLayoutParams(params);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.icon);
                    imageView.setImageResource(styleIcons[position]);
                    // The position doubles as the style index that the fragment's onClick reads
                    // back and saves.
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                @Override
                public int getItemCount() {
                    return styleIcons.length;
                }
            });
        }
    }

}
