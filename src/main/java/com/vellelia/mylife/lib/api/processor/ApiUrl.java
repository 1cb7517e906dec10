package com.vellelia.mylife.lib.api.processor;

/**
 * Endpoint constants for the processors in this package. COMMENT_URL and API_FRIEND each serve
 * both a GET and a POST command.
 */
class ApiUrl {
    /**
     * Comment
     * Get Comment List, Add Comment
     */
    public static final String COMMENT_URL = "http://api.social.example/comment/comment.json";

    /**
     * Friend
     * Add Friend, Check friend state, Check mobile exist, Address book
     */
    public static final String API_FRIEND = "http://api.social.example/friends/friend.json";
    /**
     * A single proxy script. The operation is chosen by the method query parameter.
     */
    public static final String CHECK_MOBILE_EXIST = "http://member.social.example/api/proxyAPI.php";
    public static final String POST_ADDRESS_BOOK = "http://api.social.example/contacts/add_contact.json";
    /**
     * Read by GET with its parameters in the query string.
     */
    public static final String GET_ADDRESS_BOOK = "http://api.social.example/contacts/contacts.json";

    /**
     * Photo Wall
     * Get Feed Detail, Get Feed List, Post to Photo Wall, Delete content
     */
    public static final String GET_FEED_DETAIL_URL = "http://api.social.example/content/content.json";
    public static final String GET_FEED_URL = "http://api.social.example/wall/wall.json";

    public static final String POST_PHOTO_WALL = "http://api.social.example/post/post.json";
    /**
     * Called with HTTP DELETE by DeletePostProcessor.
     */
    public static final String DELETE_FEED_URL = "http://api.social.example/post/deletecontent.json";

    /**
     * Like
     */
    public static final String SET_LIKE_URL = "http://api.social.example/like/like.json";

    /**
     * Chat
     * Group commands
     */
    public static final String API_CHAT = "http://chat.social.example/pm2/";

    public static final String API_UPLOAD_MEDIA = "http://upload.social.example/uploads/rest/";

    public static final String REPORT_URL = "http://report.social.example/api/report";
}
