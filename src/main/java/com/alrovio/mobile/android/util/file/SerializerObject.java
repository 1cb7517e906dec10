package com.alrovio.mobile.android.util.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from a byte array (e.g. to pass a HashMap as an Intent extra).
 */
public class SerializerObject {

	/**
	 * The serialized bytes of obj, or null when it cannot be serialized.
	 */
	public static byte[] serializeObject(Object obj){
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// obj and everything it refers to must be Serializable, or this returns null.
			out.writeObject(obj);
			out.close();
			return bytes.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The object read back from data, or null when data is null or not a serialized object.
	 */
	public static Object deserializeObject(byte[] data){
		if(data==null){
			return null;
		}
		try{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			// A serialized null also reads back as null, just as a failure does.
			Object obj = in.readObject();
			in.close();
			return obj;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
