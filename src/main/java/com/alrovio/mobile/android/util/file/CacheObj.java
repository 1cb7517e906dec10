package com.alrovio.mobile.android.util.file;

import android.content.Context;

import java.security.MessageDigest;

/**
 * The cache folder of one cache name: getcacheId() is the same for the same name on every run and
 * holds only characters safe in a directory name (the hex MD5 of the name).
 */
public class CacheObj {
	private String cacheName	= "";
	private String cacheId		= "";

	public CacheObj(Context context, String cacheName){
		// A null name becomes "null" and shares that name's folder.
		this.cacheName	= String.valueOf(cacheName);
		this.cacheId	= genId(this.cacheName);
	}

	public String getcacheId(){
		return cacheId;
	}

	private static String genId(String name){
		try{
			byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<digest.length;i++){
				// & 0xff with %02x gives two lowercase digits per byte, so the id is 32
				// characters.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		}catch(Exception e){
			// Without MD5 the id is the name with unsafe characters made '_': "my cache" gives
			// "my_cache".
			return name.replaceAll("[^A-Za-z0-9._-]", "_");
		}
	}
}
