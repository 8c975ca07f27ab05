/*
 * Builds a grid of every image path in the app's photo album and returns the tapped one to the
 * caller. onCreate flattens PhotoVideoManager's date groups into photoPaths in the order the
 * groups give them, so each day's files stay together. The adapter decodes each cell's bitmap from
 * that list when the cell is bound. The activity adds itself to PhotoActivityManager on create and
 * removes itself from that manager's list on destroy.
 */
package com.BRARITIA.baoquanplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.BRARITIA.baoquanplatform.R;
import com.BRARITIA.baoquanplatform.activity.ActivityManager.PhotoActivityManager;
import com.BRARITIA.baoquanplatform.bean.Imagevideo;
import com.BRARITIA.baoquanplatform.manager.PhotoVideoManager;
import com.BRARITIA.baoquanplatform.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a local photo: shows the album's photos, newest first; a tap returns its path (result
 * code 4, extra photoPath); back returns nothing.
 */
public class PhotoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Sent with the picked path; pressing back finishes without setResult, so the caller then gets
     * the platform's default cancelled result instead.
     */
    public static final int RESULT_PHOTO = 4;
    /**
     * Filled once in onCreate before the adapter is set; adapter positions and onItemClick
     * positions both index straight into it.
     */
    private final List<String> photoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        PhotoActivityManager.getInstance().addLiveVideoPlayer(this);
        // This overload has no cache, so the album folder is listed again on every create; a
        // missing or empty folder gives no groups and the empty view shows.
        for (Imagevideo day : PhotoVideoManager.getInstanst().getImgBucketList()) {
            for (Imagevideo.ImgUrl imgUrl : day.getList()) {
                photoPaths.add(imgUrl.getImgUrl());
            }
        }
        GridView grid = findViewById(R.id.photo_grid);
        grid.setEmptyView(findViewById(R.id.photo_empty));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photoPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return photoPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid passes one; every cell made here is a bare
                // ImageView, so the cast holds.
                ImageView image = convertView == null ? new ImageView(PhotoActivity.this) : (ImageView) convertView;
                // Full column width at a fixed height of 240 pixels; CENTER_CROP fills that box
                // without stretching the picture.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The file is decoded again each time a cell is bound, with no bitmap kept between
                // binds.
                image.setImageBitmap(PhotoUtils.getLoacalBitmap(photoPaths.get(position)));
                return image;
            }
        });
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller reads the path under the key photoPath; finish() right after hands the result
        // back.
        setResult(RESULT_PHOTO, new Intent().putExtra("photoPath", photoPaths.get(position)));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoActivityManager.getInstance().getPhotoActivityList().remove(this);
    }
}
