/*
 * Shows the paths held by the FileManager singleton in a grid; the adapter keeps no list of its
 * own and reads FileManager by position on every count and bind. A tap on an item whose path does
 * not end in .mp4 starts the editor with that position. A long press deletes the file and its
 * entry, and an OK result from the editor only redraws the grid. The image loader is set up in
 * onCreate before the grid can bind any cell.
 */
package com.ralmevio.dzoomcamera;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralmevio.dzoomcamera.utilitiesskafolder.FileManager;

import java.io.File;

/**
 * The gallery of the photos and videos the app saved, newest first. A tap opens a photo in the
 * editor; a long press deletes the item.
 */
public class wachawacheshalshe extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult pick out the editor's result.
     */
    private static final int REQUEST_EDIT = 400;

    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Must run before the first getView, which calls displayImage through the same singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        GridView grid = findViewById(R.id.gridGallery);
        adapter = new GalleryAdapter();
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The editor opens images only; a video has nothing to edit.
                if (!FileManager.getInstance().getPath(position).endsWith(".mp4")) {
                    Intent intent = new Intent(wachawacheshalshe.this, nazarsaneoka.class);
                    // The editor receives the position, an index into FileManager's list, not a
                    // path.
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // FileManager.removePath drops only the list entry, so the file goes first.
                new File(FileManager.getInstance().getPath(position)).delete();
                // Positions after the removed one shift down by one; the redraw that follows
                // rebinds them.
                FileManager.getInstance().removePath(position);
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor already added its new photo to FileManager, first in the list.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FileManager.getInstance().getFilesCount();
        }

        @Override
        public Object getItem(int position) {
            return FileManager.getInstance().getUriForPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either null or a cell this adapter made earlier, so the cast holds.
            ImageView thumbnail = (ImageView) convertView;
            if (thumbnail == null) {
                thumbnail = new ImageView(wachawacheshalshe.this);
                // Each cell is a third of the screen width tall; on a screen 1080 px wide that is
                // 360 px.
                thumbnail.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels / 3));
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setBackgroundColor(Color.DKGRAY);
            }
            ImageLoader.getInstance().displayImage(FileManager.getInstance().getUriForPosition(position), thumbnail);
            return thumbnail;
        }
    }
}
