package com.alrovio.mobile.android.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One object kept in a file with Java serialization.
 */
public class UtilFileObject {
	private File file = null;

	public UtilFileObject(String path){
		file = new File(path);
	}

	public boolean isFile(){
		return file.isFile();
	}

	/**
	 * The stored object, or null when there is none or it cannot be read.
	 */
	public Object read(){
		// A missing file is not an error: null, with no stack trace.
		if(!file.isFile()){
			return null;
		}
		ObjectInputStream in = null;
		try{
			in = new ObjectInputStream(new FileInputStream(file));
			// Reads one object. write truncates the file, so it holds only the last one written.
			return in.readObject();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			try{
				// Close errors are ignored; the read result stands.
				if(in!=null) in.close();
			}catch(Exception e){}
		}
	}

	/**
	 * Stores obj (which must be Serializable), replacing what the file held; creates the folder.
	 */
	public boolean write(Object obj){
		ObjectOutputStream out = null;
		try{
			File parent = file.getParentFile();
			if(parent!=null && !parent.isDirectory()){
				parent.mkdirs();
			}
			// Opening truncates the old content first. If writing then fails, read returns null
			// for that file.
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			try{
				if(out!=null) out.close();
			}catch(Exception e){}
		}
	}

	public boolean delete(){
		return file.delete();
	}

	/**
	 * Creates the directory (with its parents) when missing; true when it exists afterwards.
	 */
	public static boolean chkDir(String path){
		File dir = new File(path);
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
		// Checks again rather than trusting mkdirs, which also returns false when the folder
		// already exists.
		return dir.isDirectory();
	}
}
