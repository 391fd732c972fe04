/*
 * Lets the user assign a picture to each tile of the photo pattern and choose a tile shape. A
 * PhotoPatternController drawn on this fragment's view reports tapped cells, and a tap opens the
 * system image chooser. The picked image goes to the uCrop screen for a square crop, and the
 * cropped bitmap is saved as p<slot>.jpg in the app files folder before the controller shows it.
 * selectedSlot carries the tapped cell across these two activity results. A bottom-sheet shape
 * picker, opened on view creation and from the menu, stores the chosen shape and makes the
 * controller reset its photos.
 */
package ellaren.lockscreenpattern.customize;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bsoft.core.BannerAdLoader;
import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.google.android.gms.ads.AdSize;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.controller.photo.PhotoPatternController;
import ellaren.lockscreenpattern.custom.vectorpath.VectorPathParser;
import ellaren.lockscreenpattern.util.BitmapLoader;
import ellaren.lockscreenpattern.util.FileUtils;
import ellaren.lockscreenpattern.util.ImageUtils;

public class ChangePicFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ChangePicFragment.class.getSimpleName();
    private static final int REQUEST_PICK_IMAGE = 111;
    /**
     * Created in setupViews for each new view and released in onDestroy.
     */
    PhotoPatternController controller;
    /**
     * Built once and reused; both the toolbar setup and the shape menu item show this same
     * instance.
     */
    private ShapePickerDialogFragment shapePicker;
    /**
     * Holds the cell whose image is being picked or cropped, or -1 when none. While it is set,
     * further cell taps are ignored. It goes back to -1 on cancel, on error, or after the saved
     * image is shown.
     */
    private int selectedSlot = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pic_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs before setupToolbar, and the toolbar setup shows the shape picker at
        // once, so the picker opens each time the view is created.
        setupViews();
        setupToolbar();
        setHasOptionsMenu(true);
        setupAd();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
    }

    private void setupAd() {
        FrameLayout adLayout = (FrameLayout) findView(R.id.ad_view);
        BannerAdLoader adLoader = new BannerAdLoader(context, adLayout);
        adLoader.setAdSize(AdSize.BANNER).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
    }

    private View findView(@IdRes int id) {
        return getView().findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Reset asks for confirmation first; only the positive button deletes the saved tile
            // images.
            case R.id.action_reset:
                new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.dialog_01)
                    .setPositiveButton(R.string.text_12, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSavedImages();
                        }
                    })
                    .setNegativeButton(R.string.text_13, null)
                    .show();
                break;
            case R.id.action_shape:
                if (shapePicker == null) {
                    shapePicker = new ShapePickerDialogFragment();
                    shapePicker.setItemClickListener(this);
                }
                shapePicker.show(getFragmentManager(), null);
                break;
        }
        // Both handled items still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    private void deleteSavedImages() {
        // Removes the ten files p0.jpg through p9.jpg, then has the controller reload so the
        // cleared tiles show at once.
        for (int i = 0; i <= 9; i++) {
            File imageFile = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (imageFile.exists() && imageFile.isFile()) {
                imageFile.delete();
            }
        }
        refreshPreview();
    }

    private void refreshPreview() {
        controller.refreshPhotos();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        if (shapePicker == null) {
            shapePicker = new ShapePickerDialogFragment();
            shapePicker.setItemClickListener(ChangePicFragment.this);
        }
        shapePicker.show(getFragmentManager(), null);
    }

    @Override
    public void onDestroy() {
        controller.release();
        super.onDestroy();

    }

    /**
     * Hides the date-time and indicator views of the layout before the controller is built on it.
     */
    private void setupViews() {
        getView().findViewById(R.id.datetime_layout).setVisibility(View.GONE);
        getView().findViewById(R.id.idicator).setVisibility(View.GONE);

        // The controller is built on this fragment's view, so setupViews must run after the view
        // exists.
        // A controller left from an earlier view of this fragment is released first.
        if (controller != null) {
            controller.release();
        }
        controller = new PhotoPatternController(getView());
        controller.setPickListener(new PhotoPatternController.OnCellPickListener() {
            @Override
            public void onCellPicked(int pos) {
                if (selectedSlot == -1) {
                    pickImage(pos);
                }
            }
        });
    }

    private void pickImage(int pos) {
        selectedSlot = pos;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result arrives in onActivityResult under REQUEST_PICK_IMAGE, with selectedSlot
        // already set to the tapped cell.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
    }

    private UCrop cropImage(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // Crops to a square (1:1) and writes PNG output.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.d(false);
        options.e(true);
        options.withAspectRatio(1f, 1f);

        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done gallery " + data);
                    // The crop goes to a per-slot cache file (slot 3 writes cached3.jpg), and
                    // uCrop returns to this fragment with UCrop.REQUEST_CROP.
                    File f = new File(getActivity().getCacheDir(), "cached" + selectedSlot + ".jpg");
                    cropImage(UCrop.of(data.getData(), Uri.fromFile(f))).start(getActivity(), this);
                } else {
                    Log.d(TAG, "cancel picking image");
                    selectedSlot = -1;
                }
                break;
            // result of the crop screen
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "done cropping");
                    handleCropResult(data);
                } else {
                    Log.d(TAG, "cancel cropping image");
                    // Any crop result other than OK frees the slot; only RESULT_ERROR also shows
                    // an error message.
                    selectedSlot = -1;
                    // cropping failed
                    if (resultCode == UCrop.RESULT_ERROR) {
                        ImageUtils.showMessage(getActivity(), R.string.error_image);
                    }
                }
                break;
        }
    }

    private void handleCropResult(Intent data) {

        if (selectedSlot != -1) {
            // Copied into a final local because the save callback runs later and resets
            // selectedSlot inside it.
            final int slot = selectedSlot;
            int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);
            Uri resultUri = UCrop.getOutput(data);
            Log.d(TAG, "resultUri = " + resultUri.getPath());

            String path = FileUtils.getPath(getActivity(), resultUri);
            // Loads the crop at no more than 200 px: an icon_size_xlarge of 240 px gives 200, and
            // one of 150 px gives 150.
            Bitmap bitmap = new BitmapLoader(getActivity()).loadBitmap(path, Math.min(iconSize, 200));
            // A null bitmap frees the slot and shows an error message; nothing is saved.
            if (bitmap == null) {
                ImageUtils.showMessage(getActivity(), R.string.error_image);
                selectedSlot = -1;
            } else {
                // Saved at quality 90 as p<slot>.jpg, the name deleteSavedImages removes. The
                // runnable then has the controller select that tile and frees selectedSlot.
                ImageUtils.saveBitmap(bitmap, 90, new File(getActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), new Runnable() {
                    @Override
                    public void run() {
                        controller.selectTile(slot);
                        selectedSlot = -1;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the item's adapter position set in onBindViewHolder, used here as the shape
        // index.
        ControllerSettings.setShape((Integer)view.getTag(), getActivity());
        applySelection();
    }

    private void applySelection() {
        controller.resetPhotos();
    }

    /**
     * Bottom sheet that lists every entry of VectorPathParser.shapeDrawables in a six-column grid.
     * A tap calls the listener given by ChangePicFragment, with the item's position as the view's
     * tag.
     */
    public static class ShapePickerDialogFragment extends BottomSheetDialogFragment {
        View.OnClickListener itemClickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        private void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView rv = (RecyclerView) getView().findViewById(R.id.recycler_view);
            rv.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            rv.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView icon = (ImageView) v.findViewById(R.id.icon);
                    ViewGroup.LayoutParams iconLayoutParams = icon.getLayoutParams();
                    // The icon takes three fifths of the item's layout size, so a 100 px item gets
                    // a 60 px icon.
                    iconLayoutParams.width = v.getLayoutParams().width * 3 / 5;
                    iconLayoutParams.height = v.getLayoutParams().height * 3 / 5;
                    icon.setLayoutParams(iconLayoutParams);
                    return new RecyclerView.ViewHolder(v) {};
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(VectorPathParser.shapeDrawables[position]);
                    holder.itemView.setTag(position);
                    // The tag and listener are set on every bind, because recycled holders move to
                    // other positions.
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                @Override
                public int getItemCount() {
                    return VectorPathParser.shapeDrawables.length;
                }
            });
        }
    }
}
