/*
 * Downloads a URL into a directory and streams the body to disk while posting percent progress to
 * a ProgressDialog on the main thread. It takes the file name from the Content-Disposition header
 * and makes it unique among the directory's existing entries. The posted runnables use
 * mProgressDialog, so setProgressDialog has to be called before downloadFile. After a successful
 * call, getFile returns the written file. Exceptions are logged and reported as a false result.
 */
package com.vellelia.mylife.utils;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.zalralia.library.utils.ASLog;

public class FileDownloader {
    private final int MEGABYTE = 1024 * 1024;
    /**
     * Last computed percentage. It is written on the downloading thread and read by the posted
     * runnables and by getProgress.
     */
    private long mProgress = 0;
    private File mFile;
    private ProgressDialog mProgressDialog;

    public FileDownloader() {
    }

    public boolean downloadFile(String fileUrl, File directory) {
        boolean isSuccess = false;

        try {

            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            String pdfName = "Untitled";
            String raw = urlConnection.getHeaderField("Content-Disposition");
            if (raw != null && raw.indexOf("=") != -1) {
                // Takes the text between the first and second '=', so 'attachment;
                // filename=doc.pdf' gives 'doc.pdf'. Without a header containing '=', the name
                // stays 'Untitled'.
                pdfName = raw.split("=")[1]; //getting value after '='
            }
            // Keeps only the last path component, so 'a/b/doc.pdf' becomes 'doc.pdf' and the file
            // is created directly inside directory.
            pdfName = new File(pdfName).getName();

            pdfName = this.assignNameIndeed(pdfName, directory);

            File file = new File(directory, pdfName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ASLog.d("koko", "error " + e.getMessage());
            }

            InputStream inputStream = urlConnection.getInputStream();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            long total = 0;

            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {

                fileOutputStream.write(buffer, 0, bufferLength);
                total += bufferLength;
                // The multiplication is done in long, so total * 100 cannot overflow int. For
                // example, 524288 bytes out of 2097152 gives 25.
                mProgress = (total * 100) / totalSize;
                // The dialog is touched only through the main looper. Each runnable reads
                // mProgress when it runs, so it may show a later value than the one computed here.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.setMessage(String.valueOf(mProgress) + "%");
                    }
                });
            }

            fileOutputStream.close();
            isSuccess = true;

            setFile(file);

        } catch (FileNotFoundException e) {
            ASLog.d("koko", "exception not found //" + e.getMessage());
            e.printStackTrace();
        } catch (MalformedURLException e) {
            ASLog.d("koko", "exception malform //" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            ASLog.d("koko", "exception io //" + e.getMessage());
            e.printStackTrace();
        }

        return isSuccess;

    }


    /**
     * Strips '.pdf', then retries with '_1', '_2' and so on until no directory entry matches once
     * that entry's own '.pdf' is stripped and both names are trimmed; '.pdf' is appended at the
     * end. With report.pdf and report_1.pdf present: 'report' matches and becomes report_1,
     * report_1 matches and becomes report_2, and the result is report_2.pdf.
     */
    public String assignNameIndeed(String pdfName, File directory) {
        String pdfNameNew = pdfName.replace(".pdf", "");
        String pdfNameNew_origin = pdfNameNew;
        File[] files = directory.listFiles();
        int i = 1;

        boolean isDup = true;

        while (isDup) {
            isDup = false;
            for (int j = 0; j < files.length; j++) {
                if (pdfNameNew.trim().equals(files[j].getName().replace(".pdf", "").trim())) {
                    isDup = true;
                    pdfNameNew = pdfNameNew_origin + "_" + i;
                    break;
                }
            }
            i++;
        }
        pdfNameNew = pdfNameNew + ".pdf";

        return pdfNameNew;
    }

    public long getProgress() {
        return mProgress;
    }

    private void setFile(File file) {
        this.mFile = file;
    }

    public File getFile() {
        return mFile;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }


}
