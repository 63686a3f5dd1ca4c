// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served): the screen between the caller and the system
// picker (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE into a FileProvider file). It copies each chosen item
// to a readable file and returns them as EasyPhotos.RESULT_PHOTOS. Declared in the app manifest.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Unlike the library's album screen, this activity draws nothing of its own: it hands off to the
 * system picker or camera and returns what comes back.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_CAMERA = "easyphotos.camera", EXTRA_AUTHORITY = "easyphotos.authority",
            EXTRA_COUNT = "easyphotos.count", EXTRA_GIF = "easyphotos.gif", EXTRA_VIDEO = "easyphotos.video",
            EXTRA_VIDEO_MAX_SECOND = "easyphotos.videoMaxSecond";
    private static final int PICK = 1;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString("cameraFile");
            if (saved != null) cameraFile = new File(saved);
            return;
        }
        Intent picker;
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "easyphotos");
                dir.mkdirs();
                cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Uri output = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), cameraFile);
                picker = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                boolean video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
                picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType(video ? "*/*" : "image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
                if (video) picker.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            startActivityForResult(picker, PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString("cameraFile", cameraFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (cameraFile != null) {
                if (cameraFile.length() > 0) photos.add(new Photo(Uri.fromFile(cameraFile), cameraFile.getPath(), "image/jpeg"));
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                else if (data.getData() != null) uris.add(data.getData());
                int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
                for (Uri uri : uris) {
                    // Items past the count are dropped without notice. The library's album instead
                    // stops the user from selecting more than the count.
                    if (photos.size() >= count) break;
                    Photo photo = photo(uri);
                    if (photo != null) photos.add(photo);
                }
            }
        }
        if (photos.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    /** The chosen item as a Photo with a copied file, or null when it is filtered out or unreadable. */
    private Photo photo(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type == null) type = "image/*";
        boolean video = type.startsWith("video");
        if (video && !getIntent().getBooleanExtra(EXTRA_VIDEO, false)) return null;
        if (type.equals("image/gif") && !getIntent().getBooleanExtra(EXTRA_GIF, true)) return null;
        try {
            File dir = new File(getCacheDir(), "easyphotos");
            dir.mkdirs();
            // Each item is copied into the cache, so Photo.path names that copy. The library
            // reports the item's own media file path instead.
            File file = new File(dir, System.nanoTime() + "_" + (uri.getLastPathSegment() == null ? "item" : new File(uri.getLastPathSegment()).getName()));
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            int maxSecond = getIntent().getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
            if (video && maxSecond > 0) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getPath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null && Long.parseLong(duration) > maxSecond * 1000L) return null;
                } finally {
                    retriever.release();
                }
            }
            return new Photo(uri, file.getPath(), type);
        } catch (Exception e) {
            return null;
        }
    }
}
