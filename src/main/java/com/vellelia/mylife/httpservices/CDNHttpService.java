/*
 * Builds requests for a CDN service on HTTPService: fetching a key, and uploading a stream or file
 * under service id "2". It also derives a short key string from a URL's MD5 hash. Each upload
 * takes the apiKey as an argument rather than reading it from state, and all responses are handled
 * through HTTPService.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CDNHttpService extends HTTPService{
    public static final String SERVICE_ID = "2";
    public static final String PRIVATE_KEY = "YOUR_CDN_PRIVATE_KEY";

    public void getKeyCDN() {
        RequestObject reg = new RequestObject(SharedInfo.API_GETKEYCDN,"API CDN : getkey");
        reg.setGetParams("service_id",SERVICE_ID);
        this.send(reg);
    }

    /**
     * The upload name is "media." plus typeFile; for example, "jpg" gives "media.jpg". The stream
     * is attached as given and not read here.
     */
    public void uploadCND(InputStream in,String apiKey,String typeFile) {
        RequestObject reg = new RequestObject(SharedInfo.API_UPLOAD_CDN,"API CDN : upload");
        reg.setPostParams(
                "apikey",apiKey
                ,"service_id",SERVICE_ID
                ,"name","media."+typeFile
        );
        reg.attachStream("file",in);
        this.send(reg);
    }

    public void uploadCND(File file, String apiKey, String typeFile) {
        RequestObject reg = new RequestObject(SharedInfo.API_UPLOAD_CDN,"API CDN : upload");
        reg.setPostParams(
                "apikey",apiKey
                ,"service_id", SERVICE_ID
                ,"name","media."+typeFile
        );
        reg.attachFile("file",file);
        this.send(reg);
    }

    /**
     * Unlike the other uploads, fileName is sent exactly as given, with no "media." prefix.
     */
    public void uploadCNDForPDF(File file, String apiKey,String fileName) {
        RequestObject reg = new RequestObject(SharedInfo.API_UPLOAD_CDN,"API CDN : upload");
        reg.setPostParams(
                "apikey",apiKey
                ,"service_id", SERVICE_ID
                ,"name",fileName
        );
        reg.attachFile("file",file);
        this.send(reg);
    }

    // Maps the first 8 hex chars of the MD5 onto a sliding alphabet window
    public String encode(String url) {
        String defineAlphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String key="";
        int start = 0;
        int end = 8;
        url = md5(url).substring(start,end);
        String alphabet = defineAlphabet+defineAlphabet;
        // Each hex char's code indexes a sliding window: digits are 48 to 57 and a to f are 97 to
        // 102. For example, 'a' (97) on the first pass picks index 97 of the tripled alphabet,
        // which is 'J', and leaves an 89-char window for the next pass.
        for(int i =0;i < url.length();i++) {
            String alphabetTotal = alphabet+defineAlphabet;
            int ascii =(int)url.charAt(i);
            String addChar="";
            // When the code lies past the window's end, no char is added and the window resets to
            // empty. A run of a to f chars can therefore make the key shorter than 8.
            if(alphabetTotal.length() > ascii) {
                addChar = alphabetTotal.substring(ascii,ascii+1);
                alphabet = alphabetTotal.substring(ascii);
            }else{
                alphabet = "";
            }
            key= key+addChar;
        }
        return key;
    }

    public final String md5(final String s) {
        final String MD5 = "MD5";
        String md5 = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so negative bytes don't
                // print as ffffffxx. The padding gives two hex digits per byte, 32 in all.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns the empty string if MD5 is unavailable.
        return md5;
    }
}
