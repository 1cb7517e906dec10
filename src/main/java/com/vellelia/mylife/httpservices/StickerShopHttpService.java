/*
 * Sends two campus sticker shop requests: a GET listing stickers for a set of groups and a POST
 * recording an order. Both carry the campus API key and the access token.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class StickerShopHttpService extends HTTPService{

    public void getStickerShopCampus(String token , String groupIds , String os){
        RequestObject reg = new RequestObject(SharedInfo.API_CAMPUS_STICKER, "API: Get Sticker Campus");
        // A null or empty groupIds leaves the list empty; otherwise the root group comes first, so
        // "12" becomes sRootGroup + "|12".
        String id ="";
        if(groupIds!=null && !groupIds.equals("")){
            id = SharedInfo.sRootGroup + "|"+groupIds;
        }
        reg.setGetParams("apiKey", SharedInfo.API_KEY_CAMPUS, "access_token", token,"group_id_list",id,"os",os);
        send(reg);
    }
    public void addOrder(String token , String campusGroupId ,String productType,String productId , String name,String price,String currency,String meta){
        RequestObject reg = new RequestObject(SharedInfo.API_CAMPUS_STICKER_ADD_ORDER, "API: Add Order Sticker");
        // Every order value, including price, is sent as the string the caller gives.
        reg.setPostParams(
                "access_token", token,
                "apiKey",SharedInfo.API_KEY_CAMPUS,
                "campus_group_id",campusGroupId,
                "product_type",productType,
                "product_id",productId,
                "name",name,
                "price",price,
                "currency",currency,
                "meta_data",meta,
                "format","json");
        send(reg);

    }
}
