/*
 * Static helpers for resizing bitmaps, checking external storage, copying assets out, extracting
 * zip archives, and deleting or renaming files. Most methods catch their exceptions and signal
 * failure by returning null instead of throwing. Both extractZipFile variants run the same
 * per-entry loop. Each entry's target directory is checked with isInsideDirectory before anything
 * is written, and each variant returns the shortest extracted directory path. errorCode is written
 * only by isPlugSDCard.
 */
package com.vellelia.mylife.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static final String TEMP_PHOTO_FILE = "mylife_camera_temp.jpg";
    public static final int ERROR_NO_SD_CARD = 1;
    public static final int ERROR_NOT_ENOUGH_SPACE = 2;
    public static final int ERROR_UNKNOWN = 3;
    /**
     * Starts at -1 and is set to ERROR_NO_SD_CARD once isPlugSDCard finds storage unmounted.
     * Nothing in this class resets it or reads it.
     */
    private static int errorCode = -1;

    /**
     * Get Bitmap from [AssetsManager]
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        // Returns null when the asset cannot be opened, because the IOException is swallowed.
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Resize [Resize Bitmap] on Max Width
     */
    public static Bitmap getResizedBitmapbyWidth(Bitmap bm, int newW) {

        Bitmap resizedBitmap = null;

        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            // Keeps the aspect ratio using integer division. For example, 400x300 scaled to width
            // 200 gives height 300*200/400 = 150, and both scale factors are 0.5.
            int newHeight = (height * newW) / width;
            float scaleWidth = ((float) newW) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);
            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false);
        }

        return resizedBitmap;
    }

    public static Bitmap getResizedBitmapbyHeight(Bitmap bm, int newHeight) {
        Bitmap resizedBitmap = null;
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            // Mirror of the width case: 400x300 scaled to height 150 gives width 400*150/300 =
            // 200.
            int newWidth = (width * newHeight) / height;
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);
            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, false);
        }
        return resizedBitmap;
    }

    public static Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    public static File getTempFile() {
        if (FileUtils.isSDCARDMounted()) {

            // The temp photo sits at the root of external storage. createNewFile creates it empty
            // only if it is missing, and a failure there is ignored, so the returned File may not
            // exist on disk.
            File f = new File(Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
            return f;
        } else {
            return null;
        }
    }

    /**
     * @return True if the external storage is available. False otherwise.
     */
    public static boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Same mount check as isSDCARDMounted, but it also records ERROR_NO_SD_CARD when storage is
     * not mounted.
     */
    public static boolean isPlugSDCard() {
        boolean isPlug = true;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            isPlug = false;
            FileUtils.errorCode = FileUtils.ERROR_NO_SD_CARD;
        }

        return isPlug;
    }

    /**
     * Depth-first recursion: children are deleted before the directory itself, because File.delete
     * does not remove a non-empty directory. A plain file is deleted directly, and null is
     * ignored.
     */
    public static void deleteDirectory(File dirs) {
        if (dirs != null) {
            if (dirs.isDirectory()) {
                File[] fList = dirs.listFiles();
                if (fList != null) {
                    for (int i = 0; i < fList.length; i++) {
                        deleteDirectory(fList[i]);
                    }
                }
                dirs.delete();
            } else {
                dirs.delete();
            }

        }
    }

    public static String moveFileFromAssets(Context context,
                                            String targetFilePathName, String destPath) {
        String fileName = targetFilePathName;
        // The leading slash is kept, so 'fonts/a.ttf' gives '/a.ttf'. A name without '/' is used
        // as it stands.
        if (targetFilePathName.indexOf("/") > -1) {
            fileName = targetFilePathName.substring(targetFilePathName
                    .lastIndexOf("/"));
        }

        if (!destPath.endsWith("/")) {
            destPath += "/";
        }
        File sdPath = new File(destPath);
        boolean isExits = sdPath.exists();
        if (!isExits) {
            sdPath.mkdirs();
        }

        String resultPath = destPath + fileName;
        File originalF = new File(resultPath);
        try {
            BufferedInputStream sourceReader;
            BufferedOutputStream bufEcrivain;
            // createNewFile returns false when the target already exists. In that case nothing is
            // copied, and the existing file's path is still returned.
            if (!originalF.createNewFile()) {

            } else {
                bufEcrivain = new BufferedOutputStream(new FileOutputStream(
                        originalF));
                sourceReader = new BufferedInputStream(context.getResources()
                        .getAssets().open(targetFilePathName));

                byte[] buff = new byte[64 * 1024];
                int len;

                while ((len = sourceReader.read(buff)) > 0) {
                    bufEcrivain.write(buff, 0, len);
                }
                bufEcrivain.flush();
                bufEcrivain.close();
                sourceReader.close();
            }
        } catch (Exception e) {
            // Any failure during creation or copying makes the method return null.
            resultPath = null;
            e.printStackTrace();
        }

        return resultPath;

    }

    public static String extractZipFile(String path, boolean isRemoveFile) {
        String resPath = "";
        try {
            // Extracts next to the archive. '/sdcard/x/pack.zip' gives '/sdcard/x'. A path with no
            // '/' throws inside the try, and the method returns null.
            String masterPath = path.substring(0, path.lastIndexOf("/"));

            File f = new File(masterPath);
            if (!f.exists()) {
                f.mkdirs();
            }

            BufferedOutputStream bos;
            ZipEntry zipEntry;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(path)));
            while ((zipEntry = zis.getNextEntry()) != null) {
                byte buffer[] = new byte[64 * 1024];
                int size;
                String zipName = zipEntry.getName();
                String zipPath = "";
                // Directory part of the entry name. Entries at the archive root get "" and land
                // directly in masterPath.
                if (zipName.indexOf("/") > -1) {
                    zipPath = zipName.substring(0, zipName.lastIndexOf("/"));
                }
                zipPath = masterPath + "/" + zipPath;
                if (!zipPath.endsWith("/"))
                    zipPath += "/";
                File zipFile = new File(zipPath);
                // Canonical paths resolve '..' segments, so an entry such as '../x/f.txt' is
                // rejected. The thrown IOException ends extraction with a null result, and entries
                // already written stay on disk.
                if (!isInsideDirectory(new File(masterPath + "/"), zipFile)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if (!zipFile.exists()) {
                    zipFile.mkdirs();
                }

                // The first entry's directory seeds resPath. Any later shorter directory without
                // '_MAC' replaces it. For example, 'book/img/a.png' gives '/m/book/img/', and a
                // following 'book/b.txt' switches it to '/m/book/'.
                if (resPath.length() == 0) {
                    resPath = zipPath;
                }
                // get shortest path
                if (zipPath.length() < resPath.length()
                        && zipPath.indexOf("_MAC") == -1) {
                    resPath = zipPath;
                }
                zipName = zipName.substring(zipName.lastIndexOf("/") + 1);

                // check is file
                if (zipName.indexOf(".") > -1) {
                    FileOutputStream fos = new FileOutputStream(zipPath + "/"
                            + zipName);
                    bos = new BufferedOutputStream(fos, buffer.length);
                    // read returns -1 at the end of the current entry, so only this entry's bytes
                    // go into the file.
                    while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    bos.flush();
                    bos.close();
                    fos.flush();
                    fos.close();

                }
            }
            zis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // deleteDirectory on the archive file simply deletes it. This is reached only after a
        // successful extraction, because failures return earlier.
        if (isRemoveFile) {
            deleteDirectory(new File(path));
        }

        return resPath;
    }

    /**
     * Same loop as the variant above, but the base directory is storePath, which is created if
     * missing, rather than the archive's parent directory.
     */
    public static String extractZipFile(String path, String storePath,
                                        boolean isRemoveFile) {
        System.out.println("extractZipFile ::: to " + storePath);

        String resPath = "";
        try {

            String masterPath = storePath;

            File f = new File(masterPath);
            if (!f.exists()) {
                f.mkdirs();
            }


            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(path)));
            ZipEntry zipEntry;
            BufferedOutputStream bos;
            while ((zipEntry = zis.getNextEntry()) != null) {
                byte buffer[] = new byte[64 * 1024];
                int size;
                String zipName = zipEntry.getName();
                String zipPath = "";
                if (zipName.indexOf("/") > -1) {
                    zipPath = zipName.substring(0, zipName.lastIndexOf("/"));
                }
                zipPath = masterPath + "/" + zipPath;
                if (!zipPath.endsWith("/"))
                    zipPath += "/";
                File zipFile = new File(zipPath);
                if (!isInsideDirectory(new File(masterPath + "/"), zipFile)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if (!zipFile.exists()) {
                    zipFile.mkdirs();
                }

                if (resPath.length() == 0) {
                    resPath = zipPath;
                }
                // get shortest path
                if (zipPath.length() < resPath.length()
                        && zipPath.indexOf("_MAC") == -1) {
                    resPath = zipPath;
                }
                zipName = zipName.substring(zipName.lastIndexOf("/") + 1);

                // check is file
                if (zipName.indexOf(".") > -1) {

                    FileOutputStream fos = new FileOutputStream(zipPath + "/"
                            + zipName);
                    bos = new BufferedOutputStream(fos, buffer.length);
                    while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    bos.flush();
                    bos.close();
                    fos.flush();
                    fos.close();

                }
            }
            zis.close();
        } catch (Exception ex) {

            ex.printStackTrace();
            return null;
        }

        if (isRemoveFile) {
            deleteDirectory(new File(path));

        }

        return resPath;

    }

    /**
     * Compares canonical paths, which also resolves symbolic links. The trailing separator on the
     * prefix stops '/data/ab' from counting '/data/abc' as inside. The base itself counts as
     * inside.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * The boolean from renameTo is discarded, so a failed rename goes unnoticed.
     */
    public static void renameFile(String oldName, String newName) {
        File fileOld = new File(oldName);
        File fileNew = new File(newName);
        fileOld.renameTo(fileNew);
    }

}
