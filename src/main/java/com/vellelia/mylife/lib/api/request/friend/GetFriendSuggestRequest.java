package com.vellelia.mylife.lib.api.request.friend;

/**
 * The same paged query as a friend-request list; CommandProcessor picks its processor by this class's name.
 */
public class GetFriendSuggestRequest extends GetFriendRequestRequest {

}
