package com.privelix.entertainmentassistant.constant;

import android.os.Environment;

/**
 * App-wide settings. The URL fields are filled by initnetAdress from the server configuration
 * (SplashActivity, ListenNetStateService); until that reply arrives they point at SERVER. The
 * Where* fields are markers passed between screens and are read with equals, so they start as "".
 */
public class Constant {

	/** The machine the app talks to; the configuration request goes here before anything else. */
	public static String SERVER = System.getProperty("kuaishi.server", "http://127.0.0.1:8089");
	public static String URL_CONFIG = SERVER + "/config";

	public static String URL_USER;
	public static String URL_MAIN;
	public static String URL_MY;
	public static String URL_MESSAGE;
	public static String URL_CHATROOM;
	public static String URL_DISCOVERY;
	public static String URL_Activity;
	public static String URL_MyMall;
	public static String URL_LOGIN_REWRAD;
	public static String URL_SUBJECTVOTE;
	public static String URL_Recharge;
	public static String URL_DELETEPIC;
	public static String URL_ProgramComment;
	public static String URL_TV;
	public static String URL_Answer;
	public static String URL_Tool;
	public static String URL_Music;
	public static String URL_SHARE;
	public static String URL_REGISTER;
	public static String URL_ImageLoad;
	public static String URL_Comutity_ImagePath;
	public static String URL_UPDATE;
	public static String DISKURL;

	public static String versionCode = "";
	public static String inviteFriendWords = "";
	public static String occupation = "";
	public static String interest = "";
	public static String share_url = "";
	public static String share_weixin_activity = "";
	public static int APPRecommendSwitch = 0;
	/** menu_list of the configuration, as JSON text. */
	public static String Channeldata = "";

	// 本地存储目录，都以"/"结尾（ComutityPhoto 保存到 PATH_PIC 后提示 "SD卡/dance/pic"）
	private static String PATH_ROOT = Environment.getExternalStorageDirectory() + "/dance/";
	public static String PATH_PIC = PATH_ROOT + "pic/";
	public static String PATH_FILE = PATH_ROOT + "file/";
	public static String PATH_AUDIO = PATH_ROOT + "audio/";
	/** Uri prefix of PATH_PIC: Uri.parse(PIC_URI + name).getPath() is PATH_PIC + name. */
	public static String PIC_URI = "file://" + PATH_PIC;

	/** Names of the media types, indexed by media_type. */
	public static String[] MEDIA_TYPE = { "资讯", "视频", "攻略", "话题", "投票", "帖子", "活动",
			"投票节目", "聊天室", "明星聊天", "电视节目", "答题", "广告" };

	public static String MainActivityFinish = "";
	public static String WhereEnterLogin = "";
	public static String WhereCompaginLogin = "";
	public static String WhereCompaginVote = "";
	public static String WhereComutityLogin = "";
	public static String WhereDeleteSuccess = "";
	public static int WhereDeleteSuccessposition = 0;
	public static String WhereGuideDetailLikeorUnLikeSuccess = "";
	public static String WhereGuideLikeorUnLikeSuccess = "";
	public static String WhereImforKeep = "";
	public static String WhereKeepCancel = "";
	public static String WhereProgramKeep = "";
	public static String WhereRaiderKeep = "";
	public static String WhereReply = "";
	public static String WhereReplyinComutity = "";
	public static String WhereVideoKeep = "";
	public static String WhereVoteRank = "";

	static {
		initnetAdress(SERVER, SERVER + "/files", SERVER + "/files", SERVER,
				SERVER + "/account/api", SERVER + "/files/update.apk", "", "", "", "", "", "",
				"", "", "", "", 0);
	}

	/**
	 * Applies the server configuration. serverUrl2, splashScreen, androidUpdateDescription,
	 * share_weixin_video_content and share_weixin_news_content are not kept.
	 */
	public static void initnetAdress(String serverUrl, String pictrueUrl, String diskUrl,
			String serverUrl2, String accountUrl, String updateUrl, String splashScreen,
			String androidUpdateDescription, String versionCode, String inviteFriendWords,
			String occupation, String interest, String share_url,
			String share_weixin_video_content, String share_weixin_activity_content,
			String share_weixin_news_content, int appRecommendSwitch) {
		URL_USER = serverUrl + "/user";
		URL_MAIN = serverUrl + "/main";
		URL_MY = serverUrl + "/my";
		URL_MESSAGE = serverUrl + "/message";
		URL_CHATROOM = serverUrl + "/chatroom";
		URL_DISCOVERY = serverUrl + "/discovery";
		URL_Activity = serverUrl + "/activity";
		URL_MyMall = serverUrl + "/mymall";
		URL_LOGIN_REWRAD = serverUrl + "/loginreward";
		URL_SUBJECTVOTE = serverUrl + "/subjectvote";
		URL_Recharge = serverUrl + "/recharge";
		URL_DELETEPIC = serverUrl + "/deletepic";
		URL_ProgramComment = serverUrl + "/programcomment";
		URL_TV = serverUrl + "/tv";
		URL_Answer = serverUrl + "/answer";
		URL_Tool = serverUrl + "/tool";
		URL_Music = serverUrl + "/music";
		URL_SHARE = serverUrl + "/share?media_id=";
		URL_REGISTER = accountUrl;
		URL_ImageLoad = pictrueUrl;
		DISKURL = diskUrl;
		// NetAccess appends the upload parameters directly
		URL_Comutity_ImagePath = diskUrl + "/upload?";
		URL_UPDATE = updateUrl;
		Constant.versionCode = versionCode;
		Constant.inviteFriendWords = inviteFriendWords;
		Constant.occupation = occupation;
		Constant.interest = interest;
		Constant.share_url = share_url;
		share_weixin_activity = share_weixin_activity_content;
		APPRecommendSwitch = appRecommendSwitch;
	}
}
