/*
 * Static request builders: each method turns its arguments into one named-field request for a
 * server endpoint and hands it to NetAccess, returning nothing. Every method except ChangePassword
 * creates a NameValue from the given Context, puts a fixed or caller-supplied operate_type plus
 * the caller's values under the server's field names, and passes params.map, an endpoint constant
 * from Constant, the listener, a null argument and the caller's url/requestUrl string to
 * NetAccess.requestByPost. The class holds no state of its own. Four methods read the static flag
 * MainActivity.b at call time to choose between two field sets. The methods that post to
 * Constant.URL_USER name their action with the key "type" instead of "operate_type".
 */
package com.privelix.entertainmentassistant.RequestProtocol;

import android.content.Context;

import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.network.NetAccess;

import java.util.HashMap;
import java.util.Map;

public class Protocol {

    /**
     * Builds the "see more" paging request for a menu on Constant.URL_MAIN. The page argument is
     * sent as "index". Which of menu, sub_menu_id and menu_type reach the server depends on
     * MainActivity.b at the moment of the call.
     */
    public static void RequestSeeMore(Context mContext,
                                      NetAccess.NetAccessListener netAccessListener, String url, String menu,
                                      String sub_menu, int page, int sub_menu_id, String menu_type) {
        NameValue params = new NameValue(mContext);
        params.put("sub_menu", sub_menu);
        params.put("index", page);
        // With MainActivity.b true, the request carries operate_type "view_more_book", sub_menu_id
        // and menu_type, and menu is dropped. With it false, it carries "view_more" and menu, and
        // the other two are dropped. For example, sub_menu="hot", page=2, sub_menu_id=7 and
        // menu_type="m" with the flag true sends sub_menu, index=2, operate_type, sub_menu_id=7
        // and menu_type.
        if (MainActivity.b) {
            params.put("operate_type", "view_more_book");
            params.put("sub_menu_id", sub_menu_id);
            params.put("menu_type", menu_type);
        } else {
            params.put("operate_type", "view_more");
            params.put("menu", menu);
        }
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /**
     * Requests the detail view of one item on Constant.URL_MAIN. The category_id argument goes out
     * under the key "media_id", not "category_id", so callers must pass the item's media id here.
     * The media_type value is sent alongside it.
     */
    public static void RequestSeeSpecific(Context mContext,
                                          NetAccess.NetAccessListener netAccessListener, String url,
                                          int category_id, int user_id, int media_type) {
        NameValue params = new NameValue(mContext);
        params.put("media_id", category_id);
        params.put("operate_type", "view_detail");
        params.put("user_id", user_id);
        params.put("media_type", media_type);
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 获取系统消息
     */
    public static void getMessage(Context context,
                                  NetAccess.NetAccessListener listener, String operate_type,
                                  int info_type, int userid, int index, String requestUrl) {
        // Posts the caller's operate_type with info_type, user_id and index to
        // Constant.URL_MESSAGE. The caller picks the action, so the same builder can serve more
        // than one kind of message query.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("info_type", info_type);
        params.put("user_id", userid);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取群聊信息
     */
    public static void getMessage4Room(Context context,
                                       NetAccess.NetAccessListener listener, String operate_type,
                                       int media_type, int userid, int chatroom_id, int index,
                                       String requestUrl) {
        // Chat-room message query on Constant.URL_CHATROOM. The caller chooses the action and
        // passes chatroom_id, media_type and a paging index. This is the same endpoint JoinChat,
        // sendMessage4Room and toExitChatroom use.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        params.put("chatroom_id", chatroom_id);
        params.put("media_type", media_type);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取个人信息
     */
    public static void getInformation(Context context,
                                      NetAccess.NetAccessListener listener, String operate_type,
                                      int userid, int myid, String requestUrl) {
        // Sends two ids to Constant.URL_MY: userid goes out as "user_id", the profile being asked
        // about, and myid as "my_id", the viewer. Swapping them changes which profile is
        // requested.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        params.put("my_id", myid);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 获取朋友动态
     */
    public static void getNews(Context context,
                               NetAccess.NetAccessListener listener, String operate_type,
                               int userid, int index, String requestUrl) {
        // Friend-activity paging request on Constant.URL_DISCOVERY. The caller supplies the action
        // and the index, and the builder adds a fixed phone_type.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        params.put("index", index);
        // The string "android" is hard-coded here rather than taken from the caller, unlike
        // appRecommended, which takes phone_type as an argument.
        params.put("phone_type", "android");
        // requestUrl is dereferenced with equals, so a null requestUrl throws NullPointerException
        // before any request is sent.
        if (requestUrl.equals("Refresh_FriendsNews")
                || requestUrl.equals("LoadMore_FriendsNews")) {
            NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                    params.map, null, requestUrl);
        } else {
            NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                    params.map, null, requestUrl);
        }
    }

    /*
     * 首页发起请求
     */
    public static void RequestMainActivityData(Context mContext,
                                               NetAccess.NetAccessListener netAccessListener, int user_id,
                                               String url, int page, String menu, int sub_menu_id,
                                               String menu_type) {
        // Home-page menu content request on Constant.URL_MAIN. It differs from RequestMainData
        // only in also sending user_id.
        NameValue params = new NameValue(mContext);
        params.put("index", page);
        params.put("user_id", user_id);
        // When MainActivity.b is true, the request sends menu_type and sub_menu_id with
        // "get_menu_info_book". When it is false, it sends menu with "get_menu_info". The
        // arguments of the unused branch are ignored.
        if (MainActivity.b) {
            params.put("menu_type", menu_type);
            params.put("operate_type", "get_menu_info_book");
            params.put("sub_menu_id", sub_menu_id);
        } else {
            params.put("menu", menu);
            params.put("operate_type", "get_menu_info");
        }
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 活动页面发起请求
     */
    public static void RequestCompaignData(Context mContext,
                                           NetAccess.NetAccessListener netAccessListener, String url,
                                           int page, int user_id, String menu, int sub_menu_id,
                                           String menu_type) {
        // Builds exactly the same fields as RequestMainActivityData, taking the same
        // MainActivity.b branch, but takes url as its third argument instead of its fifth. Callers
        // moving between the two must reorder their arguments.
        NameValue params = new NameValue(mContext);
        params.put("index", page);
        params.put("user_id", user_id);
        if (MainActivity.b) {
            params.put("menu_type", menu_type);
            params.put("operate_type", "get_menu_info_book");
            params.put("sub_menu_id", sub_menu_id);
        } else {
            params.put("menu", menu);
            params.put("operate_type", "get_menu_info");
        }
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 参加活动的投票
     */

    public static void ParticipationVoteData(Context mContext,
                                             NetAccess.NetAccessListener netAccessListener, String url,
                                             int activity_id, String vote_index, int user_id) {
        // Vote request on Constant.URL_Activity, the only method here that posts to that endpoint.
        // activity_id travels as "media_id", and vote_index is sent as the caller's String without
        // parsing.
        NameValue params = new NameValue(mContext);
        params.put("media_id", activity_id);
        params.put("vote_index", vote_index);
        params.put("user_id", user_id);
        params.put("operate_type", "vote");
        NetAccess.requestByPost(mContext, Constant.URL_Activity,
                netAccessListener, params.map, null, url);

    }

    /*
     * 发布页面
     */
    public static void ReleaseEditData(Context mContext,
                                       NetAccess.NetAccessListener netAccessListener, String url,
                                       String hair_text, String url_pictures, int user_id) {
        // New-post request on Constant.URL_MAIN with operate_type "new_bbs". The post text goes
        // out as "content" and url_pictures as "pic_path", so several pictures must already be
        // packed into that one string by the caller.
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("content", hair_text);
        params.put("pic_path", url_pictures);
        params.put("operate_type", "new_bbs");
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 分享页面
     */
    public static void ShareToDynamic(Context mContext,
                                      NetAccess.NetAccessListener netAccessListener, String url,
                                      int user_id, int operate_id, int media_type, String share_text,
                                      String share_pic_path, String share_title) {
        // Share request on Constant.URL_MAIN with operate_type "share". It sends seven fields: the
        // caller's ids and media_type plus the share text, picture path and title, each under its
        // own key, with the text under "content".
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("operate_id", operate_id);
        params.put("media_type", media_type);
        params.put("operate_type", "share");
        params.put("content", share_text);
        params.put("pic_path", share_pic_path);
        params.put("share_title", share_title);
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /**
     * Sends only user_id and operate_type "lottery" to Constant.URL_MyMall.
     */
    public static void MyMallLuckdrawData(Context mContext,
                                          NetAccess.NetAccessListener netAccessListener, String url,
                                          int user_id) {
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("operate_type", "lottery");
        NetAccess.requestByPost(mContext, Constant.URL_MyMall,
                netAccessListener, params.map, null, url);
    }

    /**
     * Same shape as MyMallLuckdrawData on Constant.URL_MyMall, but with operate_type
     * "lotterydesc".
     */
    public static void MyMallIntroduction(Context mContext,
                                          NetAccess.NetAccessListener netAccessListener, String url,
                                          int user_id) {
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("operate_type", "lotterydesc");
        NetAccess.requestByPost(mContext, Constant.URL_MyMall,
                netAccessListener, params.map, null, url);
    }

    /*
     * 领奖提交请求
     */
    public static void MyMallSubmitData(Context mContext,
                                        NetAccess.NetAccessListener netAccessListener, String url,
                                        int user_id, int item_id, String name, String phone, String addr) {
        // Prize-claim request on Constant.URL_MyMall with operate_type "entity". The addr argument
        // is sent under "address", and name and phone keep their own names.
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("item_id", item_id);
        params.put("name", name);
        params.put("address", addr);
        params.put("phone", phone);
        params.put("operate_type", "entity");
        NetAccess.requestByPost(mContext, Constant.URL_MyMall,
                netAccessListener, params.map, null, url);
    }

    /*
     * 写评论
     */

    public static void RequestWriteCommentData(Context mContext,
                                               NetAccess.NetAccessListener netAccessListener, int user_id,
                                               int comment_id, String text_comment, int media_type, String url) {
        // Comment request on Constant.URL_MAIN with operate_type "comment". The comment text is
        // sent as "content" together with comment_id and media_type.
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("comment_id", comment_id);
        params.put("media_type", media_type);
        params.put("content", text_comment);
        params.put("operate_type", "comment");
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);

    }

    /*
     * 更新位置
     */
    public static void updateLocation(Context context,
                                      NetAccess.NetAccessListener listener, String operate_type,
                                      int userid, Double longitude, Double latitude, String requestUrl) {
        // Posts a position update to Constant.URL_DISCOVERY. longitude and latitude are boxed
        // Double here, unlike editPersonInfo's primitives, so a caller can pass null, and that
        // null is handed to params.put unchanged.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取朋友动态详情
     */
    public static void getDynamicDetail(Context context,
                                        NetAccess.NetAccessListener listener, String operate_type,
                                        int dynamic_id, int index, String requestUrl) {
        // Dynamic-detail paging request sent to Constant.URL_MY, not URL_DISCOVERY where getNews
        // goes. Because requestUrl.equals is called below, requestUrl must be non-null.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("dynamic_id", dynamic_id);
        params.put("index", index);
        if (requestUrl.equals("Refresh_FriendsNews")
                || requestUrl.equals("LoadMore_FriendsNews")) {
            NetAccess.requestByPost(context, Constant.URL_MY, listener,
                    params.map, null, requestUrl);
        } else {
            NetAccess.requestByPost(context, Constant.URL_MY, listener,
                    params.map, null, requestUrl);
        }
    }

    /*
     * 节目页面
     */
    public static void RequestProgramAppointment(Context mContext,
                                                 NetAccess.NetAccessListener netAccessListener, String url,
                                                 int user_id, int book_status, int program_id) {
        // Program booking request on Constant.URL_MAIN with operate_type "program_schedule".
        // book_status is sent under "status" next to program_id.
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("status", book_status);
        params.put("program_id", program_id);
        params.put("operate_type", "program_schedule");
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 查看评论（评论列表）
     */
    public static void RequestSeeReview(Context context,
                                        NetAccess.NetAccessListener netAccessListener, String url,
                                        int index, int media_id, int media_type, int user_id) {
        // Reply-list paging request on Constant.URL_MAIN. media_id is sent under "operate_id", not
        // "media_id", with operate_type "view_reply".
        NameValue params = new NameValue(context);
        params.put("operate_id", media_id);
        params.put("operate_type", "view_reply");
        params.put("index", index);
        params.put("media_type", media_type);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MAIN, netAccessListener,
                params.map, null, url);
    }

    /*
     * 写动态回复
     */
    public static void writeDynamicReply(Context context,
                                         NetAccess.NetAccessListener listener, String operate_type,
                                         int userid, int dynamic_id, String content, String requestUrl) {
        // Reply to a dynamic, posted to Constant.URL_MY with a caller-chosen action. The reply
        // text goes out as "content" together with dynamic_id and user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("dynamic_id", dynamic_id);
        params.put("content", content);
        params.put("user_id", userid);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 加载我的关注
     */
    public static void loadMyAttention(Context context,
                                       NetAccess.NetAccessListener listener, String operate_type,
                                       int my_id, int query_id, String requestUrl) {
        // Sends my_id and query_id with the caller's action to Constant.URL_MY. loadMyFans builds
        // an identical request, so only operate_type tells the two apart.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("query_id", query_id);
        params.put("my_id", my_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 邀请朋友玩游戏
     */
    public static void inviteFriendToGame(Context context,
                                          NetAccess.NetAccessListener listener, String operate_type,
                                          int user_id, String friend_id, String content, String requestUrl) {
        // Game invitation on Constant.URL_DISCOVERY. friend_id is a String here while user_id is
        // an int, so several friend ids can be carried in one string.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("friend_id", friend_id);
        params.put("content", content);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 赞
     */
    public static void toPraise(Context context,
                                NetAccess.NetAccessListener listener, String operate_type,
                                int user_id, int praise_id, int praise_type, String requestUrl) {
        // Like request on Constant.URL_MAIN. praise_type comes from the caller, unlike
        // TVPraiseOrBlame and praiseTV, which fix it at 4.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("praise_id", praise_id);
        params.put("praise_type", praise_type);
        NetAccess.requestByPost(context, Constant.URL_MAIN, listener,
                params.map, null, requestUrl);
    }

    /*
     * 我的粉丝
     */
    public static void loadMyFans(Context context,
                                  NetAccess.NetAccessListener listener, String operate_type,
                                  int my_id, int query_id, String requestUrl) {
        // Same fields and endpoint as loadMyAttention: my_id, query_id and the caller's
        // operate_type on Constant.URL_MY.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("query_id", query_id);
        params.put("my_id", my_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 首页菜单栏
     */
    public static void RequestMenuData(Context mContext,
                                       NetAccess.NetAccessListener netAccessListener, String url,
                                       int user_id) {
        // Menu bar request on Constant.URL_MAIN with operate_type "getMenu" and only user_id.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "getMenu");
        params.put("user_id", user_id);
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    /*
     * 关注 取消关注
     */
    public static void toAttention(Context context,
                                   NetAccess.NetAccessListener listener, String operate_type,
                                   int care_id, int cared_id, int attention_type, String requestUrl) {
        // Follow or unfollow on Constant.URL_MY. care_id is the follower and cared_id the followed
        // user, and attention_type is passed through as an int.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("care_id", care_id);
        params.put("cared_id", cared_id);
        params.put("attention_type", attention_type);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 搜索人
     */
    public static void searchPerson(Context context,
                                    NetAccess.NetAccessListener listener, String operate_type,
                                    int app_id, int my_id, String search_patten, String requestUrl) {
        // Person search on Constant.URL_MESSAGE. The pattern is sent under the key spelled
        // "search_patten", and the server field must match that spelling.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("my_id", my_id);
        params.put("search_patten", search_patten);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 拉黑和取消拉黑
     */
    public static void addBlacklist(Context context,
                                    NetAccess.NetAccessListener listener, String operate_type,
                                    int my_id, int black_id, int blacktype, String requestUrl) {
        // Block or unblock on Constant.URL_MY. The blacktype int travels next to black_id and
        // my_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("black_id", black_id);
        params.put("my_id", my_id);
        params.put("blacktype", blacktype);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 编辑个人信息
     */
    public static void editPersonInfo(Context context,
                                      NetAccess.NetAccessListener listener, String operate_type,
                                      int userid, String name, String icon, int sex, String signature,
                                      String phone, String email, String birthday, String profession,
                                      String interests, String constellation, double longitude,
                                      double latitude, String requestUrl) {
        // Profile update on Constant.URL_MY. It sends fourteen fields in one request, so each
        // field is written from the arguments on every call.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        // Several arguments are renamed on the wire: name becomes "nickname", birthday
        // "birthdate", profession "occupation" and interests "interest".
        params.put("nickname", name);
        params.put("icon", icon);
        params.put("sex", sex);
        params.put("signature", signature);
        params.put("phone", phone);
        params.put("email", email);
        params.put("birthdate", birthday);
        params.put("occupation", profession);
        params.put("interest", interests);
        params.put("constellation", constellation);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 意见反馈
     */
    public static void toFeedback(Context context,
                                  NetAccess.NetAccessListener listener, String operate_type,
                                  int user_id, String content, String requestUrl) {
        // Feedback on Constant.URL_MY. The text is sent as "content" next to user_id and the
        // caller's action.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("content", content);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 获取帮助
     */
    public static void toGetHelp(Context context,
                                 NetAccess.NetAccessListener listener, String operate_type,
                                 int app_id, String requestUrl) {
        // Only operate_type is put into the request before it is posted to Constant.URL_MY.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 获取版本
     */
    public static void toGetVersion(Context context,
                                    NetAccess.NetAccessListener listener, String operate_type,
                                    int app_id, String requestUrl) {
        // Same single-field request as toGetHelp, posted to Constant.URL_MY.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 获取关于
     */
    public static void toGetAbout(Context context,
                                  NetAccess.NetAccessListener listener, String operate_type,
                                  int app_id, String requestUrl) {
        // Same single-field request as toGetHelp and toGetVersion, also posted to Constant.URL_MY.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 获取设置
     */
    public static void toGetSetting(Context context,
                                    NetAccess.NetAccessListener listener, String operate_type,
                                    int user_id, int is_notify, String requestUrl) {
        // Settings request on Constant.URL_MY. is_notify is sent as the caller's int.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("is_notify", is_notify);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 绑定帐号
     */
    public static void toBingindAccount(Context context,
                                        NetAccess.NetAccessListener listener, String operate_type,
                                        int user_id, String account, String requestUrl) {
        // Account binding on Constant.URL_MY, carrying user_id and the account string.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("account", account);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 注销
     */
    public static void toLogout(Context context,
                                NetAccess.NetAccessListener listener, String operate_type,
                                int user_id, String requestUrl) {
        // Logout goes to Constant.URL_USER, where the action is named "type". The caller's
        // operate_type value is therefore written under "type", matching getRole and Login.
        NameValue params = new NameValue(context);
        params.put("type", operate_type);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_USER, listener,
                params.map, null, requestUrl);
    }

    /*
     * 给个人发送消息
     */
    public static void sendMessage4Person(Context context,
                                          NetAccess.NetAccessListener listener, String operate_type,
                                          int send_id, int received_id, String content, String pic_path,
                                          String voice_path, String requestUrl, int voice_seconds) {
        // Private message on Constant.URL_MESSAGE. The sender is send_id and the recipient
        // received_id, and optional parts are added only when present.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("send_id", send_id);
        params.put("received_id", received_id);
        // pic_path is added only when it is non-null and non-empty, so an empty string leaves the
        // key out entirely.
        if (pic_path != null && !pic_path.equals("")) {
            params.put("pic_path", pic_path);
        }
        // The text is written under the key "context", and only a null check guards it. An empty
        // string is still sent, while null omits the key.
        if (content != null) {
            params.put("context", content);
        }
        // voice_seconds is sent only together with a non-empty voice_path. For example, voice_path
        // "a" with 5 sends both fields, but voice_path "" drops both even if voice_seconds is 5.
        if (voice_path != null && !voice_path.equals("")) {
            params.put("voice_path", voice_path);
            params.put("voice_seconds", voice_seconds);
        }
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 消息已读
     */
    public static void alreadyRead(Context context,
                                   NetAccess.NetAccessListener listener, String operate_type,
                                   String messageID, String requestUrl) {
        // Marks messages read on Constant.URL_MESSAGE. messageID is a single String sent as
        // "messageIds", so several ids must already be joined by the caller.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("messageIds", messageID);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 好友推荐
     */
    public static void recommendFriends(Context context,
                                        NetAccess.NetAccessListener listener, String operate_type,
                                        int user_id, String requestUrl) {
        // Sends only user_id and the caller's action to Constant.URL_DISCOVERY.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 写自己动态
     */
    public static void WritingDynamic(Context mContext,
                                      NetAccess.NetAccessListener netAccessListener, int user_id,
                                      int dynamic_type, String pic_src, String content, String url) {
        // New own-dynamic request on Constant.URL_MY with operate_type "newMyDynamic". pic_src and
        // content are put as given, with no empty check, unlike the message builders.
        NameValue params = new NameValue(mContext);
        params.put("user_id", user_id);
        params.put("operate_type", "newMyDynamic");
        params.put("dynamic_type", dynamic_type);
        params.put("pic_src", pic_src);
        params.put("content", content);
        NetAccess.requestByPost(mContext, Constant.URL_MY, netAccessListener,
                params.map, null, url);
    }

    /*
     * 应用推荐
     */
    public static void appRecommended(Context context,
                                      NetAccess.NetAccessListener listener, String operate_type,
                                      int app_id, int index, String phone_type, String requestUrl) {
        // App recommendation paging on Constant.URL_DISCOVERY. phone_type is taken from the caller
        // rather than fixed, as it is in getNews.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("index", index);
        params.put("phone_type", phone_type);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取消息数量
     */
    public static void toGetNewMessageNum(Context context,
                                          NetAccess.NetAccessListener listener, String operate_type,
                                          int user_id, String requestUrl) {
        // Unread-count request on Constant.URL_MESSAGE, carrying user_id and the caller's action.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 用户配置
     */
    public static void Configuration(Context mContext,
                                     NetAccess.NetAccessListener netAccessListener, String url) {
        // Configuration fetch on Constant.URL_CONFIG, the only use of that endpoint here. It
        // carries operate_type "get_config" and nothing else.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "get_config");
        NetAccess.requestByPost(mContext, Constant.URL_CONFIG,
                netAccessListener, params.map, null, url);
    }

    /**
     * Posts username with type "Role" to Constant.URL_USER, using the same key scheme as Login and
     * toLogout.
     */
    public static void getRole(Context mContext,
                               NetAccess.NetAccessListener netAccessListener, String url,
                               String username) {
        NameValue params = new NameValue(mContext);
        params.put("username", username);
        params.put("type", "Role");
        NetAccess.requestByPost(mContext, Constant.URL_USER, netAccessListener,
                params.map, null, url);
    }

    /*
     * 登录接口
     */
    public static void Login(Context mContext,
                             NetAccess.NetAccessListener netAccessListener, String url,
                             String username, String password) {
        // Login on Constant.URL_USER with type "login". username and password are put into the
        // request exactly as received.
        NameValue params = new NameValue(mContext);
        params.put("username", username);
        params.put("type", "login");
        params.put("password", password);
        NetAccess.requestByPost(mContext, Constant.URL_USER, netAccessListener,
                params.map, null, url);
    }

    /*
     * 获取消息内容
     */
    public static void getNewMessageInfo(Context context,
                                         NetAccess.NetAccessListener listener, int user_id,
                                         int dialog_id, String requestUrl) {
        // New-message detail request on Constant.URL_MESSAGE for one dialog_id, with a fixed
        // operate_type "getNewMessageInfo".
        NameValue params = new NameValue(context);
        params.put("operate_type", "getNewMessageInfo");
        params.put("user_id", user_id);
        params.put("dialog_id", dialog_id);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /*
     * 好友推荐 or 应用分享
     */
    public static void toClickRecommend(Context context,
                                        NetAccess.NetAccessListener listener, int r_id, String requestUrl) {
        // Click request on Constant.URL_DISCOVERY carrying only r_id and operate_type
        // "clickRecommend".
        NameValue params = new NameValue(context);
        params.put("operate_type", "clickRecommend");
        params.put("r_id", r_id);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 登陆奖励
     */
    public static void LoginReward(Context mContext,
                                   NetAccess.NetAccessListener netAccessListener, int user_id,
                                   String url) {
        // Posts operate_type "login" with user_id to Constant.URL_LOGIN_REWRAD. This differs from
        // Login, which uses the key "type" on URL_USER.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "login");
        params.put("user_id", user_id);
        NetAccess.requestByPost(mContext, Constant.URL_LOGIN_REWRAD,
                netAccessListener, params.map, null, url);
    }

    /*
     * 获取主题数据
     */
    public static void toGetSubjectVote(Context mContext,
                                        NetAccess.NetAccessListener netAccessListener, int myUserId,
                                        int subjectVoteId, int rankingBy, String url) {
        // Subject-vote main request on Constant.URL_SUBJECTVOTE. It uses camelCase keys
        // subjectVoteId, myUserId and rankingBy, unlike the snake_case keys used elsewhere.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "subject_vote_main");
        params.put("subjectVoteId", subjectVoteId);
        params.put("myUserId", myUserId);
        params.put("rankingBy", rankingBy);
        NetAccess.requestByPost(mContext, Constant.URL_SUBJECTVOTE,
                netAccessListener, params.map, null, url);
    }

    /*
     * 排行榜
     */
    public static void toGetSubjectVotePaiHanglist(Context mContext,
                                                   NetAccess.NetAccessListener netAccessListener,
                                                   int subjectVoteId, int index, String url) {
        // Ranking paging on Constant.URL_SUBJECTVOTE with operate_type "view_ranking". It carries
        // subjectVoteId and index but no user id.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "view_ranking");
        params.put("subjectVoteId", subjectVoteId);
        params.put("index", index);
        NetAccess.requestByPost(mContext, Constant.URL_SUBJECTVOTE,
                netAccessListener, params.map, null, url);
    }

    /*
     * 去投票
     */

    public static void toSubjectVote(Context mContext,
                                     NetAccess.NetAccessListener netAccessListener, int myUserId,
                                     int subjectVoteId, int competitorId, String url) {
        // Vote for one competitor on Constant.URL_SUBJECTVOTE. getCcompetitorInfo sends the same
        // three ids and differs only in operate_type.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "subject_vote_competitor");
        params.put("subjectVoteId", subjectVoteId);
        params.put("myUserId", myUserId);
        params.put("competitorId", competitorId);
        NetAccess.requestByPost(mContext, Constant.URL_SUBJECTVOTE,
                netAccessListener, params.map, null, url);
    }

    /*
     * 选手作品
     */

    public static void getCcompetitorInfo(Context mContext,
                                          NetAccess.NetAccessListener netAccessListener, int myUserId,
                                          int subjectVoteId, int competitorId, String url) {
        // Same ids as toSubjectVote on Constant.URL_SUBJECTVOTE, with operate_type
        // "view_competitor".
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "view_competitor");
        params.put("subjectVoteId", subjectVoteId);
        params.put("myUserId", myUserId);
        params.put("competitorId", competitorId);
        NetAccess.requestByPost(mContext, Constant.URL_SUBJECTVOTE,
                netAccessListener, params.map, null, url);
    }

    /*
     * 获取钻石兑换金额
     */
    public static void getGoodList(Context mContext,
                                   NetAccess.NetAccessListener netAccessListener, int myUserId, String url) {
        // Goods list request on Constant.URL_Recharge, with myUserId in camelCase and operate_type
        // "good_list".
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "good_list");
        params.put("myUserId", myUserId);
        NetAccess.requestByPost(mContext, Constant.URL_Recharge,
                netAccessListener, params.map, null, url);
    }



    /*
     * 删除动态
     */
    public static void toDelete(Context context,
                                NetAccess.NetAccessListener listener, int dynamic_id, int user_id,
                                String requestUrl) {
        // Delete-dynamic request on Constant.URL_DISCOVERY. Unlike toDeleteBBS, it sends no
        // phone_type.
        NameValue params = new NameValue(context);
        params.put("operate_type", "delete_dynamic");
        params.put("dynamic_id", dynamic_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    /*
     * 删除帖子
     */
    public static void toDeleteBBS(Context context,
                                   NetAccess.NetAccessListener listener, int user_id, int bbs_id,
                                   String requestUrl) {
        // Post deletion on Constant.URL_MY. It sends bbs_id and user_id and hard-codes phone_type
        // "android".
        NameValue params = new NameValue(context);
        params.put("operate_type", "delete_bbs");
        params.put("bbs_id", bbs_id);
        params.put("user_id", user_id);
        params.put("phone_type", "android");
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 编辑选手信息
     */
    public static void toEditCompetitorInfo(Context mContext,
                                            NetAccess.NetAccessListener netAccessListener,
                                            int competitorId, String competitorPic, String inFo, String url) {
        // Competitor edit on Constant.URL_SUBJECTVOTE. The inFo argument goes out under the
        // lower-case key "info".
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "edit_competitor");
        params.put("competitorId", competitorId);
        params.put("competitorPic", competitorPic);
        params.put("info", inFo);
        NetAccess.requestByPost(mContext, Constant.URL_SUBJECTVOTE,
                netAccessListener, params.map, null, url);
    }

    /*
     * 我的发帖
     */
    public static void MyReleasePosts(Context context,
                                      NetAccess.NetAccessListener listener, int user_id, int index,
                                      String requestUrl, String operate_type) {
        // Own-posts paging on Constant.URL_MY. Here operate_type is the last parameter, after
        // requestUrl, unlike most builders.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 收藏帖子，取消收藏帖子
     */
    public static void getShouCang(Context context,
                                   NetAccess.NetAccessListener listener, int user_id, int bbs_id,
                                   String requestUrl) {
        // Favorite toggle for a post on Constant.URL_MY, with fixed operate_type "favorite_bbs".
        // The same request serves both adding and removing.
        NameValue params = new NameValue(context);
        params.put("operate_type", "favorite_bbs");
        params.put("bbs_id", bbs_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 找回密码
     */
    public static void ChangePassword(Context mContext,
                                      NetAccess.NetAccessListener netAccessListener, String name,
                                      String data, String url) {
        // Unlike every other method, this one fills a plain HashMap directly instead of a
        // NameValue, so the map sent holds exactly the three entries put below.
        Map<String, Object> map = new HashMap<String, Object>();
        // appId is fixed to "dance" regardless of the caller, and data is forwarded as the
        // caller's opaque string.
        map.put("appId", "dance");
        map.put("username", name);
        map.put("data", data);
        // This is the only request in the class sent with requestByGet, and its target is
        // Constant.URL_REGISTER.
        NetAccess.requestByGet(mContext, Constant.URL_REGISTER,
                netAccessListener, map, null, url);
    }

    /**
     * Same branching on MainActivity.b as RequestMainActivityData, but without user_id. Only index
     * and the chosen branch's fields are sent to Constant.URL_MAIN.
     */
    public static void RequestMainData(Context mContext,
                                       NetAccess.NetAccessListener netAccessListener, String url,
                                       int page, String menu, int sub_menu_id, String menu_type) {
        NameValue params = new NameValue(mContext);
        params.put("index", page);
        if (MainActivity.b) {
            params.put("menu_type", menu_type);
            params.put("operate_type", "get_menu_info_book");
            params.put("sub_menu_id", sub_menu_id);
        } else {
            params.put("menu", menu);
            params.put("operate_type", "get_menu_info");
        }
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);

    }

    /**
     * Always builds the "get_menu_info_book" field set, with menu_type and sub_menu_id, whatever
     * the value of MainActivity.b. The menu argument does not exist here.
     */
    public static void RequestMainDataadd(Context mContext,
                                          NetAccess.NetAccessListener netAccessListener, String url,
                                          int page, String menu_type, int sub_menu_id) {
        NameValue params = new NameValue(mContext);
        params.put("index", page);
        params.put("menu_type", menu_type);
        params.put("operate_type", "get_menu_info_book");
        params.put("sub_menu_id", sub_menu_id);
        NetAccess.requestByPost(mContext, Constant.URL_MAIN,
                netAccessListener, params.map, null, url);
    }

    // 加入群聊
    public static void JoinChat(Context context,
                                NetAccess.NetAccessListener netAccessListener, String requestUrl,
                                int objectId, int user_id, int type) {
        // Join request on Constant.URL_CHATROOM. objectId is sent as "chatroom_id" and type as
        // "media_type".
        NameValue params = new NameValue(context);
        params.put("operate_type", "enter_chatroom");
        params.put("chatroom_id", objectId);
        params.put("user_id", user_id);
        params.put("media_type", type);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM,
                netAccessListener, params.map, null, requestUrl);
    }

    // 查看群聊成员
    public static void SeeChatMember(Context context,
                                     NetAccess.NetAccessListener netAccessListener, String requestUrl,
                                     int chatroom_id, int media_type, int user_id) {
        // Member list request on Constant.URL_CHATROOM with operate_type "view_chatroom_member".
        // It carries the same three ids as JoinChat.
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_chatroom_member");
        params.put("chatroom_id", chatroom_id);
        params.put("media_type", media_type);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM,
                netAccessListener, params.map, null, requestUrl);
    }

    /*
     * 给群聊发送消息
     */
    public static void sendMessage4Room(Context context,
                                        NetAccess.NetAccessListener listener, String operate_type,
                                        int media_type, int user_id, int chatroom_id, String content,
                                        String pic_path, String voice_path, String requestUrl,
                                        int voice_seconds) {
        // Chat-room counterpart of sendMessage4Person on Constant.URL_CHATROOM. It uses the same
        // optional-field rules: empty pic_path or voice_path is skipped, text goes under "context"
        // unless null, and voice_seconds is sent only with a voice path.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", user_id);
        params.put("chatroom_id", chatroom_id);
        params.put("media_type", media_type);
        if (pic_path != null && !pic_path.equals("")) {
            params.put("pic_path", pic_path);
        }
        if (content != null) {
            params.put("context", content);
        }
        if (voice_path != null && !voice_path.equals("")) {
            params.put("voice_path", voice_path);
            params.put("voice_seconds", voice_seconds);
        }
        NetAccess.requestByPost(context, Constant.URL_CHATROOM, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取私聊信息
     */
    public static void getMessage4Person(Context context,
                                         NetAccess.NetAccessListener listener, String operate_type,
                                         int info_type, int userid, int send_id, int index,
                                         String requestUrl) {
        // Private-chat paging on Constant.URL_MESSAGE. send_id here names the conversation
        // partner, and info_type selects the message kind.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("user_id", userid);
        params.put("info_type", info_type);
        params.put("send_id", send_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_MESSAGE, listener,
                params.map, null, requestUrl);
    }

    /**
     * 删除图片
     */
    public static void toDeletePic(Context context,
                                   NetAccess.NetAccessListener netAccessListener, String imagePath,
                                   String url) {
        // Image removal on Constant.URL_DELETEPIC, the only use of that endpoint. It carries
        // imagePath and operate_type "deleteImage".
        NameValue params = new NameValue(context);
        params.put("operate_type", "deleteImage");
        params.put("imagePath", imagePath);
        NetAccess.requestByPost(context, Constant.URL_DELETEPIC,
                netAccessListener, params.map, null, url);
    }

    /*
     * 标记聊天室消息已读
     */
    public static void toSignAlready(Context context,
                                     NetAccess.NetAccessListener listener, String operate_type,
                                     int media_type, int chatroom_id, int user_id, int max_read_id,
                                     String requestUrl) {
        // Read-marker update on Constant.URL_CHATROOM. max_read_id carries the highest message id
        // the caller has read in that room.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("chatroom_id", chatroom_id);
        params.put("user_id", user_id);
        params.put("media_type", media_type);
        params.put("max_read_id", max_read_id);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM, listener,
                params.map, null, requestUrl);
    }

    /*
     * 获取聊天室最新信息
     */
    public static void toGetNewMessage4Room(Context context,
                                            NetAccess.NetAccessListener listener, String operate_type,
                                            int media_type, int chatroom_id, int user_id, String requestUrl) {
        // Latest-message poll on Constant.URL_CHATROOM, carrying the room, user and media_type ids
        // with no index.
        NameValue params = new NameValue(context);
        params.put("operate_type", operate_type);
        params.put("chatroom_id", chatroom_id);
        params.put("user_id", user_id);
        params.put("media_type", media_type);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM, listener,
                params.map, null, requestUrl);
    }

    /*
     * 退出聊天室
     */
    public static void toExitChatroom(Context context,
                                      NetAccess.NetAccessListener listener, int media_type,
                                      int chatroom_id, int user_id, String requestUrl) {
        // Leave request on Constant.URL_CHATROOM with fixed operate_type "exit_chatroom",
        // mirroring JoinChat's ids.
        NameValue params = new NameValue(context);
        params.put("operate_type", "exit_chatroom");
        params.put("chatroom_id", chatroom_id);
        params.put("user_id", user_id);
        params.put("media_type", media_type);
        NetAccess.requestByPost(context, Constant.URL_CHATROOM, listener,
                params.map, null, requestUrl);
    }

    /*
     * 预约节目
     */
    public static void ChannelComplete(Context mContext,
                                       NetAccess.NetAccessListener netAccessListener,
                                       String program_id, int user_id) {
        // Program booking on Constant.URL_MAIN. program_id is a String here and is sent under the
        // key "book_program", the same word as the operate_type.
        NameValue params = new NameValue(mContext);
        params.put("operate_type", "book_program");
        params.put("book_program", program_id);
        params.put("user_id", user_id);
        // The final argument is the literal empty string, because this method takes no url
        // parameter from its caller.
        NetAccess.requestByPost(mContext, Constant.URL_MAIN, netAccessListener,
                params.map, null, "");
    }

    /**
     * Sends only operate_type "remark" to Constant.URL_ProgramComment.
     */
    public static void ProgramComment(Context context,
                                      NetAccess.NetAccessListener netAccessListener, String requestUrl) {
        NameValue params = new NameValue(context);
        params.put("operate_type", "remark");
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                netAccessListener, params.map, null, requestUrl);
    }

    /*
     * 获取电视节目单信息
     */
    public static void getTVlist(Context context,
                                 NetAccess.NetAccessListener listener, String time, int userid,
                                 int index, String requestUrl) {
        // Schedule list paging on Constant.URL_TV. time is passed as the caller's string without
        // formatting.
        NameValue params = new NameValue(context);
        params.put("operate_type", "tv_list");
        params.put("time", time);
        params.put("index", index);
        params.put("user_id", userid);
        NetAccess.requestByPost(context, Constant.URL_TV, listener, params.map,
                null, requestUrl);
    }

    /*
     * 电视节目单详情
     */
    public static void getTVProgramDetail(Context context,
                                          NetAccess.NetAccessListener listener, int program_id,
                                          int index, int user_id, String requestUrl) {
        // Program detail paging on Constant.URL_TV, carrying program_id, index and user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "detail");
        params.put("program_id", program_id);
        params.put("index", index);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_TV, listener, params.map,
                null, requestUrl);
    }

    /*
     * 单个电视台电视节目单
     */
    public static void getSingleTVlist(Context context,
                                       NetAccess.NetAccessListener listener, String tv_code,
                                       String time, int user_id, int index, String requestUrl) {
        // Per-station schedule on Constant.URL_TV, keyed by tv_code with the caller's time string
        // and paging index.
        NameValue params = new NameValue(context);
        params.put("operate_type", "single_list");
        params.put("tv_code", tv_code);
        params.put("time", time);
        params.put("user_id", user_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_TV, listener, params.map,
                null, requestUrl);
    }

    /*
     * 电视节目单赞和踩
     */
    public static void TVPraiseOrBlame(Context context,
                                       NetAccess.NetAccessListener listener, int program_id,
                                       int attitude, int user_id, String requestUrl) {
        // Like/dislike on Constant.URL_TV. praiseTV builds identical fields but posts them to
        // Constant.URL_ProgramComment instead.
        NameValue params = new NameValue(context);
        params.put("operate_type", "praise_tv");
        params.put("program_id", program_id);
        params.put("attitude", attitude);
        params.put("user_id", user_id);
        // praise_type is fixed at 4 for program attitudes, while praiseTVProgramComment fixes it
        // at 5.
        params.put("praise_type", 4);
        NetAccess.requestByPost(context, Constant.URL_TV, listener, params.map,
                null, requestUrl);
    }

    // 搜索
    public static void search(Context context,
                              NetAccess.NetAccessListener netAccessListener, String requestUrl,
                              String search_text) {
        // Keyword search on Constant.URL_ProgramComment. The text goes out as "search_keyword",
        // the same key getSerchSingerMusic uses on URL_Music.
        NameValue params = new NameValue(context);
        params.put("operate_type", "search");
        params.put("search_keyword", search_text);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                netAccessListener, params.map, null, requestUrl);
    }

    /*
     * 评论类别列表
     */
    public static void programCommentSeeMore(Context context,
                                             NetAccess.NetAccessListener listener, String requestUrl,
                                             String type) {
        // Category list on Constant.URL_ProgramComment. The type string is sent under "type"
        // beside operate_type.
        NameValue params = new NameValue(context);
        params.put("operate_type", "classify_list");
        params.put("type", type);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment, listener,
                params.map, null, requestUrl);
    }

    /*
     * 赞美节目点赞,取消点赞
     */
    public static void praiseTV(Context context,
                                NetAccess.NetAccessListener listener, int program_id,
                                int attitude, int user_id, String requestUrl) {
        // Same five fields as TVPraiseOrBlame, including praise_type 4, sent to
        // Constant.URL_ProgramComment.
        NameValue params = new NameValue(context);
        params.put("operate_type", "praise_tv");
        params.put("program_id", program_id);
        params.put("attitude", attitude);
        params.put("user_id", user_id);
        params.put("praise_type", 4);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 评论节目
     */
    public static void commentTVProgram(Context context,
                                        NetAccess.NetAccessListener listener, int program_id,
                                        String content, float rating, int user_id, String requestUrl) {
        // Program comment on Constant.URL_ProgramComment. The float rating is sent as "score", so
        // a value like 3.5f goes out as it is.
        NameValue params = new NameValue(context);
        params.put("operate_type", "comment");
        params.put("program_id", program_id);
        params.put("content", content);
        params.put("user_id", user_id);
        params.put("score", rating);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 评论节目评论点赞
     */
    public static void praiseTVProgramComment(Context context,
                                              NetAccess.NetAccessListener listener, int comment_id,
                                              int user_id, String requestUrl) {
        // Comment like on Constant.URL_ProgramComment with a fixed praise_type of 5.
        // seeReviewOfResponses shares the operate_type "praise_comment" but sends index instead.
        NameValue params = new NameValue(context);
        params.put("operate_type", "praise_comment");
        params.put("comment_id", comment_id);
        params.put("user_id", user_id);
        params.put("praise_type", 5);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 编辑我在节目单中的评论
     */
    public static void editMyCommentInTVProgram(Context context,
                                                NetAccess.NetAccessListener listener, int comment_id,
                                                String content, float score, String requestUrl) {
        // Comment edit on Constant.URL_ProgramComment. It sends content and score for an existing
        // comment_id, but no user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "edit_comment");
        params.put("content", content);
        params.put("score", score);
        params.put("comment_id", comment_id);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 是否关注电视节目单
     */
    public static void attentionTVProgram(Context context,
                                          NetAccess.NetAccessListener listener, int program_id,
                                          int user_id, String requestUrl) {
        // Follow toggle for a program on Constant.URL_ProgramComment, carrying program_id and
        // user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "attention");
        params.put("program_id", program_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);

    }

    /*
     * 查看评论点赞人列表
     */
    public static void seeReviewOfResponses(Context context,
                                            NetAccess.NetAccessListener listener, int comment_id,
                                            int index, String requestUrl) {
        // Uses operate_type "praise_comment", as praiseTVProgramComment does, so the presence of
        // index instead of user_id and praise_type is what separates a list request from a like.
        NameValue params = new NameValue(context);
        params.put("operate_type", "praise_comment");
        params.put("comment_id", comment_id);
        params.put("index", index);
        NetAccess
                .requestByPost(context, Constant.URL_ProgramComment, listener,
                        params.map, null, requestUrl);
    }

    /*
     * 我喜爱的节目
     */
    public static void collectTvProgram(Context context,
                                        NetAccess.NetAccessListener listener, int user_id, int index,
                                        String requestUrl) {
        // Favorite programs paging on Constant.URL_MY with fixed operate_type "my_favorite_tv".
        NameValue params = new NameValue(context);
        params.put("operate_type", "my_favorite_tv");
        params.put("user_id", user_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 查看推荐和查看视频和看电影
     */
    public static void SeeRecommentOrVideoOrRaiders(Context context,
                                                    NetAccess.NetAccessListener listener, int media_type,
                                                    int index, int user_id, String requestUrl) {
        // Favorite media paging on Constant.URL_MY. media_type selects which kind of favorites is
        // returned.
        NameValue params = new NameValue(context);
        params.put("operate_type", "my_favorite_media");
        params.put("media_type", media_type);
        params.put("index", index);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 关注-- 取消关注 查看推荐
     */
    public static void AttentionRecomments(Context context,
                                           NetAccess.NetAccessListener listener, int media_id,
                                           int user_id, String requestUrl) {
        // Posts "favorite_media" with media_id and user_id to Constant.URL_MY. collect sends the
        // identical request.
        NameValue params = new NameValue(context);
        params.put("operate_type", "favorite_media");
        params.put("media_id", media_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 给评论进行回复
     */
    public static void replyCommentlist(Context context,
                                        NetAccess.NetAccessListener listener, int comment_id,
                                        String content, int user_id, String requestUrl) {
        // Reply to a comment on Constant.URL_ProgramComment, with comment_id kept under its own
        // key.
        NameValue params = new NameValue(context);
        params.put("operate_type", "reply");
        params.put("comment_id", comment_id);
        params.put("content", content);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment, listener,
                params.map, null, requestUrl);
    }

    /*
     * 对回复进行回复
     */
    public static void replyComment(Context context,
                                    NetAccess.NetAccessListener listener, int comment_id,
                                    String content, int user_id, String requestUrl) {
        // Reply to a reply, posted to Constant.URL_MAIN rather than URL_ProgramComment.
        NameValue params = new NameValue(context);
        params.put("operate_type", "reply_comment");
        // The parameter named comment_id is sent under the key "reply_id", so callers pass the id
        // of the reply being answered.
        params.put("reply_id", comment_id);
        params.put("content", content);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MAIN, listener,
                params.map, null, requestUrl);
    }

    /*
     * 收藏节目,节目评论,电影评论
     */
    public static void collect(Context context,
                               NetAccess.NetAccessListener listener, int media_id, int user_id,
                               String requestUrl) {
        // Same fields and endpoint as AttentionRecomments, so either method produces the same
        // request.
        NameValue params = new NameValue(context);
        params.put("operate_type", "favorite_media");
        params.put("media_id", media_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    /*
     * 赞和踩和赞回复
     */
    public static void praise(Context context,
                              NetAccess.NetAccessListener listener, int reply_id, int user_id,
                              int praise_type, String requestUrl) {
        // Like or dislike on a reply via Constant.URL_MAIN. reply_id and a caller-chosen
        // praise_type are sent with operate_type "praise_comment".
        NameValue params = new NameValue(context);
        params.put("operate_type", "praise_comment");
        params.put("reply_id", reply_id);
        params.put("user_id", user_id);
        params.put("praise_type", praise_type);
        NetAccess.requestByPost(context, Constant.URL_MAIN, listener,
                params.map, null, requestUrl);
    }

    /*
     * 查看回复
     */
    public static void seeReview(Context context,
                                 NetAccess.NetAccessListener listener, int reply_id, int index,
                                 String requestUrl) {
        // Reply thread paging on Constant.URL_MAIN for one reply_id, with operate_type
        // "view_reply_comment".
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_reply_comment");
        params.put("reply_id", reply_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_MAIN, listener,
                params.map, null, requestUrl);
    }

    /*
     * 电视节目单查看该评论回复
     */
    public static void loadTVProgramReplyList(Context context,
                                              NetAccess.NetAccessListener listener, int comment_id,
                                              int index, String requestUrl) {
        // Comment reply paging on Constant.URL_ProgramComment, using comment_id rather than
        // reply_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_comment");
        params.put("comment_id", comment_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 删除节目评论
     */
    public static void deleteTVProgramComment(Context context,
                                              NetAccess.NetAccessListener listener, int comment_id,
                                              int user_id, String requestUrl) {
        // Comment deletion on Constant.URL_ProgramComment, carrying comment_id and user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "delete_comment");
        params.put("comment_id", comment_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 加载我在节目单中的评论
     */
    public static void loadMyTVProgramComment(Context context,
                                              NetAccess.NetAccessListener listener, int program_id,
                                              int user_id, String requestUrl) {
        // Fetches the caller's own comment for one program from Constant.URL_ProgramComment, with
        // operate_type "view_comment_praise".
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_comment_praise");
        params.put("program_id", program_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_ProgramComment,
                listener, params.map, null, requestUrl);
    }

    /*
     * 开始答题并且获取题目
     */
    public static void getAnswerTopic(Context context,
                                      NetAccess.NetAccessListener listener, int media_id,
                                      String requestUrl) {
        // Quiz start on Constant.URL_Answer. It sends only media_id with operate_type
        // "start_answer".
        NameValue params = new NameValue(context);
        params.put("operate_type", "start_answer");
        params.put("media_id", media_id);
        NetAccess.requestByPost(context, Constant.URL_Answer, listener,
                params.map, null, requestUrl);
    }

    /*
     * 查看答题排行
     */
    public static void getAnswerTopicRank(Context context,
                                          NetAccess.NetAccessListener listener, int num, int user_id,
                                          String requestUrl) {
        // Ranking request on Constant.URL_Answer. The num argument is sent as "rank_type".
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_answer_rank");
        params.put("rank_type", num);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_Answer, listener,
                params.map, null, requestUrl);
    }

    /*
     * 提交答题结果并且获取奖励
     */
    public static void getAnswerSolution(Context context,
                                         NetAccess.NetAccessListener listener, int user_id,
                                         int media_id, String wrong_question_id,
                                         String right_question_id, int cost_time, int wrong_count,
                                         int right_count, String requestUrl) {
        // Quiz result on Constant.URL_Answer. The question ids go out as caller-joined strings,
        // and the counts and cost_time go out as ints, without any check that the counts match
        // those strings.
        NameValue params = new NameValue(context);
        params.put("operate_type", "submit_answer");
        params.put("wrong_question_id", wrong_question_id);
        params.put("right_question_id", right_question_id);
        params.put("wrong_count", wrong_count);
        params.put("right_count", right_count);
        params.put("cost_time", cost_time);
        params.put("media_id", media_id);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_Answer, listener,
                params.map, null, requestUrl);
    }

    // 查看道具
    public static void seeTool(Context context,
                               NetAccess.NetAccessListener listener, int user_id,
                               String requestUrl) {
        // Tool list request on Constant.URL_Tool, carrying only user_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_tool");
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_Tool, listener,
                params.map, null, requestUrl);
    }

    // 使用道具
    public static void useTool(Context context,
                               NetAccess.NetAccessListener listener, int user_id, int num,
                               int id, String requestUrl) {
        // Tool use on Constant.URL_Tool. num is sent as "tool_amount" and id as "tool_id".
        NameValue params = new NameValue(context);
        params.put("operate_type", "use_tool");
        params.put("user_id", user_id);
        params.put("tool_amount", num);
        params.put("tool_id", id);
        NetAccess.requestByPost(context, Constant.URL_Tool, listener,
                params.map, null, requestUrl);
    }

    // 查看个人属性
    public static void seePersonalScore(Context context,
                                        NetAccess.NetAccessListener listener, int user_id,
                                        String requestUrl) {
        // Attribute request on Constant.URL_MY with operate_type "view_attribute".
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_attribute");
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_MY, listener, params.map,
                null, requestUrl);
    }

    // 扫一扫，获取扫一扫内容
    public static void sweepReward(Context context,
                                   NetAccess.NetAccessListener listener, String content,
                                   int user_id, String requestUrl) {
        // Scan result on Constant.URL_DISCOVERY. The scanned text is forwarded under "content"
        // without parsing.
        NameValue params = new NameValue(context);
        params.put("operate_type", "scanning_award");
        params.put("content", content);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    // 获取扫一扫奖励
    public static void getSweepReward(Context context,
                                      NetAccess.NetAccessListener listener, String award_list,
                                      int user_id, String requestUrl) {
        // Reward claim on Constant.URL_DISCOVERY. award_list is forwarded as one string under
        // "award_list".
        NameValue params = new NameValue(context);
        params.put("operate_type", "get_award");
        params.put("award_list", award_list);
        params.put("user_id", user_id);
        NetAccess.requestByPost(context, Constant.URL_DISCOVERY, listener,
                params.map, null, requestUrl);
    }

    //////////////////////////////////////////// 音乐////////////////////////////////////////
    /**
     * 获取音乐主页歌手列表
     */
    public static void getMusicList(Context context,
                                    NetAccess.NetAccessListener listener, int sub_menu_id, int index,
                                    String requestUrl) {
        // Singer list paging on Constant.URL_Music, keyed by sub_menu_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "view_singer");
        params.put("sub_menu_id", sub_menu_id);
        params.put("index", index);
        NetAccess.requestByPost(context, Constant.URL_Music, listener,
                params.map, null, requestUrl);
    }

    /**
     * 获取歌手歌曲列表
     */
    public static void getSingerMusicList(Context context,
                                          NetAccess.NetAccessListener listener, int sub_menu_id, int singer_id, int index,
                                          String requestUrl) {
        // Song list paging on Constant.URL_Music for one singer_id within a sub_menu_id.
        NameValue params = new NameValue(context);
        params.put("operate_type", "music_list");
        params.put("sub_menu_id", sub_menu_id);
        params.put("index", index);
        params.put("singer_id", singer_id);
        NetAccess.requestByPost(context, Constant.URL_Music, listener,
                params.map, null, requestUrl);
    }

    /**
     * 获取搜索歌曲结果
     * @param search_keyword 搜索关键词
     */
    public static void getSerchSingerMusic(Context context,
                                           NetAccess.NetAccessListener listener, int sub_menu_id, int singer_id, String search_keyword, int index,
                                           String requestUrl) {
        // Song search on Constant.URL_Music. It sends sub_menu_id, index and search_keyword with
        // operate_type "search_music".
        NameValue params = new NameValue(context);
        params.put("operate_type", "search_music");
        params.put("sub_menu_id", sub_menu_id);
        params.put("index", index);
        params.put("search_keyword", search_keyword);
        NetAccess.requestByPost(context, Constant.URL_Music, listener,
                params.map, null, requestUrl);
    }
}
