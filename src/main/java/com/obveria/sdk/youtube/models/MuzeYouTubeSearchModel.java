package com.obveria.sdk.youtube.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This model contains all of the necessary aid fields that we require for the Search and Get Video(s) Details operation(s).
 * It's mainly used to construct the parameter list for the YouTube API v2 and v3 requests.
 **/

public class MuzeYouTubeSearchModel {
    //Constant Variable
    private final int YOUTUBE_API_V2 = -33488896;
    /**
     * The two API version codes are matched by exact value in getSearchParameter; any other value
     * gives an empty list.
     */
    private final int YOUTUBE_API_V3 = -33423360;


    /*
    VideoID and VideoId list for details search and  VideoItem's search accordingly
     */
    private String videoId = ""; // Video Id for Get(Video) Details
    private String videoIdList = ""; // comma separated videoId for JSONGetMultipleYoutube's Details


    /*
    Number of video count returned; the setter keeps it between 1 and 50, using 25 for non-positive values
     */
    private int numberOfContentReturned = -1;

    /*
    The parameter specifies the one-based index of the first result to be retrieved.
    (Pagination Mechanism)
    */
    private String start_index = "";

    /*
    author(option)
   */
    private String author = "";

    /*
    Registered YouTube developer's API key
   */
    private String api_key = "";

    /*
    Application name
     */
    private String aplication_name = "";

    /*
    Keyword(s) for search as one large string
    */
    private String searchKeyword = "";

    /*
    We want to filter some Youtube User to Exclude. Put the keyword there then we can filter from the search
     */
    private String blockedAuthorKeyword = "";

    /*
    List that we Can include Authored from these User Directories (USer's Name)
     */
    private ArrayList<String> userDirs = new ArrayList<String>();

    /*
    This parameter indicates the timeframe that you'd like results to have been uploaded.
     */
    private ytUploadedTime uploadedTime = ytUploadedTime.DEFAULT;

    /*
    Result type which we required to be returned from Search engine.
    Reduce any unurelated result in some specific sutuation
    */
    private ytResultType resultType = ytResultType.DEFAULT;

    /*
    content length
     */
    private ytVideoLength contentLength = ytVideoLength.DEFAULT;

    /*
    Video characteristic
     */
    private ytVideoCharacteristic contentCharacteristic = ytVideoCharacteristic.DEFAULT;


    private ytVideoSearchSort searchSortype = ytVideoSearchSort.DEFAULT;


    /*
   This parameter limit search results to videos uploaded to a particular country.
     */
    private ytSearchRegion searchRegion = ytSearchRegion.DEFAULT;


    //List of Search Parameter (Get API)
    List<NameValuePair> searchParam;

     /*
    Getter and Setter
     */

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoIdList() {
        return videoIdList;
    }


    public void setVideoIdList(String videoIdList) {
        this.videoIdList = videoIdList;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getBlockedAuthorKeyword() {
        return blockedAuthorKeyword;
    }

    public void setBlockedAuthorKeyword(String blockedAuthorKeyword) {
        this.blockedAuthorKeyword = blockedAuthorKeyword;
    }


    public int getNumberOfContentReturned() {
        return numberOfContentReturned;
    }

    /**
     * Clamps the value: 80 gives 50, 0 or -5 gives 25, and 10 stays 10.
     */
    public void setNumberOfContentReturned(int numberOfContentReturned) {

        if (numberOfContentReturned > 50) {
            numberOfContentReturned = 50;
        } else if (numberOfContentReturned <= 0) {
            numberOfContentReturned = 25;
        }

        this.numberOfContentReturned = numberOfContentReturned;
    }

    public String getStart_index() {
        return start_index;
    }

    public void setStart_index(String start_index) {
        this.start_index = start_index;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getAplication_name() {
        return aplication_name;
    }

    public void setAplication_name(String aplication_name) {
        this.aplication_name = aplication_name;
    }

    public ArrayList<String> getUserDirs() {
        return userDirs;
    }

    public void setUserDirs(ArrayList<String> userDirs) {
        this.userDirs = userDirs;
    }

    public ytUploadedTime getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(ytUploadedTime uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

    public ytResultType getResultType() {
        return resultType;
    }

    public void setResultType(ytResultType resultType) {
        this.resultType = resultType;
    }

    public ytVideoLength getContentLength() {
        return contentLength;
    }

    public void setContentLength(ytVideoLength contentLength) {
        this.contentLength = contentLength;
    }

    public ytVideoCharacteristic getContentCharacteristic() {
        return contentCharacteristic;
    }

    public void setContentCharacteristic(ytVideoCharacteristic contentCharacteristic) {
        this.contentCharacteristic = contentCharacteristic;
    }

    public ytVideoSearchSort getSearchSortype() {
        return searchSortype;
    }

    public void setSearchSortype(ytVideoSearchSort searchSortype) {
        this.searchSortype = searchSortype;
    }

    public ytSearchRegion getSearchRegion() {
        return searchRegion;
    }

    public void setSearchRegion(ytSearchRegion searchRegion) {
        this.searchRegion = searchRegion;
    }

    /**
     * Only the six listed codes match, case sensitive; anything else, or null, leaves the region
     * unchanged.
     */
    public void setSearchRegion_ISO3166_1(String strSearchRegion) {

        if ("th".equals(strSearchRegion)) {
            searchRegion = ytSearchRegion.THAI;
        } else if ("us".equals(strSearchRegion)) {
            searchRegion = ytSearchRegion.USA;
        } else if ("gb".equals(strSearchRegion)) {
            // The enum stores "en" for this region, not the "gb" code that selects it.
            searchRegion = ytSearchRegion.ENGLAND;
        } else if ("cn".equals(strSearchRegion)) {
            // The enum stores "ch" for this region, not the "cn" code that selects it.
            searchRegion = ytSearchRegion.CHINA;
        } else if ("kr".equals(strSearchRegion)) {
            searchRegion = ytSearchRegion.KOREA;
        } else if ("jp".equals(strSearchRegion)) {
            searchRegion = ytSearchRegion.JAPAN;
        }
    }


    /**
     * Return a List of YouTube Video Search Parameter (APIv2)
     */

    public List<NameValuePair> getSearchParameter() {
        //Initiate NameValuePair
        searchParam = new ArrayList<NameValuePair>();
        // Compares references, not contents, so an empty string built at runtime is still added as
        // a query.
        if (searchKeyword != "") {
            searchParam.add(new BasicNameValuePair("q", searchKeyword));
        }

        if (getNumberOfContentReturned() > 0) {
            searchParam.add(new BasicNameValuePair("max-results", Integer.toString(getNumberOfContentReturned())));
        }

        if (start_index != "") {
            searchParam.add(new BasicNameValuePair("start-index", start_index));
        }


        //Ordering
        if (searchSortype.getValue() != "") {
            searchParam.add(new BasicNameValuePair("orderby", searchSortype.getValue()));
        }
        searchParam.add(new BasicNameValuePair("v", "2"));
        searchParam.add(new BasicNameValuePair("alt", "json"));

        /*
        Location Based Results
         */
        searchParam.add(new BasicNameValuePair("rl", "th"));
        /*
        Uploaded Time
         */
        searchParam.add(new BasicNameValuePair("time", uploadedTime == ytUploadedTime.DEFAULT ? "this_month" : uploadedTime.getValue()));


        return searchParam;
    }

    /**
     * Return a List of YouTube Video Search Parameter (APIv2 or APIv3)
     *
     * @param reqCode     : Multiple/Single VideoDetails
     * @param api_version
     * @return an empty list if api_version is unknown
     */

    public List<NameValuePair> getSearchParameter(int reqCode, int api_version) {

        //Initiate Namevalue Pair
        searchParam = new ArrayList<NameValuePair>();


        //use APIv2 when specified
        if (api_version == YOUTUBE_API_V2) {

            if (searchKeyword != "") {
                searchParam.add(new BasicNameValuePair("q", searchKeyword));
            }


            if (getNumberOfContentReturned() > 0) {
                searchParam.add(new BasicNameValuePair("max-results", Integer.toString(getNumberOfContentReturned())));
            }

            if (start_index != "") {
                searchParam.add(new BasicNameValuePair("start-index", start_index));
            }


            //Ordering
            if (searchSortype.getValue() != "") {
                searchParam.add(new BasicNameValuePair("orderby", searchSortype.getValue()));
            }
            searchParam.add(new BasicNameValuePair("v", "2"));
            searchParam.add(new BasicNameValuePair("alt", "json"));

        /*
        Location Based Results
         */
            searchParam.add(new BasicNameValuePair("rl", "th"));
        /*
        Uploaded Time
         */
            searchParam.add(new BasicNameValuePair("time", uploadedTime == ytUploadedTime.DEFAULT ? "this_month" : uploadedTime.getValue()));

            /*
             * YouTube API v3
             */

        } else if (api_version == YOUTUBE_API_V3) {
            // This request code selects the video-details request by id; any other code builds a
            // keyword search.
            if (reqCode == -16449536) { //Multiple/Single IDs

                // Checks the getter but adds the field; both read the same value.
                if (getApi_key() != "") {
                    searchParam.add(new BasicNameValuePair("key", api_key));
                }
                searchParam.add(new BasicNameValuePair("part", "contentDetails,statistics"));
                // Ids are sent as one comma-separated string, the same form videoIdList is stored
                // in.
                if (videoIdList != "") {
                    searchParam.add(new BasicNameValuePair("id", videoIdList));
                }


                if (getNumberOfContentReturned() > 0) {
                    searchParam.add(new BasicNameValuePair("maxResults", Integer.toString(getNumberOfContentReturned())));
                }
            } else {
                /*
                     * Add search Parameter APIv3
                     */
                if (getApi_key() != "") {
                    searchParam.add(new BasicNameValuePair("key", api_key));
                }

                if (searchKeyword != "") {
                    searchParam.add(new BasicNameValuePair("q", searchKeyword));
                }

                // Search requests always limit results to embeddable videos and set Thai as the
                // relevance language.
                searchParam.add(new BasicNameValuePair("type", "video")); //Mandatory
                searchParam.add(new BasicNameValuePair("relevanceLanguage", "th"));
                searchParam.add(new BasicNameValuePair("videoEmbeddable", "true"));
                searchParam.add(new BasicNameValuePair("part", "snippet"));

                if (getNumberOfContentReturned() > 0) {
                    searchParam.add(new BasicNameValuePair("maxResults", Integer.toString(getNumberOfContentReturned())));
                }

            }


        }


        return searchParam;
    }


    /**
     * Each enum maps to the API value string; DEFAULT's empty string means no value is chosen.
     */
    public enum ytUploadedTime {
        DEFAULT(""),
        HOUR("hour"),
        TODAY("today"),
        WEEK("week"),
        MONTH("month"),
        YEAR("year");

        private String uploadedTimeCode;


        ytUploadedTime(String value) {
            uploadedTimeCode = value;
        }

        public String getValue() {
            return uploadedTimeCode;
        }
    }

    public enum ytResultType {
        DEFAULT(""),
        VIDEO("video"),
        CHANNEL("channel"),
        PLAYLIST("playlist"),
        MOVIE("movie"),
        SHOW("show");


        private String resultType;


        ytResultType(String value) {
            resultType = value;
        }

        public String getValue() {
            return resultType;
        }
    }

    /*
    Video Content duration
     */
    public enum ytVideoLength {

        DEFAULT(""),
        SHORT("short"),
        LONG("long");


        private String videoLength;


        ytVideoLength(String value) {
            videoLength = value;
        }

        public String getValue() {
            return videoLength;
        }
    }

    /*
    Video characteristic
     */
    public enum ytVideoCharacteristic {
        DEFAULT(""),
        HD("hd"),
        CC("cc"),
        CREATIVECOMMONS("creativecommons"),
        THREED("3d"),
        LIVE("live"),
        PURCHASED("purchased");


        private String characteristic;


        ytVideoCharacteristic(String value) {
            characteristic = value;
        }

        public String getValue() {
            return characteristic;
        }
    }

    //Youtube search result ordering
    public enum ytVideoSearchSort {
        DEFAULT(""),
        RELEVANCE("relevance"),
        DATE("date"),
        VIEWCOUNT("viewCount"),
        RATING("rating");


        private String searchSort;


        ytVideoSearchSort(String value) {
            searchSort = value;
        }

        public String getValue() {
            return searchSort;
        }
    }

    //Search region codes
    public enum ytSearchRegion {
        DEFAULT(""),
        THAI("th"),
        USA("us"),
        ENGLAND("en"),
        CHINA("ch"),
        KOREA("kr"),
        JAPAN("jp");


        private String strSearchRegion;


        ytSearchRegion(String value) {
            strSearchRegion = value;
        }

        public String getValue() {
            return strSearchRegion;
        }
    }

}
