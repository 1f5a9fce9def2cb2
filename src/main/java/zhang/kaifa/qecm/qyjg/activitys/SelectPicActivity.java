/*
 * Launches the system gallery picker as soon as it is created and returns a file path to the
 * caller. onCreate starts the pick, onActivityResult takes the chosen Uri, and getPath turns that
 * Uri into a path. The activity then finishes with RESULT_OK and a "photo_path" extra. Whenever no
 * path can be found, it finishes with RESULT_CANCELED instead.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 从相册选择图片，返回图片的文件路径 "photo_path"
 */
public class SelectPicActivity extends Activity {
    /**
     * Request code that onActivityResult checks, so only the reply to this pick is handled.
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other outcome falls through to RESULT_CANCELED below: the user backed out, no Uri
        // arrived, or getPath returned null.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String picPath = getPath(data.getData());
            if (picPath != null) {
                Intent intent = new Intent();
                intent.putExtra("photo_path", picPath);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 图片Uri转文件路径
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
