/*
 * Image picker that queries the media store for image paths, newest first, and shows them in a
 * grid. Single mode returns the tapped photo at once. Multi mode toggles photos in a selection
 * capped at the requested count and returns the list from the done button. If the query throws for
 * lack of storage permission, the permission is requested and the photos reload once it is
 * granted.
 */
package com.eldetec.android.photoview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldetec.android.photoview.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：列出相册图片。传入 SELECT_PHOTO_NUM 时可多选，点完成返回 "PHOTOS"；
 * 否则点一张即返回 "PHOTO"。
 */
public class PhotoActivity extends AppCompatActivity {

    /**
     * True when no SELECT_PHOTO_NUM extra was passed; it also hides the checkboxes and the done
     * button.
     */
    private boolean single;
    private int selectNum;
    private List<Photo> photos = new ArrayList<>();
    /**
     * Declared as ArrayList so it can go into an Intent as a Serializable extra.
     */
    private ArrayList<Photo> selected = new ArrayList<>();
    private PhotoAdapter adapter = new PhotoAdapter();
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // The presence of the extra, not its value, picks the mode: SELECT_PHOTO_NUM = 1 still
        // gives multi mode with a limit of one photo.
        single = !getIntent().hasExtra("SELECT_PHOTO_NUM");
        selectNum = getIntent().getIntExtra("SELECT_PHOTO_NUM", 1);
        titleTv = (TextView) findViewById(R.id.photo_title);
        GridView gridView = (GridView) findViewById(R.id.photo_grid);
        gridView.setEmptyView(findViewById(R.id.photo_empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(photos.get(position));
            }
        });
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View doneTv = findViewById(R.id.photo_done);
        doneTv.setVisibility(single ? View.GONE : View.VISIBLE);
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    Toast.makeText(PhotoActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole selection goes back as one extra, in the order the photos were chosen.
                setResult(RESULT_OK, new Intent().putExtra("PHOTOS", selected));
                finish();
            }
        });
        loadPhotos();
    }

    private void loadPhotos() {
        Cursor cursor;
        try {
            // Only the DATA column, the file path, is read; sorting by DATE_ADDED descending puts
            // the newest image first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // The result handler reloads for any request code once the first permission is
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Cleared only after a successful query, so a query that threw leaves the old list in
        // place.
        photos.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new Photo(cursor.getString(0)));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty grantResults, leaves the grid empty with no
        // retry.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void choose(Photo photo) {
        if (single) {
            setResult(RESULT_OK, new Intent().putExtra("PHOTO", photo));
            finish();
            return;
        }
        // Photo defines no equals, so remove and contains match by identity; a grid item always
        // passes the same Photo object, so a second tap deselects it.
        if (!selected.remove(photo)) {
            // The cap is checked only when adding: with selectNum 3 and three chosen, a fourth
            // photo shows the limit toast, while tapping a chosen one still removes it.
            if (selected.size() >= selectNum) {
                Toast.makeText(this, "最多选择" + selectNum + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(photo);
        }
        titleTv.setText("已选择 " + selected.size() + "/" + selectNum);
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, so every bind below resets the checkbox
                // and the image for the current photo.
                convertView = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
            }
            Photo photo = photos.get(position);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_check);
            checkBox.setVisibility(single ? View.GONE : View.VISIBLE);
            checkBox.setChecked(selected.contains(photo));
            Glide.with(PhotoActivity.this).load(new File(photo.getPhotoPath())).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.photo_img));
            return convertView;
        }
    }
}
