/*
 * Downloads an OkHttp response body to directory/fileName, then extracts that archive into
 * unzipDir. Progress, success or failure is reported through a ZipDownloadHandler on the main
 * thread. Download and extraction run in sequence on the callback thread, and extraction only
 * starts once the whole body has been written. Every extracted path is checked against unzipDir
 * before anything is created, and one rejected entry ends the whole operation as an error. The
 * downloaded archive is left on disk after extraction.
 */
package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Message;

import com.calrevia.libbase.io.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * zip 文件下载回调并解zip
 */
public class ZipDownloadCall implements Callback {

    private String directory;
    private String fileName;
    /**
     * Root folder for extracted entries; it is created with mkdirs before the first entry is read.
     */
    private String unzipDir;
    private Handler handler = new ZipDownloadHandler(this);

    public ZipDownloadCall(String directory, String fileName, String unzipDir) {
        this.directory = directory;
        this.fileName = fileName;
        this.unzipDir = unzipDir;
    }

    public void onFinish() {

    }

    public void onProgress(int currentLength, int totalLength) {
        AppLog.debug("DownloadCall",currentLength + "===" +totalLength);
    }

    /**
     * Receives unzipDir rather than the archive path.
     */
    public void onSuccess(String path) {
        AppLog.debug("DownloadCall","onSuccess:"+path);

    }

    public void onError(String error) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.what = ZipDownloadHandler.FILE_ERROR;
        message.obj = e.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        AppLog.debug("DownloadCall","onResponse");
        if (response.isSuccessful()) {
            InputStream is = null;
            byte[] buf = new byte[1024];
            int len = 0;
            FileOutputStream fos = null;
            ZipInputStream zin = null;
            try {
                is = response.body().byteStream();
                long total = response.body().contentLength();
                File file = new File(directory);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(file, fileName);
                // Any earlier file with this name is removed before the new download is written.
                if (file.exists()){
                    file.delete();
                }
                fos = new FileOutputStream(file);
                long sum = 0;
                int progress = 0;
                int lastProgress = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Same progress rule as a plain download: a percentage of Content-Length,
                    // reported in steps of at least five, e.g. 5, 10, 15.
                    progress = (int) (sum / (double) total * 100);
                    if (progress-lastProgress>=5){
                        lastProgress=progress;
                        Message message = Message.obtain();
                        message.what = ZipDownloadHandler.FILE_PROGRESS;
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                }
                fos.flush();
                // 对下载的zip文件进行解压
                zin = new ZipInputStream(new FileInputStream(
                        file.getPath()));
                ZipEntry ze;
                new File(unzipDir).mkdirs();
                while ((ze = zin.getNextEntry()) != null) {
                    String entryName = ze.getName();
                    if (ze.isDirectory()) {
                        // Directory entries end in a separator, so the last character is dropped,
                        // e.g. "img/icons/" becomes "img/icons".
                        String thisRootDir = entryName.substring(0,
                                entryName.length() - 1);
                        File dirFile = new File(unzipDir + File.separator + thisRootDir);
                        // Throws before mkdirs, so an entry pointing outside unzipDir creates
                        // nothing.
                        checkInUnzipDir(dirFile, entryName);
                        dirFile.mkdirs();
                    } else {
                        File newFile = new File(unzipDir + File.separator + entryName);
                        checkInUnzipDir(newFile, entryName);
                        // A zip need not list an entry's folders, so the folder is made here.
                        newFile.getParentFile().mkdirs();
                        // createNewFile leaves an existing file in place, and the FileOutputStream
                        // below then truncates it, so repeated extraction overwrites earlier
                        // output.
                        newFile.createNewFile();
                        FileOutputStream fout = new FileOutputStream(newFile);
                        try {
                            byte[] buffer = new byte[1024];
                            int count;
                            // zin.read returns -1 at the end of the current entry, not the end of
                            // the archive, so each file receives only its own bytes.
                            while ((count = zin.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                                fout.flush();
                            }
                        } finally {
                            // Output is closed per entry, so only one extracted file is open at a
                            // time.
                            fout.close();
                        }
                    }
                }
                Message message = Message.obtain();
                message.what = ZipDownloadHandler.FILE_SUCCESS;
                message.obj = unzipDir;
                handler.sendMessage(message);
            } catch (IOException e) {
                // Rejected entries land here too, so they are reported with the generic message
                // rather than the "Illegal zip entry" text.
                AppLog.error("DownloadCall", "IOException" + e.getMessage());
                Message message = Message.obtain();
                message.what = ZipDownloadHandler.FILE_ERROR;
                message.obj = "未知异常，请重试";
                handler.sendMessage(message);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    AppLog.error("DownloadCall", "is.close()");
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    AppLog.error("DownloadCall", "fos.close()");
                }
                try {
                    if (zin != null) {
                        zin.close();
                    }
                } catch (IOException e) {
                    AppLog.error("DownloadCall", "zin.close()");
                }
            }
        } else {
            response.close();
            Message message = Message.obtain();
            message.what = ZipDownloadHandler.FILE_ERROR;
            message.obj = "未知异常，请重试";
            handler.sendMessage(message);
        }
    }

    /**
     * 防止压缩包条目(如 "../")写到解压目录之外
     */
    private void checkInUnzipDir(File target, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links, and the trailing separator stops a
        // sibling such as "/data/out2" from matching root "/data/out".
        String root = new File(unzipDir).getCanonicalPath() + File.separator;
        String path = target.getCanonicalPath();
        // The second test accepts the root folder itself, e.g. an entry "./" whose canonical path
        // equals unzipDir. Example: unzipDir "/data/out" with entry "../x" resolves to "/data/x",
        // which fails both tests and throws.
        if (!path.startsWith(root) && !(path + File.separator).equals(root)) {
            throw new IOException("Illegal zip entry: " + entryName);
        }
    }

}
