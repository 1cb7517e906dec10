/*
 * Holds the app's playlists in static fields, so every caller shares one set of lists. The
 * constructor must run before the list methods are used, because songsList starts out null.
 * setPlayList stores the caller's list by reference. Shuffling keeps a pre-shuffle snapshot so the
 * original order can be restored. The Type1 methods rotate a list so that a chosen index comes
 * first.
 */
package com.obveria.musicplayer.activities;

import com.obveria.sdk.youtube.models.MuzeYouTubeContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MuzeSongsManager {

	public static ArrayList<MuzeYouTubeContent> songsList; // for original or
															// randomed
	public static ArrayList<MuzeYouTubeContent> songsListFromYouTubeChartTop; // for top song from youtube chart not randomed
	public static ArrayList<MuzeYouTubeContent> songsListFromYouTubeChartList; // for all song from youtube chart not randomed
	public static ArrayList<MuzeYouTubeContent> songsListFromYouTubeSearch; // for songs search result from youtube not randomed
	public static ArrayList<MuzeYouTubeContent> songsListNowPlayer; // for songs list for now_player_activity randomed or not randomed
	public static ArrayList<MuzeYouTubeContent> songsListBeforeShuffled;
	/**
	 * A value of -1 means no song is selected. shufflePlaylistFixedOneToFirst both reads and
	 * rewrites this index.
	 */
	public static int currentSongIndex = -1;
	public static int currentSongIndexBuffer = -1;
	
	// Constructor
	public MuzeSongsManager() {
		songsList = new ArrayList<MuzeYouTubeContent>();
		songsListFromYouTubeChartTop = new ArrayList<MuzeYouTubeContent>();
		songsListFromYouTubeChartList = new ArrayList<MuzeYouTubeContent>();
		songsListFromYouTubeSearch = new ArrayList<MuzeYouTubeContent>();
		songsListNowPlayer = new ArrayList<MuzeYouTubeContent>();		
	}
	
	public static void setPlayList(ArrayList<MuzeYouTubeContent> aMuzeYouTubeContent){		
		// A null or empty argument is ignored and the previous list is kept.
		if(aMuzeYouTubeContent != null && aMuzeYouTubeContent.size() > 0){
			songsList = aMuzeYouTubeContent;
		}
	}
	
	public static void setPlayList(ArrayList<MuzeYouTubeContent> aMuzeYouTubeContent, ArrayList<MuzeYouTubeContent> aSongsList){		
		if(aMuzeYouTubeContent != null && aSongsList != null){
			if(aMuzeYouTubeContent.size() > 0){
			}
		}
	}
	
	public static void insertContentToPlayList(MuzeYouTubeContent oMuzeYouTubeContent){
		songsList.add(oMuzeYouTubeContent);
	}
	
	public static void insertContentToFirstInPlayList(MuzeYouTubeContent oMuzeYouTubeContent){
		// Existing songs shift up by one, and currentSongIndex is not adjusted here.
		songsList.add(0, oMuzeYouTubeContent);
	}
	
	public static void insertContentToPlayList(int songIndex, MuzeYouTubeContent oMuzeYouTubeContent){
		// The index must be between 0 and size, or ArrayList throws IndexOutOfBoundsException.
		songsList.add(songIndex, oMuzeYouTubeContent);
	}		
	public static int getNumberOfSongInPlaylist(){
		return songsList.size();
	}
	
	public static void clearEmptyListInPlayList(){
		// Removes every null entry, not just the first one.
		songsList.removeAll(Collections.singleton(null));
	}
	public static void replaceContentInPlayList(int songIndex, MuzeYouTubeContent oMuzeYouTubeContent){
		songsList.set(songIndex, oMuzeYouTubeContent);
	}
	
	
	
	
	public static void shufflePlaylist(boolean isShuffle){
		
		if (isShuffle){
			// A copy is taken before the in-place shuffle. Calling with false later swaps
			// songsList to this copy. If false comes before any true call, songsList becomes null.
			songsListBeforeShuffled = new ArrayList<MuzeYouTubeContent>();
			songsListBeforeShuffled.addAll(songsList);
			long seed = System.nanoTime();
			// shuffles songsList with random seed
			Collections.shuffle(songsList, new Random(seed));
		}
		else{
			songsList = songsListBeforeShuffled;
		}
		
	}
	/**
	 * With true, the song at currentSongIndex is pulled out, the rest of aSongList is shuffled in
	 * place, and that song is put back first. For example, [A,B,C,D] with index 2 might become
	 * [C,D,A,B], with the index set to 0. With false, the method returns songsListBeforeShuffled
	 * and re-points the index at the current song.
	 */
	public static ArrayList<MuzeYouTubeContent> shufflePlaylistFixedOneToFirst(boolean isShuffle, ArrayList<MuzeYouTubeContent> aSongList){
		
		if (isShuffle){

			int  iCurrentSongIndex = currentSongIndex;				
			MuzeYouTubeContent mContentBuffer = aSongList.get(iCurrentSongIndex);
			aSongList.remove(iCurrentSongIndex);			
			long seed = System.nanoTime();
			// shuffles songsList with random seed
			Collections.shuffle(aSongList, new Random(seed));	
			currentSongIndex = 0;
			aSongList.add(0, mContentBuffer);
			
			
		}
		else{
			//return last order
			int  iCurrentSongIndex = currentSongIndex;
			MuzeYouTubeContent mContentBuffer = songsListNowPlayer.get(iCurrentSongIndex);
			// indexOf compares with equals and gives -1 if the song is absent from the snapshot.
			currentSongIndex = songsListBeforeShuffled.indexOf(mContentBuffer);
			aSongList = songsListBeforeShuffled;
		}
		return aSongList;
	}
	/**
	 * Rotates songsList so that songIndex comes first: [A,B,C,D] with 2 gives [C,D,A,B]. A
	 * songIndex of 0 or less changes nothing. A songIndex of size or more leaves both buffers
	 * empty, so songsList becomes empty.
	 */
	public static void shufflePlaylist_Type1(int songIndex){
		 
		if(songIndex > 0){
			ArrayList<MuzeYouTubeContent> oBuffer1 = new ArrayList<MuzeYouTubeContent>();
			ArrayList<MuzeYouTubeContent> oBuffer2 = new ArrayList<MuzeYouTubeContent>();	
					if(songIndex < songsList.size()){
						for(int i = 0;i < songsList.size(); i++){
							if(i < songIndex){
								oBuffer1.add(songsList.get(i));
							}
							else if(i >= songIndex){
								oBuffer2.add(songsList.get(i));
							}						
						}
					}
					

				oBuffer2.addAll(oBuffer1);			

				
				songsList = oBuffer2;
		}
		
		
	}
	
	/**
	 * Performs the same rotation on aSongsList but returns a new list. Index 0 returns the very
	 * same list object. A negative index or a null list returns null, and an index of size or more
	 * returns an empty list.
	 */
	public static ArrayList<MuzeYouTubeContent> shufflePlaylist_Type1(int songIndex, ArrayList<MuzeYouTubeContent> aSongsList){
		ArrayList<MuzeYouTubeContent> aReturnList = null;
		if(aSongsList != null){
			if(songIndex > 0){
				ArrayList<MuzeYouTubeContent> oBuffer1 = new ArrayList<MuzeYouTubeContent>();
				ArrayList<MuzeYouTubeContent> oBuffer2 = new ArrayList<MuzeYouTubeContent>();	
						if(songIndex < aSongsList.size()){
							for(int i = 0;i < aSongsList.size(); i++){
								if(i < songIndex){
									oBuffer1.add(aSongsList.get(i));
								}
								else if(i >= songIndex){
									oBuffer2.add(aSongsList.get(i));
								}						
							}
						}
						

					oBuffer2.addAll(oBuffer1);			

					ArrayList<MuzeYouTubeContent> aOriginalHolder = new ArrayList<MuzeYouTubeContent>();
					aReturnList = oBuffer2;
			}
			else if(songIndex == 0){
				ArrayList<MuzeYouTubeContent> aOriginalHolder = new ArrayList<MuzeYouTubeContent>();
				aReturnList = aSongsList;
			}
		}			
		return aReturnList;
	}
	
	
}
