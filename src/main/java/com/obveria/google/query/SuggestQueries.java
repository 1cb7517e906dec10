/*
 * Fetches YouTube search suggestions from Google's suggest endpoint. sendHttpGetRequest appends
 * the keyword to the base URL and returns the response body. parseGoogleQuerySuggestionJSON pulls
 * the suggestion strings out of that body. getSuggestionQueriesList chains the two calls, and main
 * runs them with a fixed keyword and prints the results.
 */
package com.obveria.google.query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SuggestQueries {

/**
 * The URL ends with "q=", so the keyword is appended straight after it.
 */
private final static String urlSuggeestQueryYouTube = "http://suggestqueries.google.com/complete/search?ds=yt&client=youtube&hjson=t&q=";

public static void main(String[] args) throws ParseException {

    try {
        String strInputKey = "test";
        String strReturn = sendHttpGetRequest(urlSuggeestQueryYouTube, strInputKey);
        ArrayList<String> rtnList = parseGoogleQuerySuggestionJSON(strReturn);
        for (String string : rtnList) {
            System.out.println(string);
        }
    } catch (IOException e) {
        e.printStackTrace();
    }

}

/**
 * On an IOException the trace is printed and the empty list created at the start is returned, so
 * callers never receive null.
 */
public static ArrayList<String> getSuggestionQueriesList(String url, String strKeyword){
    ArrayList<String> rtnResult = new ArrayList<String>();
    try {
        String strReturn = sendHttpGetRequest(url, strKeyword);
        ArrayList<String> rtnList = parseGoogleQuerySuggestionJSON(strReturn);
        for (String string : rtnList) {
                System.out.println(string);
        }
        rtnResult = rtnList;
    } catch (IOException e) {
        e.printStackTrace();
    }
    return rtnResult;
}

public static ArrayList<String> parseGoogleQuerySuggestionJSON(String strJSON) {

    ArrayList<String> rtnResult = new ArrayList<String>();
    JSONParser parser = new JSONParser();
    try {

        Object obj = parser.parse(strJSON);
        
        JSONArray arr = (JSONArray) obj;
        
        // The body is expected to look like ["test",[["test drive",0],["testing",0]],...], and
        // element 1 is the list of suggestions. For that body the method returns ["test
        // drive","testing"].
        JSONArray arr2 = (JSONArray) arr.get(1);
        
        for(Object obj2 : arr2) {
            
            JSONArray arr3 = (JSONArray) obj2;
            
			rtnResult.add(arr3.get(0).toString());
		}
        
    } catch (ParseException e) {
        e.printStackTrace();
    }

    
    return rtnResult;
}

// HTTP GET request
public static String sendHttpGetRequest(String url, String strKeyword) throws IOException {
    
    // The keyword is concatenated as given, with no encoding added here.
    URL obj = new URL(url + strKeyword);
    HttpURLConnection con = (HttpURLConnection) obj.openConnection();

    // optional default is GET
    con.setRequestMethod("GET");

    //add request header
    String USER_AGENT = "Mozilla/5.0 (Windows NT 5.1; rv:13.0) Gecko/20100101 Firefox/13.0";
    con.setRequestProperty("User-Agent", USER_AGENT);
    
    BufferedReader in = new BufferedReader(
            new InputStreamReader(con.getInputStream(), "utf-8"));
    String inputLine;
    String strResult = "";
    StringBuffer response = new StringBuffer();
    // readLine strips line terminators, so a multi-line body is joined with no separators between
    // lines.
    while ((inputLine = in.readLine()) != null) {
        response.append(inputLine);
        strResult += inputLine;
    }
    
    in.close();
    
    return strResult;

}

}
