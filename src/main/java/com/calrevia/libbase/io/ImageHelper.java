package com.calrevia.libbase.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a picked image into a file path and shrinks photos before upload.
 */
public class ImageHelper {

    /**
     * A file:// Uri gives its path; any other is copied into the "camera" folder, whose new file
     * is returned. null when the image cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            File dir = FileUtil.getDir(context, "camera");
            dir.mkdirs();
            File file = new File(dir, "qm_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return file.getPath();
        } catch (IOException e) {
            AppLog.error("ImageHelper", "getPathFromUri " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Writes srcPath as a JPEG of the given quality into destDir, its longer side at most maxSide
     * pixels, and returns the new file's path. Throws when the image cannot be read or written.
     */
    public static String compressImage(String srcPath, String destDir, int maxSide, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null)
            throw new IOException("cannot decode " + srcPath);
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
                    bitmap.getHeight() * maxSide / side, true);
        }
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, "qm_c_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
                throw new IOException("cannot write " + file);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            AppLog.error("ImageHelper", "close");
        }
    }
}
