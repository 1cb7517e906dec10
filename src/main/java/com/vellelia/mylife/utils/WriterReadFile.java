/*
 * File helpers around one static directory path set by setPath. WriteFile appends text to
 * path+filename+".txt" and deleteFile removes that same name. setPath must therefore run first,
 * with a value ending in a separator, because the names are joined by plain concatenation. The
 * other methods take their own path argument.
 */
package com.vellelia.mylife.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class WriterReadFile {
	private static final String TAG = "WriterReadFile";
    private static String path = "";
    
    public static void setPath(String _path) {
    	path = _path;
    }
    
	
	public static void WriteFile(String log, String filename) {
		File myFile = new File(path);
		
		if (!myFile.isDirectory()) {
			myFile.mkdirs();
		}
		
		try {
			myFile.createNewFile();
			// The true flag opens the file in append mode, so repeated calls add to its end
			// instead of overwriting it.
			FileOutputStream fOut = new FileOutputStream(path + filename + ".txt", true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(log);
			myOutWriter.close();
			fOut.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Line breaks are dropped: a file holding "a" and "b" on two lines returns "ab".
	 */
	public static String readFile(String path) throws IOException {
		FileInputStream fin = new FileInputStream(path);
		BufferedReader myReader = new BufferedReader(new InputStreamReader(fin));
		String dataRow = "";
		String buffer = "";
		while ((dataRow = myReader.readLine()) != null) {
			buffer += dataRow;
		}
		try {
			myReader.close();
		} catch (IOException e) {
			Log.w(TAG, "Cannot close file");
		}
		return buffer;
	}

	public boolean deleteFile(String filename) {
		File myFil1 = new File(path + filename + ".txt");

		boolean is_delete = false;
		try {
			if(myFil1.exists()){
				myFil1.delete();
			}
			// Set even when the file was absent or delete() returned false, so true only means no
			// exception was thrown.
			is_delete= true;
		}catch(Exception e){
			
		}
		return  is_delete;

	}
	
	public static ArrayList<String> getFileListinFolder(String path){
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		ArrayList <String> listname = new ArrayList<String>();

		for (int i = 0; listOfFiles != null && i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
			    String files = listOfFiles[i].getName();
			    // Keeps .png and .jpg names not containing "tab"; a missing folder gives a null
			    // listing and so an empty list.
			    if ((files.endsWith(".png") || files.endsWith(".jpg")) && !files.contains("tab")){
			    	listname.add(files);
			    }
			}
		}// for
		return listname;
	}// getFileListinFolder
	
	public static String getFirstFileinFolder(String path){
		String files = "" ;
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
	  // Takes the first entry in File.listFiles order, which is unsorted, and returns its name
	  // whatever its extension; returns "" if the folder is empty or that entry is a directory.
	  if (listOfFiles != null && listOfFiles.length > 0) {			
		if ( listOfFiles[0].isFile()) {
			    files = listOfFiles[0].getName();
			    if (files.endsWith(".png") || files.endsWith(".jpg")){
			    }
		}// if
	  }//if
		return files;
	}// getFirstFileinFolder
	
	public static void renameFileOverlay(String path, String currentFileName , String newFileName , String extension) {
		File from      = new File(path, currentFileName);
		// The extension is appended to the new name, e.g. "a" with ".png" becomes "a.png" in the
		// same folder.
		File to        = new File(path, newFileName + extension);
		from.renameTo(to);
	}


}
