/*
 * Builds social requests on HTTPService: status, photo, video and check-in posts, plus lookups for
 * nearby places and lifestyle categories. Each method fills a RequestObject for one SharedInfo
 * endpoint with SharedInfo.API_KEY and a method value, then calls send. The posts also add fixed
 * defaults: allow_comment "3", parent_id "0", content_group "0" and empty link fields. Nothing is
 * returned, so results arrive through HTTPService.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class ComposerHttpService extends HTTPService {

	public void sendComposer(String user_id,String msg,String privacy_id,
			String tag,String cate_id,String sub_cate_id,String share_content,
			String lat,String lon,String placeId,String linkTitle,String linkContent,String statusType) {

		RequestObject reg = new RequestObject(SharedInfo.API_COMPOSER_STATUS,"API: Post Location to Social");
		// user_id is also sent as friend_id. Coordinates go as lat and lon here, while the photo
		// and video posts send lat and long as empty values.
		reg.setPostParams(	"apiKey",				SharedInfo.API_KEY	
			,	"method", 			"setStatus"			
			,	"format",			"json"				
			,	"user_id",			user_id		
			,	"friend_id",		user_id		
			,	"msg",				msg			
			,	"privacy_id",		privacy_id
			,	"tag",				tag
			,	"cate_id",			cate_id
			,	"sub_cate_id",		sub_cate_id	
			,	"share_content",	share_content
			,	"allow_comment",	"3"					
			,	"parent_id",		"0"					
			,	"link_url",			""					
			,	"link_type",		""					
			,	"link_own_url",		""				
			,	"link_thumb_url",	""				
			,	"link_resource",	""				
			,	"content_group",	"0"	
			,	"lat",				lat		
			,	"lon",				lon		
			,	"place_id", 		placeId	
			,   "link_title" , linkTitle
			,   "link_content" , linkContent
			,   "status_type", statusType
				);

		this.send(reg);
	}
	
	public void sendComposerPhoto(String user_id,String mesage,String imageURL,
			String privacy_id,String tag,String cate_id,String share_content) {

		RequestObject reg = new RequestObject(SharedInfo.API_COMPOSER_PHOTO,"API: Post Photo to Social");
		// The caller's cate_id is sent as both cate_id and sub_cate_id. The location fields are
		// blank, with place_id "0".
		reg.setPostParams(	
				
				 		"apiKey",SharedInfo.API_KEY						
					,	"method"				, 		"addPhotos"			
					,	"format"				,		"json"				
					,   "user_id"				,		user_id				
					,	"user_id_post"			, 		user_id				
					,	"desc"					, 		mesage				
                    ,	"image_source"			,		imageURL
					,	"privacy_id"			,		privacy_id
					,	"tag"					,		tag					
					,	"cate_id"				,		cate_id				
					,	"sub_cate_id"			, 		cate_id				
					,	"share_content"			,		share_content		
					,	"allow_comment"			, 		"3" 				
					,	"parent_id"				,		"0"					
					,	"link_url"				,		""					
					,	"link_type"				,		""					
					,	"link_own_url"			,		""					
					,	"link_thumb_url"		,		""					
					,	"link_resource"			,		""					
					,	"link_title"			,		""					
					,	"content_group"			,	"0"				
					,   "lat"					, ""					
					,   "long"					,		""				
					,   "place_id"				,		"0"				
				
				);

		this.send(reg);
	}
	
	public void sendComposerVideo(String user_id,String msg,String url,
			String privacy_id,String tag,String cate_id,String share_content) {

		RequestObject reg = new RequestObject(SharedInfo.API_COMPOSER_MEDIA,"API: Post VDO to Social");
		// No format field is sent here, unlike the status and photo posts, and the media address
		// goes as file_source.
		reg.setPostParams(	
					
				 		 "apiKey",SharedInfo.API_KEY						
						,"method"					,"add"					
						,"user_id"					,user_id				
					,"user_id_post"				,user_id				
					,"desc"						,msg					
					,"file_source"				,url					
					,"privacy_id"				,privacy_id				
					,"tag"						,tag					
					,"cate_id"					,cate_id				
					,"sub_cate_id"				,cate_id				
					,"share_content"			,share_content			
					,"title"					,""						
					,"allow_comment"			,"3" 					
					,"parent_id"				,"0"					
					,"link_url"					,""						
					,"link_type"				,""						
					,"link_own_url"				,""						
					,"link_thumb_url"			,""						
					,"link_resource"			,""						
					,"link_title"				,""						
					,"content_group"			,"0"					
					,"lat"						,""						
					,"long"						,""						
					,"place_id"					,"0"					
					
				);

		this.send(reg);
	}

	public void getLocation(String lat, String lng) {

		RequestObject reg = new RequestObject(SharedInfo.API_COMPOSER_GET_LOCATION,"API: Get Location to Social");
		// The search radius is fixed at "1000" around the given point, and lng goes out under the
		// key lon.
		reg.setPostParams(	
					 "method","getPlaceWithEsri"		
					,"apiKey",SharedInfo.API_KEY
					,"lat",lat
					,"lon",lng
					,"distance","1000"
                    ,"format","json"
				);
		this.send(reg);
	}

	public void getLifestyle() {
		RequestObject reg = new RequestObject(SharedInfo.API_COMPOSER_GET_LIFESTYLE,"API: Get Life Style in Social");
		reg.setPostParams(	
					 "method","getCategoryList"		
					,"apiKey",SharedInfo.API_KEY
                    ,"format","json"
				);
		this.send(reg);
		
	}

    public void addPlaceCheckin(String userId, String msg, String privacyId, String tag, String categoryId
            , String shareContent, String lat, String lng, String placeId, String linkTitle
            , String placeName, String LinkContent, String statusType) {

        RequestObject reg = new RequestObject(SharedInfo.API_ADD_PLACE_CHECKIN,"API: Post Check-in to Social");
        // Like sendComposer, but with method addPlaceAndCheckIn, an added place_name, and
        // categoryId used for both cate_id and sub_cate_id.
        reg.setPostParams(
                "apiKey",				SharedInfo.API_KEY
            ,	"method", 			"addPlaceAndCheckIn"
            ,	"format",			"json"
            ,	"user_id",			userId
            ,	"friend_id",		userId
            ,	"msg",				msg
            ,	"privacy_id",		privacyId
            ,	"tag",				tag
            ,	"cate_id",			categoryId
            ,	"sub_cate_id",		categoryId
            ,	"share_content",	shareContent
            ,	"allow_comment",	"3"
            ,	"parent_id",		"0"
            ,	"link_url",			""
            ,	"link_type",		""
            ,	"link_own_url",		""
            ,	"link_thumb_url",	""
            ,	"link_resource",	""
            ,	"content_group",	"0"
            ,	"lat",				lat
            ,	"lon",				lng
            ,	"place_id", 		placeId
            ,   "link_title" , linkTitle
            , "place_name", placeName
            , "link_content" , LinkContent
            ,   "status_type", statusType
    );
        this.send(reg);

    }

}
