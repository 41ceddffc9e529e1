// REPLACEMENT of Matisse's picker screen com.zhihu.matisse.ui.MatisseActivity (Matisse is not served here).
// Instead of Matisse's own gallery grid it hands the pick to the system picker (ACTION_GET_CONTENT with the
// spec's MIME types; with capture on and a usable FileProvider, a camera shot is offered beside it) and
// answers the caller the way Matisse does: the picked Uris under "extra_result_selection" and local file
// paths under "extra_result_selection_path" (content Uris are copied into the cache to get one).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    private static final int REQUEST_SYSTEM_PICK = 1;
    private static final String STATE_CAPTURE = "capture_file";

    private SelectionSpec spec;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAPTURE);
            captureFile = path == null ? null : new File(path);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        if (spec.mimeTypeSet != null && !spec.mimeTypeSet.isEmpty()) {
            ArrayList<String> types = new ArrayList<>();
            for (MimeType type : spec.mimeTypeSet) {
                types.add(type.toString());
            }
            pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // Only a yes/no for multiple choice reaches the system picker, and picks beyond
        // maxSelectable are dropped when the result is read; Matisse's own grid refuses such a
        // pick when it is tapped.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
        Intent request = pick;
        Intent camera = spec.capture ? captureIntent() : null;
        if (camera != null) {
            request = Intent.createChooser(pick, null);
            request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(request, REQUEST_SYSTEM_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE, captureFile.getPath());
        }
    }

    /**
     * A camera shot written through the spec's FileProvider, or null when none can be offered.
     */
    private Intent captureIntent() {
        if (spec.captureStrategy == null) {
            return null;
        }
        try {
            // isPublic is ignored, and the shot always goes under the cache directory, in
            // "capture" when no directory is set; Matisse writes to the public Pictures folder
            // when isPublic is true and to the app's external Pictures folder otherwise, with
            // directory as a subfolder of either.
            File dir = new File(getCacheDir(), spec.captureStrategy.directory == null ? "capture" : spec.captureStrategy.directory);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            captureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return camera;
        } catch (RuntimeException e) {
            // no such FileProvider declared: the picker alone
            captureFile = null;
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < Math.max(spec.maxSelectable, 1); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (resultCode == RESULT_OK && uris.isEmpty() && captureFile != null && captureFile.length() > 0) {
            uris.add(Uri.fromFile(captureFile));
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            paths.add(pathOf(uri));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        // Always false here, since this stub has no original-size toggle; Matisse reports whether
        // its original checkbox was ticked.
        result.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The local file behind uri: a file Uri's own path, else a copy in the cache (null if unreadable).
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "matisse");
        File copy = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return copy.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
