// Stand-in for the GalleryFinal library's cn.finalteam.galleryfinal.GalleryFinal (library not served).
// There is no gallery screen: openGallerySingle hands back the newest image file in the shared
// Pictures or DCIM folder, or reports failure when there is none.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openGallerySingle(final int requestCode, FunctionConfig config,
                                         final OnHanlderResultCallback callback) {
        File newest = null;
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            // Only images up to three folder levels below Pictures and DCIM count, and the newest
            // by modification time wins, whereas GalleryFinal lets the user pick the image on its
            // own gallery screen.
            newest = newestImage(Environment.getExternalStoragePublicDirectory(dir), newest, 3);
        }
        final File found = newest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (found == null) {
                    callback.onHanlderFailure(requestCode, "No image found");
                    return;
                }
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(found.getAbsolutePath());
                List<PhotoInfo> list = new ArrayList<>();
                list.add(info);
                callback.onHanlderSuccess(requestCode, list);
            }
        });
    }

    private static File newestImage(File dir, File best, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return best;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth > 0) {
                    best = newestImage(f, best, depth - 1);
                }
            } else if (f.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)")
                    && (best == null || f.lastModified() > best.lastModified())) {
                best = f;
            }
        }
        return best;
    }
}
