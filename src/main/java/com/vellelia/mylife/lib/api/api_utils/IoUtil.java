/*
 * Stream helpers that drain an InputStream in 10 KB chunks, either into a UTF-8 string or into a
 * file at a given path. Once the copy finishes, both streams are closed through the quiet-close
 * overloads, which swallow any IOException from close().
 */
package com.vellelia.mylife.lib.api.api_utils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil
{

    public static void closeStreamQuietly(InputStream pX)
    {
        try {
            pX.close();
        }
        catch (IOException e) {
            // Ignored
        }
    }

    public static void closeStreamQuietly(OutputStream pX)
    {
        try {
            pX.close();
        }
        catch (IOException e) {
            // Ignored
        }
    }

    public static String getStringFromInputStream(InputStream _is) throws IOException
    {     
        String result;
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024 * 10);
        byte[] buffer = new byte[1024 * 10];
        // read returns -1 only at end of stream, so the loop copies each chunk with its actual
        // length until then.
        int length = _is.read(buffer);
        while (length != -1) {
            os.write(buffer, 0, length);
            length = _is.read(buffer);
        }
        // Closes the caller's stream on success, so the caller must not read from it afterwards.
        closeStreamQuietly(_is);
        // Decoding happens only after every byte is collected, so a multi-byte UTF-8 character
        // split across two reads stays intact.
        result = new String(os.toByteArray(), "UTF-8");
        closeStreamQuietly(os);

        return result;
    }

    public static void saveInputStreamToFile(InputStream _is, String _fullPath) throws IOException {
        // FileOutputStream creates the file, or truncates it if it already exists.
        FileOutputStream os = new FileOutputStream(_fullPath);
        byte[] buffer = new byte[1024 * 10];
        int length = _is.read(buffer);
        while (length != -1) {
            os.write(buffer, 0, length);
            length = _is.read(buffer);
        }
        closeStreamQuietly(_is);
        closeStreamQuietly(os);
    }
}
