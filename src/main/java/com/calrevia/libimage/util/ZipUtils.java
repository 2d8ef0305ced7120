/*
 * Extracts every entry of a zip file under a target directory, creating folders and copying file
 * contents in 1 KB chunks. entryFile checks each entry's path before anything is written for it.
 * An entry whose resolved path leaves the target directory stops extraction with an IOException;
 * files already extracted stay on disk.
 */
package com.calrevia.libimage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzip(String zipPath, String targetDir) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;
        String szName = "";
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator to get the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = entryFile(targetDir, szName);
                    folder.mkdirs();
                } else {
                    File file = entryFile(targetDir, szName);
                    // A zip need not list an entry's folders, so the folder is made here.
                    file.getParentFile().mkdirs();
                    // createNewFile leaves an existing file in place; the stream opened below then
                    // overwrites its contents.
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each file gets only its own bytes.
                        int len;
                        byte[] buffer = new byte[1024];
                        // read (len) bytes into buffer
                        while ((len = inZip.read(buffer)) != -1) {
                            // write (len) byte from buffer at the position 0
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }

            }
        } finally {
            // Closes the archive even when an entry fails.
            inZip.close();
        }
    }

    private static File entryFile(String targetDir, String name) throws IOException {
        // Both paths are canonical, so ".." parts and symbolic links are resolved before the
        // comparison.
        String basePath = new File(targetDir + File.separator).getCanonicalPath();
        File file = new File(targetDir + File.separator + name);
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/out2 from passing as inside
        // /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // An entry that resolves to the target itself is allowed; an entry such as "../x" resolves
        // outside and throws.
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

}
