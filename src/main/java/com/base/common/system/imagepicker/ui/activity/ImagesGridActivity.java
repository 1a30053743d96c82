/*
 * Shows the device's pictures in a three-column grid and hands the chosen paths to the shared
 * AndroidImagePicker. start() packs three flags into the intent, and onCreate reads them back,
 * queries the media store once into mPaths and wires up the adapter. Every tap goes through
 * onItemClick: the camera tile starts a capture whose result comes back in onActivityResult,
 * single mode completes at once, and multi mode toggles entries in mSelected. Both the done
 * button's count and the adapter's check marks read mSelected. complete() either opens the crop
 * screen or notifies the picker, and in both cases finishes this activity.
 */
package com.base.common.system.imagepicker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.common.res.values.R;

/**
 * The gallery grid: the device's pictures, newest first, after a camera tile when asked. A tap
 * picks one picture (then the crop screen when cropping); in multi mode taps mark pictures and
 * the done button hands them all over.
 */
public class ImagesGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Intent extra keys shared by start() and onCreate; both sides must use the same strings or
     * the flags read back as false.
     */
    private static final String KEY_SHOW_CAMERA = "show_camera";
    private static final String KEY_MULTI = "multi";
    private static final String KEY_CROP = "crop";
    /**
     * Request code for the camera capture; onActivityResult reacts only to a result carrying this
     * code.
     */
    private static final int REQUEST_CAMERA = 1433;
    /**
     * Used both for the grid's column count and for the cell size, so a 1080-pixel-wide screen
     * gives 360-pixel square cells.
     */
    private static final int COLUMNS = 3;

    private AndroidImagePicker mPicker;
    private boolean mShowCamera;
    private boolean mMulti;
    private boolean mCrop;
    /**
     * Picture paths in media-store order, filled by loadPaths in onCreate; adapter positions index
     * into this list.
     */
    private final ArrayList<String> mPaths = new ArrayList<String>();
    /**
     * Paths marked in multi mode, in tap order; a path appears at most once because a second tap
     * removes it.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private TextView mDoneButton;
    private GridAdapter mAdapter;

    /**
     * showCamera puts a camera tile at position 0, multi turns on toggling and the done button,
     * and crop sends the first chosen path to the crop screen.
     */
    public static void start(Activity activity, boolean showCamera, boolean multi, boolean crop) {
        Intent intent = new Intent(activity, ImagesGridActivity.class);
        intent.putExtra(KEY_SHOW_CAMERA, showCamera);
        intent.putExtra(KEY_MULTI, multi);
        intent.putExtra(KEY_CROP, crop);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_grid_activity);
        mPicker = AndroidImagePicker.getInstance();
        mShowCamera = getIntent().getBooleanExtra(KEY_SHOW_CAMERA, false);
        mMulti = getIntent().getBooleanExtra(KEY_MULTI, false);
        mCrop = getIntent().getBooleanExtra(KEY_CROP, false);

        findViewById(R.id.imageGridBack).setOnClickListener(this);
        mDoneButton = (TextView) findViewById(R.id.imageGridDone);
        mDoneButton.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        mDoneButton.setOnClickListener(this);
        // Sets the count text before any tap, so the button starts at zero.
        updateDoneButton();

        // Loading before setAdapter means the grid sees every path on its first layout.
        loadPaths();
        GridView grid = (GridView) findViewById(R.id.imageGrid);
        grid.setNumColumns(COLUMNS);
        // Cells are square at one third of the screen width, and the same size is later handed to
        // the image loader for each cell.
        mAdapter = new GridAdapter(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
    }

    private void loadPaths() {
        // Asks only for the file path column, sorted by date added descending, so the newest
        // pictures come first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mPaths empty, so the grid shows at most the camera tile.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column in the projection.
            mPaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageGridBack) {
            finish();
        } else if (v.getId() == R.id.imageGridDone && !mSelected.isEmpty()) {
            complete(mSelected);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the camera tile, position 0 is the tile, not a picture, and getItem would read
        // index -1 there, so the tile must be handled before getItem.
        if (mShowCamera && position == 0) {
            try {
                // An IOException here is only logged, and the grid stays open.
                mPicker.takePicture(this, REQUEST_CAMERA);
            } catch (IOException e) {
                Log.w("ImagesGridActivity", "no file for the camera", e);
            }
            return;
        }
        String path = (String) mAdapter.getItem(position);
        if (mMulti) {
            // remove returns false when the path was not selected, so one call toggles: the first
            // tap adds the path and a second tap removes it.
            if (!mSelected.remove(path)) {
                mSelected.add(path);
            }
            updateDoneButton();
            // Redraws the cells so that the check marks follow mSelected.
            mAdapter.notifyDataSetChanged();
        } else {
            complete(Collections.singletonList(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves the grid open and unchanged.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The picker's current photo path is read twice, once for notifyPhotoTaken and once as
            // the single result.
            AndroidImagePicker.notifyPhotoTaken(this, mPicker.getCurrentPhotoPath());
            complete(Collections.singletonList(mPicker.getCurrentPhotoPath()));
        }
    }

    /**
     * Cropping goes on in the crop screen with the first path; otherwise the listener gets the
     * paths now.
     */
    private void complete(List<String> paths) {
        // With crop on, only the first path goes on, so of three pictures picked in multi mode
        // only the first one tapped is cropped.
        if (mCrop) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra(ImageCropActivity.KEY_PIC_PATH, paths.get(0));
            startActivity(intent);
        } else {
            ArrayList<ImageItem> items = new ArrayList<ImageItem>();
            for (String path : paths) {
                items.add(new ImageItem(path));
            }
            mPicker.notifyImagePickComplete(items);
        }
        // Both branches finish the grid, whether the crop screen or the picker's listener takes
        // over.
        finish();
    }

    private void updateDoneButton() {
        // The string resource takes the selection count as its format argument, for example 2
        // after two pictures are marked.
        mDoneButton.setText(getString(R.string.image_grid_done, mSelected.size()));
    }

    /**
     * Maps grid positions to mPaths, shifted by one when the camera tile takes position 0, and
     * reads the activity's fields directly.
     */
    private class GridAdapter extends BaseAdapter {
        private final int mCellSize;

        GridAdapter(int cellSize) {
            mCellSize = cellSize;
        }

        @Override
        public int getCount() {
            // One extra cell for the camera tile, so 10 pictures give 11 cells.
            return mPaths.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // With the camera tile, position 5 is mPaths index 4.
            return mPaths.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
            // Layout params are set on every bind, recycled views included, so each cell stays
            // square at mCellSize.
            view.setLayoutParams(new GridView.LayoutParams(mCellSize, mCellSize));
            ImageView image = (ImageView) view.findViewById(R.id.imageGridItemImage);
            TextView camera = (TextView) view.findViewById(R.id.imageGridItemCamera);
            View check = view.findViewById(R.id.imageGridItemCheck);
            if (mShowCamera && position == 0) {
                // INVISIBLE, unlike GONE, keeps the image view's space in the cell while the
                // camera label shows.
                image.setVisibility(View.INVISIBLE);
                camera.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
            } else {
                String path = (String) getItem(position);
                image.setVisibility(View.VISIBLE);
                camera.setVisibility(View.GONE);
                // Recomputed on each bind because a recycled view still carries the previous
                // cell's check state.
                check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
                // The picker's image loader fills the view and is given the cell size along with
                // the path.
                mPicker.getImgLoader().onPresentImage(image, path, mCellSize);
            }
            return view;
        }
    }
}
