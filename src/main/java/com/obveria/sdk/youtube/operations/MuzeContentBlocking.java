/*
 * Filters lists of MuzeYouTubeContent by uploader, dropping any item whose lowercased uploader
 * contains one of a set of pipe-separated block terms. videoBlock reads the terms from a search
 * key after a single "-cb" marker, and videoBlockByAssignedAuthor takes the pattern directly.
 * isGetChannelBlockTerm applies the same marker test as videoBlock, so a caller can check for a
 * block clause first. Kept items stay in input order.
 */
package com.obveria.sdk.youtube.operations;

import android.annotation.SuppressLint;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;

import java.util.ArrayList;
import java.util.List;

public class MuzeContentBlocking {

	public static void main(String[] args) {

	}

	/**
	 * @param strSearchKey
	 * @param inputVideoList
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<MuzeYouTubeContent> videoBlock(String strSearchKey,
			ArrayList<MuzeYouTubeContent> inputVideoList) {
		ArrayList<MuzeYouTubeContent> rtnResult = new ArrayList<MuzeYouTubeContent>();
		try {
			String[] vdoList;
			int containgVideoForBlock = 0;
			boolean containStrBlock = strSearchKey.contains("-cb");
			// The marker counts only when the split yields exactly two parts. Example: "rock -cb
			// Vevo | Sony" gives ["rock ", " Vevo | Sony"], so the terms become ["Vevo", "Sony"].
			// A key ending in "-cb" gives one part, because trailing empty strings are dropped,
			// and a key with two markers gives three, so neither filters anything.
			containgVideoForBlock = (strSearchKey.split("-cb")).length;
			if (strSearchKey != null && containStrBlock == true && containgVideoForBlock == 2) {
				/**
				 * Block Contents
				 **/
				vdoList = strSearchKey.split("-cb")[1].replaceAll("\\s+", "").split("\\|");
				// Counts matching terms for the current item; it is reset after each item so one
				// blocked item does not block the next.
				int counterFoundBlock = 0;
				for (int i = 0; i < inputVideoList.size(); i++) {
					String chInlist = inputVideoList.get(i).getUploader().toLowerCase();
					for (int j = 0; j < vdoList.length; j++) {
						String chBlock = vdoList[j].toLowerCase();
						// The test is a case-insensitive substring test, so the term "sony" blocks
						// the uploader "SonyMusic". An empty term, such as one produced by "a||b",
						// matches every uploader.
						if (chInlist.contains(chBlock) == true) {
							counterFoundBlock++;
							break;
						} 
					}
					
					if (counterFoundBlock == 0) {
						rtnResult.add(inputVideoList.get(i));
					} 
					counterFoundBlock = 0;
					
				}
				/**
				 * END Block Contents
				 **/
			} else {
				/** strSearchKeyContainsBlock == false **/
				rtnResult = inputVideoList;
			}
			
		} catch (NullPointerException e) {
			// A null key fails before any item is added, so the result is empty. A null uploader
			// part-way through returns only the items kept so far.
			e.printStackTrace();
		}
		return rtnResult;
	}
	
	
	/**
	 * @param strAuthorPattern
	 * @param inputVideoList
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<MuzeYouTubeContent> videoBlockByAssignedAuthor(String strAuthorPattern,
			ArrayList<MuzeYouTubeContent> inputVideoList) {
		ArrayList<MuzeYouTubeContent> rtnResult = new ArrayList<MuzeYouTubeContent>();

		String[] vdoList;
			/**
			 * Block Contents
			 **/
			vdoList = strAuthorPattern.split("\\|");
			// Unlike videoBlock, whitespace around the terms is not removed, so " Sony" only
			// matches uploaders that contain a space before "sony".
			int counterFoundBlock = 0;
			for (int i = 0; i < inputVideoList.size(); i++) {
				String chInlist = inputVideoList.get(i).getUploader().toLowerCase();
				for (int j = 0; j < vdoList.length; j++) {
					String chBlock = vdoList[j].toLowerCase();
					if (chInlist.contains(chBlock) == true) {
						counterFoundBlock++;
						break;
					} 
				}
				
				if (counterFoundBlock == 0) {
					rtnResult.add(inputVideoList.get(i));
				} 
				counterFoundBlock = 0;
				
			}
			/**
			 * END Block Contents
			 **/
			
		
		return rtnResult;
	}
	
	/**
	 * @param strSearchKey
	 * @param blockList
	 * @param inputVideoList
	 * @return (ArrayList<MuzeYouTubeContent>)
	 */
	public ArrayList<MuzeYouTubeContent> videoBlock(String strSearchKey, List<String> blockList,
			ArrayList<MuzeYouTubeContent> inputVideoList) {
		// Returns the given list unchanged; blockList and strSearchKey are not read.
		return inputVideoList;
	}
	
	/**
	 * @param strSearchKey
	 * @return (boolean)
	 */
	public static boolean isGetChannelBlockTerm(String strSearchKey) {
		boolean flagBlock = false;
		try {
			int containgVideoForBlock = 0;
			// A null key throws here, which is caught below, so the method returns false.
			boolean containStrBlock = strSearchKey.contains("-cb");
			containgVideoForBlock = (strSearchKey.split("-cb")).length;
			if (strSearchKey != null && containStrBlock == true && containgVideoForBlock == 2) {
				flagBlock = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return flagBlock;
		
	}
	

}
