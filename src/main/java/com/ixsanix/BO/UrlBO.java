/*
 * Holds the app's endpoint addresses as string constants, most of them String.format templates
 * whose %d and %s slots take user ids, item ids, paging offsets and limits, or text. Host names
 * are built by splicing URL_API into them, so changing that one constant moves every address that
 * concatenates it. The clients API passes its key as key, while the community API passes it as
 * _key.
 */
package com.ixsanix.BO;

public class UrlBO {

	/**
	 * Only the constants that concatenate this value change with it; literal addresses such as
	 * URL_FAQ_ADONIS and URL_ZENDESK stay as written.
	 */
	private static final String URL_API = "samplefit";

	public static final String URL_FAQ_VENUS = "http://support.othersample.example";
	public static final String URL_HOW_TO_START_VENUS = "http://support.othersample.example/customer/en/portal/articles/1525969-how-do-i-get-started-quick-start-guide-";

	public static final String URL_FAQ_ADONIS = "http://support.samplefit.example/";
	
	/**
	 * One %d slot for the user id, e.g. String.format(URL_PROFILE, 42) yields
	 * .../api/v2/users/42?key=...
	 */
	public static final String URL_PROFILE = "http://api.clients." + URL_API + ".example/api/v2/users/%d?key=YOUR_API_KEY";
	public static final String URL_ZENDESK = "samplefit.zendesk.example";
	public static final String URL_LIVECHAT_STATUS = "https://api.clients." + URL_API + ".example/api/v1/core/live-chat";
	/**
	 * Takes the user id first (%d), then a hash string (%s); swapping the arguments makes format
	 * throw IllegalFormatConversionException.
	 */
	public static final String URL_LIVECHAT = "https://clients." + URL_API + ".example/mobile-live-chat?user=%d&hash=%s";
	public static final String URL_LAST_SUPPORTED_VERSION = "https://api.clients." + URL_API + ".example/api/v1/core/app-versions?key=YOUR_API_KEY";
	/**
	 * Argument order differs from most templates here: the key string comes first, then the
	 * numeric user id.
	 */
	public static final String URL_LOG = "https://clients." + URL_API + ".example/web-api/tracking/mobile?key=%s&userId=%d";
	/**
	 * Evaluates to 60000.
	 */
	public static final int TIMEOUT = 1000 * 60;
	public static final String URL_IMMERSION_V2 = "https://api.clients." + URL_API + ".example/api/v2/downloads/user-immersion-product?key=YOUR_API_KEY&userId=%d";
	public static final String URL_PRODUCTS_V2 = "https://api.clients." + URL_API + ".example/api/v2/downloads/user-core-product?key=YOUR_API_KEY&userId=%d";
	
	public static final String URL_INPUTS = "http://api.clients." + URL_API + ".example/api/v2/users/%d/input?key=YOUR_API_KEY";
	public static final String URL_UPDATE_USER = "https://api.clients." + URL_API + ".example/api/v1/user/update/%d";
	
	public static final String URL_CONTESTS = "http://api.clients." + URL_API + ".example/api/v2/contests?all=true&key=YOUR_API_KEY";

	/**
	 * Produces exactly the same string as URL_INPUTS; the two differ only in name.
	 */
	public static final String URL_CREATE_INPUT = "http://api.clients." + URL_API + ".example/api/v2/users/%d/input?key=YOUR_API_KEY";
	/**
	 * Two ids in order, user then input, e.g. format(URL_EDIT_INPUT, 42, 7) gives
	 * .../users/42/input/7?key=...
	 */
	public static final String URL_EDIT_INPUT = "http://api.clients." + URL_API + ".example/api/v2/users/%d/input/%d?key=YOUR_API_KEY";
	public static final String URL_ADD_INPUT_PHOTO = "http://api.clients." + URL_API + ".example/api/v2/users/%d/input/%d/photo?key=YOUR_API_KEY";
	public static final String URL_HOW_TO_VIDEOS = "http://api.clients." + URL_API + ".example/api/v2/users/%d/videos?key=YOUR_API_KEY";
	public static final String URL_HOW_TO_START_ADONIS_VIDEO = "https://player.vimeo.com/external/117966852.sd.mp4?s=YOUR_VIMEO_SIGNATURE&pr";

	
	/**
	 * Takes two numbers: the user id, then a second id placed after /graph/.
	 */
	public static final String URL_GRAPH = "http://api.clients." + URL_API + ".example/api/v2/users/%d/graph/%d?key=YOUR_API_KEY";
	
		public static final String API_KEY = "YOUR_API_KEY";
		public static final String URL_LOGIN = "https://api.clients." + URL_API + ".example/api/v1/downloads/user-check-login";
		public static final String URL_TICKET_SYSTEM = "http://support." + URL_API + ".example/customer/widget/emails";
		public static final String URL_PAYMENTS_HISTORY = "https://api.clients." + URL_API + ".example/api/v1/user/payments-history";
		public static final String URL_REQUEST_PASSWORD = "http://clients." + URL_API + ".example/resetting/send-email";
		public static final String URL_FORUM_SECTIONS = "http://api.community." + URL_API +".example/users/%d/categories?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_FORUM_POSTS = "http://api.community." + URL_API + ".example/users/%d/posts/%d?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_CREATE_POST = "http://api.community." + URL_API + ".example/users/%d/posts?_key=YOUR_COMMUNITY_KEY"; 
		/**
		 * Four slots filled in order: user id, the id after /threads/, offset, limit; e.g. (42, 3,
		 * 20, 10) ends in &offset=20&limit=10.
		 */
		public static final String URL_FORUM_TOPICS = "http://api.community." + URL_API + ".example/users/%d/threads/%d?_key=YOUR_COMMUNITY_KEY&offset=%d&limit=%d";
		public static final String URL_CREATE_THREAD = "http://api.community." + URL_API + ".example/users/%d/threads?_key=YOUR_COMMUNITY_KEY";
		/**
		 * Only the query is filled in, while limit 20 and offset 0 are fixed in the text; format
		 * inserts the query as is, so spaces or & must be encoded first.
		 */
		public static final String URL_SEARCH = "http://api.community." + URL_API + ".example/search?query=%s&limit=20&offset=0&_key=YOUR_COMMUNITY_KEY";
		public static final String URL_ADONIS_BLOG = "http://www." + URL_API + ".example/?feed=json&show_content=true&offset=%d&limit=%d";
		public static final String URL_MESSAGES = "http://api.community." + URL_API + ".example/users/%d/message?_key=YOUR_COMMUNITY_KEY&offset=%d&limit=%d";
		public static final String URL_MESSAGE_NEW = "http://api.community." + URL_API + ".example/users/%d/message?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_MESSAGE_DETAIL = "http://api.community." + URL_API + ".example/users/%d/message/%d?_key=YOUR_COMMUNITY_KEY";
		/**
		 * Same text as URL_MESSAGE_DETAIL; both take the user id, then the message id.
		 */
		public static final String URL_MESSAGE_REPLY = "http://api.community." + URL_API + ".example/users/%d/message/%d?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_MESSAGE_PHOTO = "http://api.community." + URL_API + ".example/users/%d/photo?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_USER_BLOG_CREATE = "http://api.community." + URL_API + ".example/users/%d/blog/?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_USER_BLOG_DETAIL = "http://api.community." + URL_API + ".example/users/%d/blog/%d?_key=YOUR_COMMUNITY_KEY";
		/**
		 * Same text as URL_USER_BLOG_DETAIL: user id, then blog entry id.
		 */
		public static final String URL_CREATE_COMMENT = "http://api.community." + URL_API + ".example/users/%d/blog/%d?_key=YOUR_COMMUNITY_KEY";
		public static final String URL_ALL_BLOG_POSTS = "http://api.community." + URL_API + ".example/users/%d/blog/?_key=YOUR_COMMUNITY_KEY&offset=%d&limit=%d";

		/**
		 * A count of 10, a value for the limit slot of the offset/limit templates above.
		 */
		public static final int LOAD_MORE_LIMIT = 10;
}
