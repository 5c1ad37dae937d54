/*
 * Gathers app-wide literals and shared static fields into one class with no methods. The final
 * members are fixed labels, JSON keys, header names and user-facing messages. The non-final
 * statics act as process-wide state that any code can read and overwrite, such as counters,
 * membership details and flags kept as "true"/"false" strings. Nothing here synchronizes or
 * persists them, so each one returns to its initializer value when the process restarts.
 */
package com.elladex.qutie.rest;

import android.graphics.Bitmap;

import com.elladex.qutie.util.RenewIabHelper;

import java.util.ArrayList;

/**
 * This Class will contain all constants used in Whole app
 * 
 *
 */
public class Constants {

    ///////////////////////////////////////// For IAP /////////////////////////////////////////////////////////////////////

    public final static String ANDROID = "Android";
    /**
     * The HockeyApp app id every screen registers crash reporting with; HockeyApp takes only 32
     * hex characters, so a placeholder in another form stops each screen as it resumes.
     */
    public final static String HOCKEYAPP_APP_ID = "00000000000000000000000000000000";
    /**
     * PLATFORM further down holds the same text "IAP".
     */
    public final static String IAP = "IAP";
    /**
     * These start empty, so readers must treat "" as not set.
     */
    public static String USER_EMAIL ="";
    public static String BLOCKED_USER_ID ="";
	/* BrainTree Flag */

	public static final String BRAIN_TREE = "BrainTree";


	//Membership product id wants to purchase.
	public static String MEMBERSHIP_PRODUCT_ID ="";
	/**
	 * Expiry and amount are stored as strings, not as a date or a number.
	 */
	public static String MEMBERSHIP_EXPIRY_DATE ="";
	public static String MEMBERSHIP_AMOUNT ="";

	/**
	 * The reference is final but the contents are not, so the list starts empty and any code can
	 * add to it.
	 */
	public static final ArrayList<String> PRODUCT_ID_ARRAY = new ArrayList<String>();
	/**
	 * Null until some code assigns a helper, so each use needs a null check.
	 */
	public static RenewIabHelper mHelper = null;
	public static Boolean profileCompletenessFlag = false;
	/**
	 * Completeness is kept as text, "5" at start, next to a boxed Boolean flag.
	 */
	public static String profileCompletenessInfo = "5" ;
	public static String LAST_LOGIN_USER_EMAIL_ID = "";

	public static String MY_EVENTS_FLAG = "";
	public static String PROMOTION_FLAG = "false";

	/**
	 * The two keys differ only in case, and only this one is mutable, so "conversationId" and
	 * "conversationid" are distinct map or bundle keys.
	 */
	public static String conversationId = "conversationId";
	public static final String conversationid = "conversationid";

	/**
	 * These are boxed constants, which HOME_SCREEN_FLAG and CHAT_SCREEN_FLAG below start from.
	 */
	public static final Boolean TRUE = true ;
	public static final Boolean FALSE = false;

	public static final String zip = "zip";
	public static final String success = "success";
	public static final String bitmap = "bitmap";
	public static final String ABOUT = "about";
	public static final String SETTINGS = "settings";
	public static final String DETAILS = "details";


	/**
	 * ONE is the string "1", while ONE_INT is the int 1.
	 */
	public static final String ONE = "1";
	public static final int ONE_INT = 1;
	public static final int TWO = 2;
	public static final int TEN = 10;
	public static final int TWENTY = 20;
	public static final int TWENTY_FIVE = 25;
	public static final int FOURTY = 40;
	public static final int FIFTY = 50;
	public static final String GATEWAY_STR = "gateway";
	public static final String PLATFORM_STR = "platform";
	public static final String BLANK_STRING = "";
	public static final int FOURTY_SEVEN = 47;
	public static final String SPACE = " ";

	// Save the Count for this Fields ...
	public static int QLICKS_COUNT = 0;
	/**
	 * These counters are plain ints starting at zero and are shared by every reader.
	 */
	public static int VISITOR_COUNT = 0;
	public static int NEWS_COUNT = 0;
	public static int EVENTS_COUNT = 0;
	/**
	 * The value is copied from TWENTY_FIVE when the class loads, so reassigning it later leaves
	 * TWENTY_FIVE at 25.
	 */
	public static int PAGE_LIMIT_FOR_SEARCH_LOAD_MORE = TWENTY_FIVE;
	public static int BLOG_COUNT = 0;
	public static int FRIENDS_COUNT = 0;
	public static int MESSAGES_COUNT = 0;
	// For the screen Device
	public static int SCREEN_HEIGHT = 0;
	/**
	 * A value of 0 means the screen size has not been stored yet.
	 */
	public static int SCREEN_WIDTH = 0;

	public static final String CHAT_BASE_MESSAGE = "must call setFragmentContainerId() with id for container";

	public static int INTERESTEDIN_POPUP_COUNT = 0 ;
	public static final String MESSAGE = "Message";
	public static final String SEVERITY = "Severity";
	/**
	 * Unlike the final numbers above, these are mutable, so any code could change, for example,
	 * the 200 seen by other readers.
	 */
	public static int TWO_HUNDRED_INT = 200;
	public static int FIVE_HUNDRED_INT = 500;
	public static int SIX_HUNDRED_INT = 600;
	public static int SIX_HUNDRED_FIFTY = 650;
	public static int THREE_HUNDRED_INT = 300;
	public static int FOUR_HUNDRED_FIFTY = 450;
	public static int EIGHT_HUNDRED_INT = 800;
	public static int TWELVE_HUNDRED_INT = 1200;



	/**
	 * This is a decimal 3 × 10^6 bytes, which is 145,728 bytes less than 3 × 1024 × 1024 =
	 * 3,145,728.
	 */
	public static int THREE_MB_IN_BYTES = 3000000;

	/**
	 * These match the initial text of the string flags below, such as PROMOTION_FLAG. Compare with
	 * equals, since a flag set from a built string is a different object than the literal.
	 */
	public static final String FALSE_FLAG = "false" ;
	public static final String TRUE_FLAG = "true" ;
	public static final String INTERESTED_IN_MESSAGE_NONE_SELECTED = "None of the option is selected";
	/**
	 * The leading space lets this text follow an option name, so "Men" gives "Men is not an
	 * available option".
	 */
	public static final String INTERESTED_IN_MESSAGE_NOT_AVAILABLE = " is not an available option";

	public static final String INTERESTED_IN_MESSAGE_UPDATE_FAILED = "Update failed";
	public static final String INTERESTED_IN_MESSAGE_UPDATE_SUCCESS = "Successfully Updated ";
	public static final String INTERESTED_IN_MESSAGE_UNABLE_CONNECT = "Unable to Connect Try Again...";
	/**
	 * This is the text "500", separate from the int FIVE_HUNDRED_INT.
	 */
	public static final String FIVE_HUNDRED = "500";
	public static final String UNKNOWN_ERROR_MSG = "An unknown error has occurred. please try again later";
	public static final String CONTENT_LENGTH = "Content-Length" ;
	/**
	 * Combined with TOKEN_PREFIX, whose trailing space matters, a token "abc" gives the header
	 * value "Bearer abc".
	 */
	public static final String AUTHORIZATION = "Authorization";
	public static int FIFTEEN = 15;
	public static int FIVE = 5;
	public static final String DONE = "Done" ;
	public static final String ASK_LATER = "Ask Later" ;
	public static int THREE = 3;
	public static final String SEARCH = "search";
	/**
	 * The limit of 8 named in this message matches PROFILE_PICS_MAX_LIMIT below.
	 */
	public static final String PHOTO_LIMIT_ERR_MSG = "Sorry. You are not allowed to  have more than 8 photos in your profile.";
	public static final int ZERO = 0;
	public static final String FOR_SEARCHING_MEMBERS_MSG = "For searching members with photos only";
	public static final String WANNA_SEE_MSG = "Find out who visited your profile!";
	public static final String BEFORE_GOING_PAYMENT_MSG = "Going for payment" ;
	/**
	 * The embedded "\n" breaks split the popup text across lines.
	 */
	public static final String PAYMENT_POPUP = "Go Rainbow! \n Try 14 Days Free Upgraded Rainbow \n Membership.";
	public static final String AFTER_PAYMENT_ERROR_MSG = "transaction was not successful" ;
	public static final String AFTER_PAYMENT_SUCCESSFULL_MSG = "transaction was successful" ;
	public static final String LOG_LEVEL_BEFORE_PAYMENT ="log" ;
	public static final String LOG_LEVEL_AFTER_PAYMENT_FAIL ="Error" ;
	public static final String OPERATIONCODE = "OperationCode";
	public static final String OPERATION_CODE_BEFOR_PAYMENT ="start" ;
	public static final String OPERATION_CODE_AFTER_PAYMENT ="end" ;
	public static final String SWIPE_TOO_FAST_MSG = "Rewind swipes on FastMatch.";
	public static final String SKIP_ADS_MSG = "Turn off ads.";
	public static final String SEE_WHO_QLICK_MSG = "See who Qlick'd (liked) you.";
	public static final String SEE_UNLIMITED_MUTUAL_QLICK_MSG = "See unlimited mutual Qlicks (likes). ";
	public static final String ACTIVE_GHOST_MODE_MSG = "View profiles anonymously in Ghost Mode!";
	public static final String TAILOR_SEARCH_MSG = "Unlock advanced search filters for more physical/personality attributes";
	public static final String SEEING_VIDEO = "Send Video messages to other users!";
	public static final String SEEING_MESSAGE_READ = "Know if they read your message!";
	public static final String SEARCH_MEMBERS_LAST_LOGIN_MSG = "See when they were last online.";
	public static final String PAYMENT_SWIPE_MESSAGE1 = "Go RAINBOW! \n Upgrade your membership to unlock \n many more features! Swipe to \n find out more details.";

	public static final String UPDATING_DETAILS = "Updating details...";

	public static final String TYPE_JSON = "application/json;charset=UTF-8";
	public static final String INST_REDIRECT_URI = "instagram://connect_qutie";
	public static final String INST_CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
	public static final String INST_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";


	public static final String APP_ID = "YOUR_APP_ID";
	public static final String PROFILE_PHOTOS = "ProfilePhotos";
	public static final String TOKEN_PREFIX = "Bearer ";
	public static final String EMAIL = "email";
	public static final String messages = "messages";
	public static final String blog = "blog";
	public static final String badges = "badges";
	public static final String visitors = "visitors";
	public static final String events = "events";
	public static final String qlicks = "qlicks";
	public static final String news = "news";
	public static final String friends = "friends";
	public static final String VERSION = "version";
	public static final String PLATFORM = "IAP";
	public static final String SUCCESS = "success";
	/**
	 * This is a regex for one or more whitespace characters, so "a  b".replaceAll(it, "") gives
	 * "ab".
	 */
	public static final String SPACE_REMOVER_STRING = "\\s+";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String FIND_OUT_MORE = "Find Out More";
	public static final String PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";
	public static String UNABLE_TO_SYNC_MESSAGE = "Unable to sync. Please try again later";
	public static String DOWNLOAD_APP_HERE = "Download the Qutie app here";
	public static String PLAY_STORE_URL ="https://play.google.com/store/apps/details?id=com.elladex.qutie";
	/**
	 * These start from the boxed FALSE above, unlike the primitive booleans a few lines down.
	 */
	public static Boolean HOME_SCREEN_FLAG = FALSE;
	public static Boolean CHAT_SCREEN_FLAG = FALSE;
	public static String IMAGE_PATH_CROP = "";
	public static String IMAGE_NO_CROP_FLAG = "false";
	public static String CROPPED_FLAG = "false";
	public static boolean isCameFromFrgtPwdScreen = false;
	public static boolean isHomeScreenAfterLogin = true;
	/**
	 * This flag uses "0" as its initial text instead of "false".
	 */
	public static String ISPLANSCREENOPEN ="0";
	public static String IMAGE_PAYMENT_POPUP_FLAG = "false";
	public static String APP_VERSION_NAME = "App Version- ";
	public static String Not_AVAILABLE ="Not Available";
	public static int INT_EIGHT = 8;
	public static String FB_INSTAGRAM_FLAG = "false";
	public static String FB_INSTAGRAM_IMAGE_URL = "";
	public static String FB_INSTAGRAM_RETURN_FLAG = "false";
	public static String FB_FLAG = "false";
	public static String MYPROFILE_RETURN_FLAG = "false";
	public static int SAMPLE_SIZE = 4;
	public static String GATEWAY ="gateway";
	public static String SCROLL_TAG  = "false";
	/**
	 * The value begins with a space before the line break, so appending it adds " \n".
	 */
	public static String SLASH_N = " \n";
	public static String ATTENDING = "ATTENDING";
	public static String ATTEND = "ATTEND";
	public static String UNLIKE = "UNLIKE";
	public static String LIKE = "LIKE";


	/**
	 * APPVERSION is the mutable value, and APP_VERSION is a key name; the two differ only by the
	 * underscore.
	 */
	public static String APPVERSION = "5.13";
	public static final String APP_VERSION = "AppVersion";
	public static final String LOGLEVEL = "LogLevel";

	/**
	 * The count starts at 0 and is mutable, beside the fixed limits below.
	 */
	public static int PROFILE_PICS_AVAILABLE_COUNT = 0;
	/**
	 * Null until assigned, and a static Bitmap keeps its pixels in memory for the whole process
	 * until the field is cleared.
	 */
	public static Bitmap BITMAP_IMAGE;
	public static final int PROFILE_PICS_COUNT = 8;
	public static final int PROFILE_PICS_MAX_LIMIT = 8;
	/**
	 * The gallery limit is 7, one below the general cap of 8.
	 */
	public static final int PROFILE_PICS_MAX_LIMIT_GALLERY_ACT = 7;


	//This build will preprodution or Production Reliese Build
	public static final boolean BUILD_PROD = true;


	public static String USE_PHOTO_FLAG = "false";
	public static String PROFILE_BACK_QLICK_FLAG = "false";
	/**
	 * TARGET_COUNT starts at the same 50 as FIFTY but, unlike it, can be reassigned.
	 */
	public static int TARGET_COUNT = 50;
}
