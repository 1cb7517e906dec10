package com.vellelia.mylife.camera.parsers;

import com.vellelia.mylife.camera.datamodels.ShopItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the camera shop's list of sticker and frame sets.
 */
public class ShopParser {

	/**
	 * The shop feed; "?type=S" lists the sticker sets, "?type=F" the frame sets, as
	 * {"items":[{"title","cover_url","preview_url","price","file_url","type"}, ...]}.
	 */
	public static final String URL_SHOP_ITEMS = "http://api.service.example/camera/shop.json";

	/**
	 * Fetches the items of one type (1 stickers, any other frames). Blocks, so it runs on a worker
	 * thread; null when the request or the parsing fails.
	 */
	public static ArrayList<ShopItem> getShopItems(int type) {
		// Any type but 1 asks for frames, so 0 and 2 both give "F".
		String itemType = (type == 1) ? "S" : "F";
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(URL_SHOP_ITEMS + "?type=" + itemType).openConnection();
			try {
				// A non-200 answer gives null, not an empty list.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					// Line breaks are dropped, which JSON does not need between tokens.
					body.append(line);
				}
				reader.close();

				JSONArray items = new JSONObject(body.toString()).getJSONArray("items");
				ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();
				for (int i = 0; i < items.length(); i++) {
					// One item missing any of the five required keys fails the whole list with
					// null.
					JSONObject item = items.getJSONObject(i);
					shopItems.add(new ShopItem(item.getString("title"), item.getString("cover_url"),
							item.getString("preview_url"), item.getString("price"),
							item.getString("file_url"), item.optString("type", itemType)));
				}
				return shopItems;
			} finally {
				// Runs on every return path, including the early null.
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
