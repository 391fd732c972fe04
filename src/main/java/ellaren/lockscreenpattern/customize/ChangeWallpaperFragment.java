/*
 * Lets the user choose a lock screen wallpaper, either from twelve bundled asset images shown in a
 * two-column grid or from a picture picked through the system chooser. A grid tap stores the asset
 * URI directly, while a picked picture is decoded at screen size, written as a JPEG under
 * files/backup, and its file URI is stored. Both paths end in showSavedAndNavigate, which shows a
 * toast and swaps in the passcode fragment that matches the saved lock style. The visible flag,
 * set in onResume and cleared in onStop, decides whether that swap happens at once or is deferred
 * through pendingReplace until the next onResume.
 */
package ellaren.lockscreenpattern.customize;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bsoft.core.BannerAdLoader;
import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.google.android.gms.ads.AdSize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import ellaren.lockscreenpattern.controller.ControllerSettings;
import ellaren.lockscreenpattern.custom.LoadingDialog;
import ellaren.lockscreenpattern.util.ImageUtils;

/**
 * Fragment to change lockscreen wallpaper
 */
public class ChangeWallpaperFragment extends BaseFragment {
    private static final String TAG = ChangeWallpaperFragment.class.getSimpleName();
    /**
     * Request code that ties the chooser result back to onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 273;
    RecyclerView recyclerView;
    /**
     * Number of bundled wallpapers shown in the grid; their asset names run from s1.jpg to
     * s12.jpg.
     */
    private static int itemCount = 12;
    private int style;
    /**
     * True only between onResume and onStop; a fragment transaction committed after the activity
     * has saved its state throws IllegalStateException, so the swap waits while this is false.
     */
    private boolean visible;
    /**
     * Set when a save finishes while the fragment is stopped, and consumed by the next onResume.
     */
    private boolean pendingReplace;
    private ProgressDialog progressDialog;
    private static final int SPAN_COUNT = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_wallpaper_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupGrid();
        setupPickButton();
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

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.wallpaper);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupPickButton() {
        FloatingActionButton fab = (FloatingActionButton) getView().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back in onActivityResult under REQUEST_PICK_IMAGE; the
                // chooser title is the local_image string.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Finishes a swap that showSavedAndNavigate could not commit while stopped; the flag is
        // cleared first so the swap runs once per save.
        if (pendingReplace) {
            pendingReplace = false;
            Fragment fragment = null;
            // Lock styles 0, 1 and 2 map to the three passcode screens; any other value leaves
            // fragment null.
            switch (ControllerSettings.getLockStyle(getActivity())) {
                case 0:
                    fragment = new ClassicPasscodeFragment();
                    break;
                case 1:
                    fragment = new PasscodeFragment();
                    break;
                case 2:
                    fragment = new StylePasscodeFragment();
                    break;
            }
            // Adding to the back stack lets Back return to this wallpaper screen from the passcode
            // screen.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, null).addToBackStack(null).commit();
        }
    }

    @Override
    public void onStop() {
        visible = false;
        super.onStop();
    }

    private void showSavedAndNavigate() {
        Toast toast = Toast.makeText(getActivity(), R.string.text_11, Toast.LENGTH_SHORT);
        // A text toast has no view on Android 11 and later, so it is styled only where it has one.
        if (toast.getView() != null) {
            toast.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
            toast.getView().setPadding(getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingTop(),
                    getResources().getDimensionPixelOffset(R.dimen.small), toast.getView().getPaddingBottom());
        }
        toast.show();
        // When stopped, only the toast is shown now and the swap is left for onResume.
        if (visible) {
            Fragment fragment = null;
            switch (ControllerSettings.getLockStyle(getActivity())) {
                case 0:
                    fragment = new ClassicPasscodeFragment();
                    break;
                case 1:
                    fragment = new PasscodeFragment();
                    break;
                case 2:
                    fragment = new StylePasscodeFragment();
                    break;
            }
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, null).addToBackStack(null).commit();
        } else {
            pendingReplace = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results that carry no content URI.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The current time in the name gives each save its own file name inside files/backup.
            final File file = new File(getActivity().getFilesDir().getAbsolutePath()+"/backup", "wallpaper"+System.currentTimeMillis()+".jpg");
            // Creates files/backup if it does not exist; the boolean result is not checked.
            file.getParentFile().mkdirs();
            int[] size = ImageUtils.getScreenSize(getActivity());
            // Decodes the picked URI with size[0] and size[1] from getScreenSize as the target
            // ImageSize, so the bitmap is scaled toward the screen rather than kept at full camera
            // size.
            ImageLoader.getInstance().loadImage(data.getData().toString(), new ImageSize(size[0], size[1]), ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The loading dialog is created once and reused for later picks.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(getActivity(), getString(R.string.processing));
                    }
                    progressDialog.show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Runs once the new picture is loaded and before it is written, so a failed
                    // load keeps the current wallpaper and the file saved below is not touched.
                    ImageUtils.cleanDirectory(new File(getActivity().getFilesDir().getAbsolutePath()+"/backup"));
                    // save
                    ImageUtils.saveBitmap(loadedImage, 90, file.getPath(), new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "putting wallpaper path = " + Uri.fromFile(file).toString());
                            ControllerSettings.setWallpaper(Uri.fromFile(file).toString(), getContext());
                            // Runs inside the callback passed to saveBitmap, so the toast and
                            // screen swap follow the save step rather than the decode.
                            showSavedAndNavigate();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // On a failed decode nothing is saved and the stored wallpaper stays as it
                    // was; only the message is shown and the dialog closed.
                    ImageUtils.showMessage(getActivity(), R.string.error_image);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

    }

    private void setupGrid() {
        style = ControllerSettings.getLockStyle(getActivity());
        // Reset on every view creation because the field is static and shared by all instances of
        // the fragment.
        itemCount = 12;
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // Posted so it runs after layout, when getWidth returns the measured width; read earlier
        // it would be 0 and every cell would get zero size.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                // Splits the list width over the columns, e.g. a 1080 px wide list gives 540 px
                // cells.
                final int itemWidth = recyclerView.getWidth() / SPAN_COUNT;
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        FrameLayout itemView = new FrameLayout(parent.getContext());
                        // Cell height is the width times 1.61803, truncated: a 540 px cell is
                        // (int) 873.7 = 873 px tall; the image uses the same size and CENTER_CROP
                        // fills it.
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));
                        ImageView imageView = new ImageView(parent.getContext());
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (itemWidth * 1.61803f)));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        itemView.addView(imageView);
                        TypedValue touchFeedBack = new TypedValue();
                        // Resolves the theme's borderless selectable background so the FrameLayout
                        // shows touch feedback as its foreground over the image.
                        getActivity().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, touchFeedBack, true);
                        itemView.setForeground(ContextCompat.getDrawable(parent.getContext(), touchFeedBack.resourceId));
                        itemView.setClickable(true);
                        return new RecyclerView.ViewHolder(itemView) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        };
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ViewGroup root = (ViewGroup) holder.itemView;
                        final ImageView image = (ImageView) root.getChildAt(0);
                        final Uri uri = Uri.parse("assets://wallpaper/s" + (position + 1) + ".jpg");
                        ImageLoader.getInstance().displayImage(uri.toString(), image, ImageUtils.getDisplayOptions());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the asset URI itself; bundled wallpapers are not copied
                                // into files/backup.
                                ControllerSettings.setWallpaper(uri.toString(), getContext());
                                showSavedAndNavigate();
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return itemCount;
                    }
                });
                // The layout manager is set after the adapter, inside the same posted runnable,
                // once the cell width is known.
                recyclerView.setLayoutManager(new GridLayoutManager(null, SPAN_COUNT));
            }
        });

    }
}
