/*
 * Turns JSON response strings from the server into entity lists and string-keyed result maps,
 * using fastjson, for feeds, community posts, votes, messages, TV programs, quizzes and music
 * pages. Most methods follow one path: reject null or empty text, parse it into a JSONObject, read
 * the integer "result" code, pull further fields only when that code allows, and put everything
 * into a map whose keys callers must read by name. Paginated parsers keep their list in a static
 * field that a call with flag "LoadMore" extends and any other flag replaces, so the first page
 * must be parsed before later ones. The returned map holds that same shared list rather than a
 * copy. Many of these parsers also turn the per-page size into a page count and drop entries whose
 * id repeats.
 */
package com.privelix.entertainmentassistant.data;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解析服务端返回回来的数据
 *
 */

public class ParseDataWay {
    /**
     * Accumulated "more_list" entries for ParseSeeMoreData; a first-page call replaces the field
     * and a "LoadMore" call extends it.
     */
    private static List<MoreData> list = new ArrayList<MoreData>();
    /**
     * Accumulated video comments for ParseSeeVideoReview, cleared of repeated reply ids after
     * every call.
     */
    private static List<SeeVideoReviewData> list_seevideo = new ArrayList<SeeVideoReviewData>();
    /**
     * Campaign list shared across CompaignDataProcessing calls and handed to callers under
     * "listdata", so every caller sees the same list object until a first-page call swaps in a new
     * one.
     */
    private static ArrayList<CompaignData> listDataCompagin = new ArrayList<CompaignData>();
    /**
     * Community post list for ComutityDataProcessing, kept free of repeated media ids after each
     * call.
     */
    private static ArrayList<CommunityData> listDataComutity = new ArrayList<CommunityData>();
    /**
     * Posts from either the user's own list or the favorite list, whichever the response carries,
     * filled by ManagementPointsDataProcessing.
     */
    private static ArrayList<CommunityData> listDataCollectorMyBBS = new ArrayList<CommunityData>();
    /**
     * Entries parsed from the topic detail's "link" array by TopicDataProcessing; the field is
     * returned even when a later call parses nothing.
     */
    private static ArrayList<TopicLink> Topiclink = new ArrayList<TopicLink>();
    /**
     * Reply list for ReviewDataProcessing; it is deduplicated by reply id on every non-empty call,
     * including calls that parse no replies.
     */
    private static ArrayList<ComutityReplyData> listDataReply = new ArrayList<ComutityReplyData>();
    /**
     * Ranking entries for subjectVotePaiHangListDataProcess, deduplicated by competitor id.
     */
    private static ArrayList<VotePaiHangList> listDataVotePaiHangList = new ArrayList<VotePaiHangList>();
    /**
     * Replies for replyDataProcessing, returned under the key "ReplylistData".
     */
    private static ArrayList<ReplylistData> Replylistdata = new ArrayList<ReplylistData>();
    /**
     * Episode list for TVlistProcessing, accumulated across "LoadMore" calls.
     */
    private static ArrayList<TVmoreListData> TVlistdata = new ArrayList<TVmoreListData>();
    /**
     * Program list for SingleTVlistProcessing, accumulated across "LoadMore" calls.
     */
    private static ArrayList<TVlistData> SingleTVlistdata = new ArrayList<TVlistData>();
    /**
     * Collected programs for ConectTVProgramProcessing; it is returned even for a null response.
     */
    private static ArrayList<CollectTVProgramData> collectTvdata = new ArrayList<CollectTVProgramData>();
    /**
     * Items for ConectCommentOrVideoOrRadiasProcessing, accumulated across "LoadMore" calls.
     */
    private static ArrayList<CollectCommentOrVideoOrRadias> collectCommentOrVideoOrRadiasdata = new ArrayList<CollectCommentOrVideoOrRadias>();
    /**
     * Hot comment group for ImaformationReviewDataProcessing; a first-page call replaces it only
     * when "hot_list" has entries, and "LoadMore" appends entries whose reply id is not already
     * present.
     */
    private static List<VideoImformationReviewData> hot_data = new ArrayList<VideoImformationReviewData>();
    /**
     * Newest-comment counterpart of hot_data, filled from "reply_list" under the same replace and
     * append rules.
     */
    private static List<VideoImformationReviewData> new_data = new ArrayList<VideoImformationReviewData>();

    /**
     * Songs for ProcessMusicList, accumulated across "LoadMore" calls.
     */
    private static List<MusicListInfo> music_list = new ArrayList<MusicListInfo>();
    /**
     * Shared by ProcessSingerMusicList and ProcessSearchMusicList, so a "LoadMore" call to either
     * one appends to whatever list the other built last, and a first-page call to either replaces
     * it.
     */
    private static List<SingerMusicInfo> singer_music_list = new ArrayList<SingerMusicInfo>();

    /**
     * 数据处理
     */
    public static void DataProcessing(String object, ArrayList<RecommendData> listData, ArrayList<ImageURLData> IamgeData) {

        // Nothing happens for a null string. Otherwise both "territory_list" and "data_list" must
        // be present, since toString is called on each array. Results are appended to the caller's
        // own lists, which are not cleared first, so starting those lists over is up to the
        // caller.
        if (!(object == null)) {

            JSONObject json = JSONObject.parseObject(object);

            String image = json.getJSONArray("territory_list").toString();

            String data = json.getJSONArray("data_list").toString();
            // This local list shadows the static field of the same name; the static field is not
            // touched here.
            ArrayList<ImageURLData> list = (ArrayList<ImageURLData>) JSONObject.parseArray(image, ImageURLData.class);

            ArrayList<RecommendData> list1 = (ArrayList<RecommendData>) JSONObject.parseArray(data, RecommendData.class);
            IamgeData.addAll(list);
            listData.addAll(list1);
        }

    }

    /**
     * 解析查看更多里的数据
     */
    public static Map<String, Object> ParseSeeMoreData(String object,
                                                       String flag) {

        // There is no null check, and "more_list" must be present. Unlike most list parsers here,
        // page_size and total_size are returned exactly as the server sent them, without
        // conversion into a page count.
        JSONObject json = JSONObject.parseObject(object);
        String data = json.getJSONArray("more_list").toString();
        // 获取页数
        int page_size = json.getIntValue("page_size");
        //总数
        int total_size = json.getIntValue("total_size");
        Map<String, Object> map = new HashMap<String, Object>();
        // "LoadMore" appends the parsed page to the shared list; any other flag discards the old
        // contents by pointing the field at the freshly parsed list.
        if (flag.equals("LoadMore")) {

            List<MoreData> listmore = new ArrayList<MoreData>();
            listmore = (ArrayList<MoreData>) JSONObject.parseArray(data, MoreData.class);
            for (int i = 0; i < listmore.size(); i++) {
                list.add(listmore.get(i));
            }

        } else {
            list = (ArrayList<MoreData>) JSONObject.parseArray(data, MoreData.class);
        }
        // The map holds the static list itself, so a later call changes the list an earlier caller
        // still references.
        map.put("list", list);
        map.put("page_size", page_size);
        map.put("total_size", total_size);

        return map;

    }

    /**
     * 解析查看详细数据
     */
    public static ImformationAcitivityDetailData ParseSeeSpecific(String object,
                                                                  String flag) {

        // Parses the text, serialises the JSONObject back to a string and binds that string onto
        // ImformationAcitivityDetailData, so the bean gets whichever of its fields the response
        // names; flag plays no part.
        JSONObject json = JSONObject.parseObject(object);
        ImformationAcitivityDetailData imdata = JSONObject.parseObject(
                json.toString(), ImformationAcitivityDetailData.class);
        return imdata;

    }

    /**
     * 解析查看详细数据中的media_type字段
     */
    public static Integer ParseSeeMediaType(String object,
                                            String flag) {
        // Returns 0 both for a null string and for a response without media_type, because
        // getIntValue reads a missing key as 0.
        int media_type = 0;
        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            media_type = json.getIntValue("media_type");
        }
        return media_type;

    }

    /**
     * 解析活动广场的接口
     */
    public static HashMap<String, Object> CompaignDataProcessing(String object, String flag) {

        // The counters start at 0 so a null response still yields a map: with total and page size
        // both 0 the page count below becomes 1, and "listdata" is whatever the shared list last
        // held.
        HashMap<String, Object> map = new HashMap<String, Object>();

        int page_size = 0;
        int result = 0;
        int total_size = 0;

        if (!(object == null)) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("data_list").toString();

            page_size = json.getIntValue("page_size");
            result = json.getIntValue("result");
            total_size = json.getIntValue("total_size");
            // "LoadMore" appends this page to the shared campaign list; any other flag replaces
            // the field with the new page.
            if (flag.equals("LoadMore")) {

                ArrayList<CompaignData> arraylist = new ArrayList<CompaignData>();

                arraylist = (ArrayList<CompaignData>) JSONObject.parseArray(data, CompaignData.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    listDataCompagin.add(arraylist.get(i));
                }


            } else {
                listDataCompagin = (ArrayList<CompaignData>) JSONObject.parseArray(data, CompaignData.class);
            }


        }
        // Converts items per page into a page count by rounding total_size / page_size up. For
        // total_size 45 and page_size 10, 45 % 10 is 5, so the count is 4 + 1 = 5; for 40 it is
        // exactly 4; any total up to the page size, including 0, gives 1. The result overwrites
        // page_size, so the map's "page_size" key holds a number of pages.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        Log.e("page_size", page_size + "页数");

        // total_size itself is not returned; callers get only the page count and the result code.
        map.put("listdata", listDataCompagin);
        map.put("page_size", page_size);
        map.put("result", result);


        return map;


    }

    /**
     * 封装并解析社区中的帖子列表
     */
    public static HashMap<String, Object> ComutityDataProcessing(String object, String flag) {
        // A null response returns an empty map with no keys at all, unlike CompaignDataProcessing,
        // which still fills defaults.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (!(object == null)) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("data_list").toString();

            int page_size = json.getIntValue("page_size");
            int result = json.getIntValue("result");
            int total_size = json.getIntValue("total_size");
            // "LoadMore" appends this page to the shared post list; any other flag replaces it.
            if (flag.equals("LoadMore")) {

                ArrayList<CommunityData> arraylist = new ArrayList<CommunityData>();

                arraylist = (ArrayList<CommunityData>) JSONObject.parseArray(data, CommunityData.class);

                for (int i = 0; i < arraylist.size(); i++) {
                    listDataComutity.add(arraylist.get(i));
                }


            } else {
                listDataComutity = (ArrayList<CommunityData>) JSONObject.parseArray(data, CommunityData.class);
            }
            // Same round-up page count as the campaign parser: a total of 21 at 10 per page gives
            // 2 + 1 = 3 pages.
            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }

            // Removes later duplicates while keeping the first occurrence, comparing media ids
            // with ==. Stepping j back after a removal re-checks the element that slid into slot
            // j. For ids [3, 5, 3, 3], i = 0 removes both later 3s and leaves [3, 5]. Because it
            // runs over the whole shared list, a "LoadMore" page that repeats posts already shown
            // adds nothing for them.
            for (int i = 0; i < listDataComutity.size(); i++) {
                for (int j = i + 1; j < listDataComutity.size(); j++) {
                    if (listDataComutity.get(i).getMedia_id() == listDataComutity.get(j).getMedia_id()) {
                        listDataComutity.remove(j);
                        j--;

                    }
                }
            }


            Log.e("page_size", page_size + "页数");

            map.put("listdata", listDataComutity);
            map.put("page_size", page_size);
            map.put("result", result);


            return map;
        }
        return map;

    }

    /**
     * 封装并解析社区中的点击参与
     */
    public static HashMap<String, Object> ParticipationProcessing(String object, String flag) {
        // The defaults stand for a null response: result 0 and empty strings. For a parsed
        // response getString returns null for an absent key, so message and tip_message can come
        // back null rather than empty.
        HashMap<String, Object> map = new HashMap<String, Object>();

        int result = 0;
        String message = "";
        String tip_message = "";

        if (!(object == null)) {
            JSONObject json = JSONObject.parseObject(object);
            result = json.getIntValue("result");
            message = json.getString("message");
            tip_message = json.getString("tip_message");
        }
        map.put("result", result);
        map.put("message", message);
        map.put("tip_message", tip_message);


        return map;

    }

    /**
     * 封装并解析社区中的点击进入投票
     *
     * @param object
     * @param flag
     * @return
     */
    public static HashMap<String, Object> VoteDataProcessing(String object, String flag) {

        // listData is local, so each call starts from an empty list and both flag branches end
        // with just this response's options; nothing is carried over between pages.
        ArrayList<VoteData> listData = new ArrayList<VoteData>();
        HashMap<String, Object> map = new HashMap<String, Object>();

        int vote_limit = 0;
        int vote_type = 0;
        int partake_num = 0;
        int ifpartake = 0;
        // A null response returns result 1 with null strings, zero counts and an empty option
        // list.
        int result = 1;
        String title = null;
        String content = null;
        String link = null;
        String vote_type_desc = null;
        String share_web_url = null;

        if (object != null) {


            JSONObject json = JSONObject.parseObject(object);
            // "vote_options" must be present, because toString is called on it before any other
            // field is read.
            String data = json.getJSONArray("vote_options").toString();
            title = json.getString("title");
            content = json.getString("content");
            ifpartake = json.getIntValue("ifpartake");
            result = json.getIntValue("result");
            link = json.getString("link");
            partake_num = json.getIntValue("partake_num");
            vote_type_desc = json.getString("vote_type_desc");
            vote_limit = json.getIntValue("vote_limit");
            vote_type = json.getIntValue("vote_type");
            share_web_url = json.getString("share_web_url");
            // The three println calls write the vote type, the vote limit and the whole response
            // to standard output on every parse.
            System.out.println("输出的数据位-->" + vote_type);
            System.out.println("输出的vote_limit" + vote_limit);
            System.out.println(json.toString() + "全部数据");
            if (flag.equals("LoadMore")) {

                ArrayList<VoteData> arraylist = new ArrayList<VoteData>();

                arraylist = (ArrayList<VoteData>) JSONObject.parseArray(data, VoteData.class);

                for (int i = 0; i < arraylist.size(); i++) {
                    listData.add(arraylist.get(i));
                }


            } else {
                listData = (ArrayList<VoteData>) JSONObject.parseArray(data, VoteData.class);
            }


        }
        map.put("result", result);
        map.put("share_web_url", share_web_url);
        map.put("listdata", listData);
        map.put("title", title);
        map.put("content", content);
        map.put("link", link);
        map.put("vote_type_desc", vote_type_desc);
        map.put("vote_limit", vote_limit);
        map.put("vote_type", vote_type);
        map.put("partake_num", partake_num);
        map.put("ifpartake", ifpartake);


        return map;

    }

    /**
     * 封装并解析社区公告栏中的留言详情页面的标题数据
     *
     * @return
     */
    public static HashMap<String, Object> TopicDataProcessing(String object, String flag) {

        // result and is_praise both default to 1, so a null response returns the same shape as a
        // server result of 1 with no message.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int reply_num = 0;
        int praise_num = 0;
        int result = 1;
        int is_praise = 1;
        String title = null;
        String content = null;
        String link = null;
        String message = null;
        String share_web_url = null;

        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);

            result = json.getIntValue("result");
            // Any result other than 1 is handled as the data case, the reverse of most parsers
            // here, which read data only for 0; a result of 1 reads just the message.
            if (result != 1) {
                title = json.getString("title");
                content = json.getString("content");
                link = json.getString("link");
                reply_num = json.getIntValue("reply_num");
                praise_num = json.getIntValue("praise_num");
                is_praise = json.getIntValue("is_praise");
                share_web_url = json.getString("share_web_url");


                if (flag.equals("LoadMore")) {

                    ArrayList<TopicLink> arraylist = new ArrayList<TopicLink>();

                    // The "link" value is itself parsed as a JSON array of TopicLink; the raw text
                    // stays in the local link string, but the map's "link" key gets the shared
                    // list instead.
                    arraylist = (ArrayList<TopicLink>) JSONObject.parseArray(link, TopicLink.class);

                    for (int i = 0; i < arraylist.size(); i++) {
                        Topiclink.add(arraylist.get(i));
                    }


                } else {
                    // A first-page call replaces the shared link list, while "LoadMore" appends
                    // the new entries to it.
                    Topiclink = (ArrayList<TopicLink>) JSONObject.parseArray(link, TopicLink.class);
                }

            } else {

                message = json.getString("message");
            }
        }

        map.put("share_web_url", share_web_url);
        map.put("is_praise", is_praise);
        map.put("title", title);
        map.put("content", content);
        // The shared Topiclink list is returned even when this call skipped parsing, so after a
        // null response or a result of 1 the caller gets the links left by the previous successful
        // call.
        map.put("link", Topiclink);
        map.put("reply_num", reply_num);
        map.put("praise_num", praise_num);
        map.put("result", result);
        map.put("message", message);

        return map;

    }

    /**
     * Reads result and bbs_id with getInteger, whose null for a missing key would fail when
     * unboxed into int, so a non-null response must carry both; a null response returns 0 for
     * each.
     */
    public static HashMap<String, Object> ReleasePostProcessing(String object, String flag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        int result = 0;
        int bbs_id = 0;

        if (object != null) {
            JSONObject json = JSONObject.parseObject(object);

            result = json.getInteger("result");
            bbs_id = json.getInteger("bbs_id");

        }

        map.put("result", result);
        map.put("bbs_id", bbs_id);


        return map;

    }

    /**
     * Returns null for a null or empty string. Otherwise copies fifteen fields of a post straight
     * into the map under their JSON names without checking result, so absent integer fields read 0
     * and absent string fields read null.
     */
    public static HashMap<String, Object> ComutityShareProcessing(String object, String flag) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (object == null || object.equals("")) {

            map = null;

        } else {
            JSONObject json = JSONObject.parseObject(object);


            String nickname = json.getString("nickname");

            String content = json.getString("content");

            String icon = json.getString("icon");

            int media_type = json.getIntValue("media_type");

            int result = json.getIntValue("result");

            String message = json.getString("message");

            int media_id = json.getIntValue("media_id");

            int reply_num = json.getIntValue("reply_num");

            int praise_num = json.getIntValue("praise_num");

            String content_pic = json.getString("content_pic");

            String category = json.getString("category");

            int user_id = json.getIntValue("user_id");

            String time = json.getString("time");

            int is_favorite = json.getIntValue("is_favorite");

            String share_web_url = json.getString("share_web_url");

            map.put("nickname", nickname);
            map.put("content", content);
            map.put("icon", icon);
            map.put("media_type", media_type);
            map.put("result", result);
            map.put("message", message);
            map.put("media_id", media_id);
            map.put("reply_num", reply_num);
            map.put("praise_num", praise_num);
            map.put("content_pic", content_pic);
            map.put("category", category);
            map.put("user_id", user_id);
            map.put("time", time);
            map.put("is_favorite", is_favorite);
            map.put("share_web_url", share_web_url);

        }
        return map;

    }

    /**
     * 封装并解析社区首页中的评论页面
     *
     * @return
     */
    public static HashMap<String, Object> ReviewDataProcessing(String object, String flag) {

        // Returns null for null or empty input instead of an empty map, so callers have to check
        // for null before reading keys.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int page_size = 0;
        int index = 0;
        int result = 0;
        int total_size = 0;
        if (object == null || object.equals("")) {

            return null;

        } else {

            JSONObject json = JSONObject.parseObject(object);

            result = json.getIntValue("result");
            // A result of 1 skips all parsing and leaves index, page size and total at 0; the page
            // count below then becomes 1 and the shared reply list is returned unchanged.
            if (result == 1) {

            } else {

                String data = json.getJSONArray("reply_list").toString();

                index = json.getIntValue("index");

                page_size = json.getIntValue("page_size");

                total_size = json.getIntValue("total_size");

                // "LoadMore" appends the parsed replies to the shared list; any other flag
                // replaces the field with them.
                if (flag.equals("LoadMore")) {

                    ArrayList<ComutityReplyData> arraylist = new ArrayList<ComutityReplyData>();

                    arraylist = (ArrayList<ComutityReplyData>) JSONObject.parseArray(data, ComutityReplyData.class);


                    for (int i = 0; i < arraylist.size(); i++) {
                        listDataReply.add(arraylist.get(i));
                    }


                } else {
                    listDataReply = (ArrayList<ComutityReplyData>) JSONObject.parseArray(data, ComutityReplyData.class);
                }
            }
            // Same round-up page count as elsewhere: a total of 31 at 15 per page gives 2 + 1 = 3.
            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }
        }
        // Deduplicates the shared reply list by reply id on every non-empty call, including the
        // result-1 path that parsed nothing, and keeps the first entry for each id.
        for (int i = 0; i < listDataReply.size(); i++) {
            for (int j = i + 1; j < listDataReply.size(); j++) {
                if (listDataReply.get(i).getReply_id() == listDataReply.get(j).getReply_id()) {
                    listDataReply.remove(j);
                    j--;

                }
            }
        }

        map.put("listdata", listDataReply);
        map.put("page_size", page_size);
        map.put("index", index);
        map.put("result", result);
        // Unlike the campaign and community parsers, total_size is returned alongside the page
        // count.
        map.put("total_size", total_size);


        return map;

    }

    /*解析新闻列表中的数据*/
    public static Map<String, Object> NewsDataProcessing(String json, String flag) {
        // The map created here is discarded on both paths: it is set to null for empty input and
        // recreated otherwise.
        Map<String, Object> map = new HashMap<String, Object>();
        int result, total_size, page_size, index;
        List<NewsData> data = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            // result is read with getInteger and unboxed, so it must be present; total_size,
            // page_size and index are required the same way, but only when result is 0.
            result = jsObject.getInteger("result");
            total_size = 0;
            page_size = 0;
            index = 0;
            if (result == 0) {

                total_size = jsObject.getInteger("total_size");
                page_size = jsObject.getInteger("page_size");
                index = jsObject.getInteger("index");
                JSONArray jsonArray = jsObject.getJSONArray("dynamic_list");
                // NewsData stays null, not empty, when the list is missing or empty or when result
                // is non-zero.
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(),
                            NewsData.class);
                }

            }
            map.put("result", result);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("NewsData", data);

        }
        return map;
    }

    // 解析查看视频更多里的评论数据
    public static Map<String, Object> ParseSeeVideoReview(String object,
                                                          String flag) {

        // There is no null or result check, and "reply_list" must exist. page_size and total_size
        // are returned raw, not converted into a page count.
        JSONObject json = JSONObject.parseObject(object);
        String data = json.getJSONArray("reply_list").toString();
        int page_size = json.getIntValue("page_size");
        int total_size = json.getIntValue("total_size");
        Map<String, Object> map = new HashMap<String, Object>();
        // "LoadMore" appends this page of comments to the shared list; any other flag replaces the
        // list with this page.
        if (flag.equals("LoadMore")) {

            List<SeeVideoReviewData> listmore = new ArrayList<SeeVideoReviewData>();
            listmore = (ArrayList<SeeVideoReviewData>) JSONObject
                    .parseArray(data, SeeVideoReviewData.class);
            for (int i = 0; i < listmore.size(); i++) {
                list_seevideo.add(listmore.get(i));
            }
        } else {
            list_seevideo = (ArrayList<SeeVideoReviewData>) JSONObject
                    .parseArray(data, SeeVideoReviewData.class);
        }

        // Removes later entries whose reply id repeats an earlier one, across the whole
        // accumulated list, so the first copy of each comment wins.
        for (int i = 0; i < list_seevideo.size(); i++) {
            for (int j = i + 1; j < list_seevideo.size(); j++) {
                if (list_seevideo.get(i).getReply_id() == list_seevideo.get(j)
                        .getReply_id()) {
                    list_seevideo.remove(j);
                    j--;

                }
            }
        }

        map.put("list", list_seevideo);
        map.put("page_size", page_size);
        map.put("total_size", total_size);

        return map;

    }

    /**
     * 视频类新闻视频详情中评论数据的解析
     *
     * @param json
     * @param flag
     */
    public static HashMap<String, Object> replyDataProcessing(String json,
                                                              String flag) {
        // Null or empty input returns null before any map is built. All four counters are read
        // with getInteger and "reply_list" with toString regardless of result, so a response
        // lacking any of them cannot be parsed.
        if (json == null || json.equals("")) {

            return null;

        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject jsObject = JSONObject.parseObject(json);
        int result = jsObject.getInteger("result");
        int total_size = jsObject.getInteger("total_size");
        int page_size = jsObject.getInteger("page_size");
        int index = jsObject.getInteger("index");
        String datas = jsObject.getJSONArray("reply_list").toString();
        // "LoadMore" appends to the shared reply list; any other flag replaces it.
        if (flag.equals("LoadMore")) {

            List<ReplylistData> listmore = new ArrayList<ReplylistData>();
            listmore = (ArrayList<ReplylistData>) JSONObject.parseArray(datas, ReplylistData.class);
            for (int i = 0; i < listmore.size(); i++) {
                Replylistdata.add(listmore.get(i));
            }

        } else {
            Replylistdata = (ArrayList<ReplylistData>) JSONObject.parseArray(
                    datas, ReplylistData.class);
        }
        // Page count by rounding up: a total of 10 at 10 per page reaches the last branch and
        // gives 1, while 11 gives 1 + 1 = 2.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        // Drops repeated reply ids from the accumulated replies and keeps the first of each.
        for (int i = 0; i < Replylistdata.size(); i++) {
            for (int j = i + 1; j < Replylistdata.size(); j++) {
                if (Replylistdata.get(i).getReply_id() == Replylistdata.get(j)
                        .getReply_id()) {
                    Replylistdata.remove(j);
                    j--;

                }
            }
        }

        map.put("result", result);
        map.put("total_size", total_size);
        map.put("page_size", page_size);
        map.put("index", index);
        // The list goes under the key "ReplylistData", not "listdata" as in the other shared-list
        // parsers.
        map.put("ReplylistData", Replylistdata);

        return map;

    }

    /**
     * 视频类新闻中，对点赞是否成功的解析
     *
     * @param json
     * @param flag
     */

    public static Map<String, Object> isSuccess(String json,
                                                String flag) {
        // The map stays null for null or empty input; otherwise it carries message and result, and
        // result must be present for its unboxing to succeed.
        Map<String, Object> map = null;

        if (json == null || json.equals("")) {

            map = null;

        } else {

            JSONObject jsObject = JSONObject.parseObject(json);


            int result = jsObject.getInteger("result");
            String message = jsObject.getString("message");


            map = new HashMap<String, Object>();
            map.put("message", message);
            map.put("result", result);
        }
        return map;

    }

    /**
     * 视频类新闻中，对评论点赞是否成功的解析
     *
     * @param json
     * @param flag
     */

    public static Map<String, Object> isPraiseSuccess(String json,
                                                      String flag) {
        // Same as the previous like-result parser plus praise_num, which is read with getIntValue
        // so an absent count becomes 0.
        Map<String, Object> map = null;

        if (json == null || json.equals("")) {

            map = null;

        } else {

            JSONObject jsObject = JSONObject.parseObject(json);


            int result = jsObject.getInteger("result");
            String message = jsObject.getString("message");
            int praise_num = jsObject.getIntValue("praise_num");


            map = new HashMap<String, Object>();
            map.put("message", message);
            map.put("result", result);
            map.put("praise_num", praise_num);
        }
        return map;

    }


    /**
     * 视频类新闻频道电视频道中，对评论点赞是否成功的解析
     *
     * @param json
     * @param flag
     */

    public static Map<String, Object> isTVPraiseSuccess(String json,
                                                        String flag) {
        // All four values use getIntValue, so unlike its neighbours a response missing result
        // still parses and reports 0.
        Map<String, Object> map = null;

        if (json == null || json.equals("")) {

            map = null;

        } else {

            JSONObject jsObject = JSONObject.parseObject(json);


            int result = jsObject.getIntValue("result");
            int current_blame = jsObject.getIntValue("current_blame");
            int current_praise = jsObject.getIntValue("current_praise");
            int attitude = jsObject.getIntValue("attitude");

            map = new HashMap<String, Object>();
            map.put("current_blame", current_blame);
            map.put("result", result);
            map.put("current_praise", current_praise);
            map.put("attitude", attitude);
        }
        return map;

    }

    /**
     * 新闻点击收藏是否成功的解析
     *
     * @param json
     * @param flag
     */

    public static Map<String, Object> isShoucangSuccess(String json,
                                                        String flag) {
        // Both result and bbs_id are read with getInteger and unboxed, so both must be present in
        // a non-empty response.
        Map<String, Object> map = null;

        if (json == null || json.equals("")) {

            map = null;

        } else {

            JSONObject jsObject = JSONObject.parseObject(json);


            int result = jsObject.getInteger("result");
            int bbs_id = jsObject.getInteger("bbs_id");


            map = new HashMap<String, Object>();
            map.put("bbs_id", bbs_id);
            map.put("result", result);
        }
        return map;

    }


    /**
     * 活动中，粉丝和关注中对数据的解析
     *
     * @return
     */
    public static Map<String, Object> attentionlistDataProcessing(String json, String flag) {
        // flag "chatmember" selects the "more_list" array and any other flag selects
        // "attention_list"; both parse into AttentionlistData.
        int result;
        Map<String, Object> map = null;
        List<AttentionlistData> data = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                JSONArray jsonArray = null;
                if (flag.equals("chatmember")) {
                    jsonArray = jsObject.getJSONArray("more_list");
                } else {
                    jsonArray = jsObject.getJSONArray("attention_list");
                }

                // The list stays null when the chosen array is missing or empty, and also for a
                // non-zero result.
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(),
                            AttentionlistData.class);
                }

            }

            map.put("result", result);
            map.put("AttentionlistData", data);

        }
        return map;

    }

    /**
     * 活动主页中用户的基本信息
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> personInfoDataProcessing(String json, String flag) {
        // On result 0 the whole response text, not a nested object, is bound onto PersonInfoData,
        // so its fields come from the top level of the JSON; for any other code personInfo is
        // null.
        int result;
        Map<String, Object> map = null;
        PersonInfoData personInfo = null;
        if (json == null || json.equals("")) {

            map = null;
        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {

                personInfo = JSON.parseObject(json, PersonInfoData.class);
            }


            map.put("result", result);
            map.put("personInfo", personInfo);
        }
        return map;

    }

    /**
     * 活动主页中粉丝中对数据的解析
     *
     * @return
     */
    public static Map<String, Object> fanslistDataProcessing(String json, String flag) {
        // Mirrors the attention parser but reads only "fans_list"; the list is null for a non-zero
        // result or when there are no entries.
        int result;
        Map<String, Object> map = null;
        List<FanslistData> data = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {

                JSONArray jsonArray = jsObject.getJSONArray("fans_list");
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(),
                            FanslistData.class);
                }

            }

            map.put("result", result);
            map.put("FanslistData", data);


        }
        return map;

    }

    /**
     * 活动主页中聊过天中对数据的解析
     *
     * @return
     */
    public static Map<String, Object> searchListDataProcessing(String json, String flag) {
        // Reads "chat_list" into SearchListData under the same null-when-missing-or-empty rule,
        // and only for result 0.
        int result;
        Map<String, Object> map = null;
        List<SearchListData> data = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {

                JSONArray jsonArray = jsObject.getJSONArray("chat_list");
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(),
                            SearchListData.class);
                }


            }

            map.put("result", result);
            map.put("SearchListData", data);


        }
        return map;

    }

    /**
     * 道具包、游戏包兑换物品的数据解析
     *
     * @return
     */
    public static Map<String, Object> MyMallDataProcessing(String object, String flag) {

        // Only a null string returns null here; an empty string goes on to parsing. Every field
        // uses getIntValue or getString, so missing keys become 0 or null, and the "" defaults of
        // the two message fields can be replaced by null.
        HashMap<String, Object> map = null;
        int result = 0;
        int item_id = 0;
        int item_type = 0;
        int bean_amount = 0;
        String item_name = null;
        String icon = null;
        String over_time = null;
        String desc = null;
        String tip_message = "";
        String message = "";
        if (object != null) {


            map = new HashMap<String, Object>();
            JSONObject json = JSONObject.parseObject(object);
            result = json.getIntValue("result");
            item_id = json.getIntValue("item_id");
            item_type = json.getIntValue("item_type");
            item_name = json.getString("item_name");
            icon = json.getString("icon");
            over_time = json.getString("over_time");
            desc = json.getString("desc");
            tip_message = json.getString("tip_message");
            message = json.getString("message");
            bean_amount = json.getIntValue("bean_amount");

        } else {
            return null;
        }
        map.put("result", result);
        map.put("item_id", item_id);
        map.put("item_type", item_type);
        map.put("item_name", item_name);
        map.put("icon", icon);
        map.put("over_time", over_time);
        map.put("desc", desc);
        map.put("tip_message", tip_message);
        map.put("message", message);
        map.put("bean_amount", bean_amount);

        return map;

    }

    /**
     * 道具包、游戏包顶部描述数据的解析
     *
     * @return
     */
    public static Map<String, Object> MyMallDesc(String object, String flag) {
        // Returns null only for a null string; the four fields are read without looking at result,
        // and missing integers become 0.
        HashMap<String, Object> map = null;
        if (object == null) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject json = JSONObject.parseObject(object);
            int result = json.getIntValue("result");
            int user_beans = json.getIntValue("user_beans");
            int user_score = json.getIntValue("user_score");
            String lottery_desc = json.getString("lottery_desc");
            map.put("result", result);
            map.put("user_beans", user_beans);
            map.put("user_score", user_score);
            map.put("lottery_desc", lottery_desc);
        }
        return map;
    }

    /**
     * 关于页面求助的数据解析
     *
     * @param json
     * @return
     */
    public static Map<String, Object> toGetHelpProcessing(String json, String flag) {
        // help_content is read only for result 0 and is null for any other code.
        int result;
        String help_content = null;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {

                help_content = jsObject.getString("help_content");


            }
            map.put("result", result);
            map.put("help_content", help_content);

        }
        return map;

    }

    /**
     * 关于页面获得版本信息的数据解析
     *
     * @param json
     * @return
     */
    public static Map<String, Object> toGetVersionProcessing(String json, String flag) {
        // version, androidUpdateDescription and updateUrl are read only for result 0 and stay null
        // for any other code; result must be present in a non-empty response.
        int result;
        String version = null;
        String androidUpdateDescription = null;
        String updateUrl = null;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                version = jsObject.getString("version");

                androidUpdateDescription = jsObject.getString("androidUpdateDescription");

                updateUrl = jsObject.getString("updateUrl");


            }
            map.put("result", result);
            map.put("version", version);
            map.put("androidUpdateDescription", androidUpdateDescription);
            map.put("updateUrl", updateUrl);

        }
        return map;

    }

    /**
     * 关于页面是否启用通知的数据解析
     *
     * @param json
     * @return
     */
    public static Map<String, Object> toGetSettingProcessing(String json, String flag) {
        int result;
        // is_notify defaults to 1 and keeps that value for a non-zero result; for result 0 the key
        // must be present because getInteger is unboxed.
        int is_notify = 1;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                is_notify = jsObject.getInteger("is_notify");


            }
            map.put("result", result);
            map.put("is_notify", is_notify);

        }
        return map;

    }

    /**
     * 关于页面底部数据的解析
     *
     * @param json
     * @return
     */
    public static Map<String, Object> toGetAboutDataProcessing(String json, String flag) {
        // logo, version and weixinDesc are read before the result check, so they are returned even
        // for a non-zero result, when "list" stays null.
        int result;
        List<Map<String, String>> data = null;
        String logo = null;
        String version = null;
        String weixinDesc = null;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            logo = jsObject.getString("logo");
            version = jsObject.getString("version");
            weixinDesc = jsObject.getString("weixinDesc");
            if (result == 0) {
                // For result 0 the "list" array must exist. Each element is cast to JSONObject and
                // reduced to a two-key map of name and link, so any other fields of an element are
                // dropped.
                JSONArray jsonArray = jsObject.getJSONArray("list");

                data = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Map<String, String> map_list = new HashMap<String, String>();
                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                    map_list.put("name", jsonObject2.getString("name"));
                    map_list.put("link", jsonObject2.getString("link"));
                    data.add(map_list);

                }


            }
            map.put("result", result);
            map.put("list", data);
            map.put("weixinDesc", weixinDesc);
            map.put("logo", logo);
            map.put("version", version);

        }
        return map;

    }

    /**
     * 聊天列表数据的解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> messageDataProcessing(String json, String flag) {
        // The counters stay 0 and "message_list" null unless result is 0; with result 0,
        // total_size, page_size and index are all required.
        int result;
        List<MessageData> data = null;
        int total_size = 0;
        int page_size = 0;
        int index = 0;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                total_size = jsObject.getInteger("total_size");
                page_size = jsObject.getInteger("page_size");
                index = jsObject.getInteger("index");
                JSONArray jsonArray = jsObject.getJSONArray("message_list");
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(),
                            MessageData.class);
                }


            }
            map.put("result", result);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("message_list", data);

        }
        return map;

    }

    /**
     * 某个具体联系人页面的数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> moreListDataProcessing(String json, int type, String flag) {
        // Three shapes of response share this parser. The send flags read one message from the top
        // level of the JSON into moreMessageListData; the refresh flags read only "more_list"; any
        // other flag also reads the paging counters. A non-zero result reads just the message.
        int result;
        List<MoreMessageListData> data = null;
        MoreMessageListData moreMessageListData = null;
        String message = null;
        int total_size = 0;
        int page_size = 0;
        int index = 0;
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                // The voice flag "sendmessage_voce" is grouped with the other send flags here,
                // whereas toMessageProcess reads message_id only for the text and picture flags.
                if (flag.equals("sendmessage") || flag.equals("sendmessage_pic") || flag.equals("sendmessage_voce")) {

                    moreMessageListData = new MoreMessageListData();
                    moreMessageListData.setMessage_id(jsObject.getIntValue("message_id"));
                    moreMessageListData.setUser_id(jsObject.getIntValue("user_id"));
                    moreMessageListData.setSend_id(jsObject.getIntValue("send_id"));
                    moreMessageListData.setPic_path(jsObject.getString("pic_path"));
                    moreMessageListData.setVoice_path(jsObject.getString("voice_path"));
                    moreMessageListData.setCreate_time(jsObject.getString("create_time"));
                    moreMessageListData.setContext(jsObject.getString("context"));
                    moreMessageListData.setVoice_seconds(jsObject.getIntValue("voice_seconds"));
                    // Only a type of 9 takes is_display_top from the response; every other type
                    // sets it to 1.
                    if (type == 9) {
                        moreMessageListData.setIs_display_top(jsObject.getIntValue("is_display_top"));
                    } else {
                        moreMessageListData.setIs_display_top(1);
                    }
                } else {
                    // The three refresh flags leave total_size, page_size and index at 0, so a
                    // refresh result carries no paging information.
                    if (flag.equals("toRefresh") || flag.equals("toRefresh_bottom") || flag.equals("toRefresh_top")) {

                    } else {
                        total_size = jsObject.getInteger("total_size");
                        page_size = jsObject.getInteger("page_size");

                        index = jsObject.getInteger("index");
                    }
                    JSONArray jsonArray = jsObject.getJSONArray("more_list");
                    if (jsonArray != null && jsonArray.size() != 0) {
                        // The list allocated here is replaced at once by the parsed one; for a
                        // missing or empty array data stays null.
                        data = new ArrayList<MoreMessageListData>();
                        data = JSONObject.parseArray(jsonArray.toString(),
                                MoreMessageListData.class);
                    }
                }


            } else {
                message = jsObject.getString("message");
            }

            map.put("result", result);
            map.put("message", message);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("more_list", data);
            // The map always has both "more_list" and "moreMessageListData", and at most one of
            // them is non-null, chosen by the flag.
            map.put("moreMessageListData", moreMessageListData);

        }
        return map;

    }

    /**
     * 推荐好友数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> friendsRecommendDataProcessing(String json, String flag) {
        // Returns null for null or empty input; the recommended list comes from "list" and stays
        // null when it is missing or empty or when result is non-zero.
        int result = 0;
        Map<String, Object> map = null;
        List<FriendsRecommendData> data = null;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                JSONArray jsonArray = jsObject.getJSONArray("list");
                if (jsonArray != null && jsonArray.size() != 0) {
                    data = JSONObject.parseArray(jsonArray.toString(), FriendsRecommendData.class);
                }
            }
            map.put("result", result);
            map.put("friendsRecommend", data);
        }
        return map;
    }

    /**
     * APP推荐数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> APPDataProcessing(String json, String flag) {
        // For result 0, reads both arrays and the three paging counters, which must be present;
        // "data_list" becomes the app list and "territory_list" the image list, each null when
        // missing or empty.
        int result = 0;
        Map<String, Object> map = null;
        List<APPData> app_data = null;
        List<APPRecommendImageData> ids_data = null;
        int total_size = 0;
        int page_size = 0;
        int index = 0;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                JSONArray app_jsonArray = jsObject.getJSONArray("data_list");
                JSONArray ids_jsonArray = jsObject.getJSONArray("territory_list");
                total_size = jsObject.getInteger("total_size");
                page_size = jsObject.getInteger("page_size");
                index = jsObject.getInteger("index");
                if (app_jsonArray != null && app_jsonArray.size() != 0) {
                    app_data = JSONObject.parseArray(app_jsonArray.toString(), APPData.class);
                }
                if (ids_jsonArray != null && ids_jsonArray.size() != 0) {
                    ids_data = JSONObject.parseArray(ids_jsonArray.toString(), APPRecommendImageData.class);
                }
            }
            map.put("result", result);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("appRecommended", app_data);
            map.put("ids", ids_data);
        }
        return map;
    }

    /*
     * 查看几个类型消息的数量的接口数进行解析
     */
    public static Map<String, Integer> newMessageDataProcessing(String json, String flag) {
        // Returns a map of Integers; for result 0 all three counts are required, and for any other
        // code each stays 0.
        int result = 0;
        Map<String, Integer> map = null;
        int new_sys = 0;
        int new_pri = 0;
        int new_fans = 0;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Integer>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                new_sys = jsObject.getInteger("new_sys");
                new_pri = jsObject.getInteger("new_pri");
                new_fans = jsObject.getInteger("new_fans");
            }
            map.put("result", result);
            map.put("new_sys", new_sys);
            map.put("new_pri", new_pri);
            map.put("new_fans", new_fans);
        }
        return map;
    }

    /**
     * 添加关注和取消关注的接口数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> toConcernProcessing(String json, String flag) {
        // A zero result gives ifcare and ifcared and leaves message null; any other result gives
        // the message and leaves both flags 0.
        int result = 0;
        Map<String, Object> map = null;
        int ifcare = 0;
        int ifcared = 0;
        String message = null;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                ifcare = jsObject.getInteger("ifcare");
                ifcared = jsObject.getInteger("ifcared");
            } else {
                message = jsObject.getString("message");
            }
            map.put("result", result);
            map.put("ifcare", ifcare);
            map.put("ifcared", ifcared);
            map.put("message", message);
        }
        return map;
    }

    /**
     * 发送消息、发布动态以及删除消息的接口数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> toMessageProcess(String json, String flag) {
        // tip_message is read for every parsed response, message only when result is non-zero.
        int result = 0;
        Map<String, Object> map = null;
        String message = null;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            String tip_message = jsObject.getString("tip_message");
            if (result != 0) {
                message = jsObject.getString("message");
            }
            // message_id is added only for "sendmessage" and "sendmessage_pic"; for those flags
            // the key must exist, because intValue is called on the Integer. Other flags leave the
            // key out of the map entirely.
            if (flag.equals("sendmessage") || flag.equals("sendmessage_pic")) {
                map.put("message_id", jsObject.getInteger("message_id").intValue());
            }
            map.put("result", result);
            map.put("message", message);
            map.put("tip_message", tip_message);
        }
        return map;
    }

    /**
     * 点击进行推荐进行评论的接口数据解析
     *
     * @param json
     * @param flag
     * @return
     */
    public static Map<String, Object> clickRecommendProcess(String json, String flag) {
        // r_id and download_num are required when result is 0 and stay 0 for any other code.
        int result = 0;
        Map<String, Object> map = null;
        int r_id = 0;
        int download_num = 0;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                r_id = jsObject.getInteger("r_id");
                download_num = jsObject.getInteger("download_num");
            }
            map.put("result", result);
            map.put("r_id", r_id);
            map.put("download_num", download_num);
        }
        return map;
    }

    /**
     * 解析主题投票顶部信息
     *
     * @param json
     * @param flag
     */
    public static Map<String, Object> subjectVoteDataProcess(String json, String flag) {
        // For result 0, five strings and the two bean values are read, the bean values being
        // required; "competitorJson" becomes the competitor list, null when missing or empty.
        int result = 0;
        Map<String, Object> map = null;
        List<CompetitorData> list = null;
        int deductBean = 0;
        int bean = 0;
        String applyLink = null;
        String title = null;
        String description = null;
        String rule = null;
        String endTime = null;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                applyLink = jsObject.getString("applyLink");
                title = jsObject.getString("title");
                description = jsObject.getString("description");
                rule = jsObject.getString("rule");
                endTime = jsObject.getString("endTime");
                deductBean = jsObject.getInteger("deductBean");
                bean = jsObject.getInteger("bean");
                JSONArray jsonArray = jsObject.getJSONArray("competitorJson");
                if (jsonArray != null && jsonArray.size() != 0) {
                    list = JSONObject.parseArray(jsonArray.toString(), CompetitorData.class);
                }
            }
            map.put("result", result);
            map.put("applyLink", applyLink);
            map.put("title", title);
            map.put("description", description);
            map.put("rule", rule);
            map.put("endTime", endTime);
            map.put("deductBean", deductBean);
            map.put("bean", bean);
            map.put("competitorJson", list);
        }
        return map;
    }

    /**
     * 主题投票排行榜数据解析
     *
     * @param object
     * @param flag
     */
    public static Map<String, Object> subjectVotePaiHangListDataProcess(String object, String flag) {
        // Parses without a null check, and "competitorJson" must be present. Results accumulate in
        // the shared ranking list according to the flag, and total_size is used only for the page
        // count.
        JSONObject json = JSONObject.parseObject(object);
        String data = json.getJSONArray("competitorJson").toString();
        Map<String, Object> map = new HashMap<String, Object>();
        int result = json.getIntValue("result");
        int page_size = json.getIntValue("page_size");

        int total_size = json.getIntValue("total_size");

        // "LoadMore" appends this page of competitors; any other flag replaces the shared list.
        if (flag.equals("LoadMore")) {

            List<VotePaiHangList> listmore = new ArrayList<VotePaiHangList>();
            listmore = (ArrayList<VotePaiHangList>) JSONObject.parseArray(data, VotePaiHangList.class);
            for (int i = 0; i < listmore.size(); i++) {
                listDataVotePaiHangList.add(listmore.get(i));
            }

        } else {
            listDataVotePaiHangList = (ArrayList<VotePaiHangList>) JSONObject.parseArray(data, VotePaiHangList.class);
        }

        // Round-up page count: a total of 25 at 10 per page gives 2 + 1 = 3.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        // Deduplicates by competitor id and keeps the first entry for each, so entries from a
        // later page that repeat an earlier competitor are dropped.
        for (int i = 0; i < listDataVotePaiHangList.size(); i++) {
            for (int j = i + 1; j < listDataVotePaiHangList.size(); j++) {
                if (listDataVotePaiHangList.get(i).getCompetitorid() == listDataVotePaiHangList.get(j).getCompetitorid()) {
                    listDataVotePaiHangList.remove(j);
                    j--;

                }
            }
        }

        map.put("listdata", listDataVotePaiHangList);
        map.put("result", result);
        map.put("page_size", page_size);
        return map;
    }

    /**
     * 解析投票接口返回的数据
     *
     * @param json
     * @param flag
     */
    public static Map<String, Object> toVoteDataProcess(String json, String flag) {
        // message is read whatever the result; the vote count, competitor id and bean value are
        // read only for result 0, where all three are required.
        int result = 0;
        Map<String, Object> map = null;
        String message = null;
        int competitorId = 0;
        int voteNum = 0;
        int bean = 0;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            message = jsObject.getString("message");
            if (result == 0) {
                voteNum = jsObject.getInteger("voteNum");
                competitorId = jsObject.getInteger("competitorId");
                bean = jsObject.getInteger("bean");
            }
            map.put("result", result);
            map.put("message", message);
            map.put("competitorId", competitorId);
            map.put("voteNum", voteNum);
            map.put("bean", bean);
        }
        return map;
    }

    /**
     * 校验用户是否报名以及用户的信息
     *
     * @param json
     * @param flag
     */
    public static Map<String, Object> competitorDataProcess(String json, String flag) {
        // For result 0 the nine profile fields are read, the five integers among them being
        // required; for any other code every field keeps its 0 or null default.
        int result = 0;
        Map<String, Object> map = null;
        int bean = 0;
        String info = null;
        int competitorId = 0;
        String competitorName = null;
        int competitorUserId = 0;
        int voteNum = 0;
        String competitorPic = null;
        String rule = null;
        int deductBean = 0;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            result = jsObject.getInteger("result");
            if (result == 0) {
                bean = jsObject.getInteger("bean");
                info = jsObject.getString("info");
                competitorId = jsObject.getInteger("competitorId");
                competitorName = jsObject.getString("competitorName");
                competitorUserId = jsObject.getInteger("competitorUserId");
                voteNum = jsObject.getInteger("voteNum");
                competitorPic = jsObject.getString("competitorPic");
                rule = jsObject.getString("rule");
                deductBean = jsObject.getInteger("deductBean");
            }

            map.put("result", result);
            map.put("bean", bean);
            map.put("info", info);
            map.put("competitorId", competitorId);
            map.put("competitorName", competitorName);
            map.put("competitorUserId", competitorUserId);
            map.put("voteNum", voteNum);
            map.put("competitorPic", competitorPic);
            map.put("rule", rule);
            map.put("deductBean", deductBean);
        }
        return map;
    }

    /**
     * 解析充值页面每个item里面的数据
     *
     * @param json
     * @param flag
     */
    public static Map<String, Object> RechargeListDataProcess(String json,
                                                              String flag) {
        // Returns null for null or empty input, after printing a line. The result code is not
        // checked: "goods_list" and bean are always read, and both must be present.
        String data;
        ArrayList<RechargeListData> listDataRecharge = new ArrayList<RechargeListData>();
        Map<String, Object> map = null;
        int result;
        int bean;
        if (!(json == null || json.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            data = jsObject.getJSONArray("goods_list").toString();
            result = jsObject.getInteger("result");
            listDataRecharge = (ArrayList<RechargeListData>) JSONObject
                    .parseArray(data, RechargeListData.class);
            bean = jsObject.getInteger("bean");
            System.out.println(data + "数据位" + bean + "娱乐豆");
            map.put("result", result);
            map.put("goodlist", listDataRecharge);
            map.put("bean", bean);
        } else {
            System.out.println("数据为空");
        }

        return map;

    }

    /**
     * 管理我发表的帖子和收藏的帖子的解析界面
     *
     * @return
     */
    public static HashMap<String, Object> ManagementPointsDataProcessing(String object, String flag) {


        // A null response returns an empty map.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (object != null) {
            String data = "";
            JSONObject json = JSONObject.parseObject(object);
            JSONArray array = json.getJSONArray("mybbs_list");
            JSONArray array2 = json.getJSONArray("favorite_bbs_list");
            // Uses "mybbs_list" when the response has it and otherwise "favorite_bbs_list", so one
            // shared list serves both the user's posts and the favorites; the second array must
            // exist when the first is absent.
            if (array != null) {
                data = array.toString();
            } else if (array == null) {
                data = array2.toString();
            }

            int page_size = json.getIntValue("page_size");
            int result = json.getIntValue("result");
            int total_size = json.getIntValue("total_size");
            // "LoadMore" appends to the shared list; any other flag replaces it, which also clears
            // entries left by the other kind of list.
            if (flag.equals("LoadMore")) {


                ArrayList<CommunityData> arraylist = new ArrayList<CommunityData>();

                arraylist = (ArrayList<CommunityData>) JSONObject.parseArray(data, CommunityData.class);

                for (int i = 0; i < arraylist.size(); i++) {
                    listDataCollectorMyBBS.add(arraylist.get(i));
                }


            } else {
                listDataCollectorMyBBS = (ArrayList<CommunityData>) JSONObject.parseArray(data, CommunityData.class);
            }


            // Round-up page count as in the other list parsers: a total of 19 at 10 per page gives
            // 2.
            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }


            // Removes later entries whose media id repeats an earlier one and keeps the first.
            for (int i = 0; i < listDataCollectorMyBBS.size(); i++) {
                for (int j = i + 1; j < listDataCollectorMyBBS.size(); j++) {
                    if (listDataCollectorMyBBS.get(i).getMedia_id() == listDataCollectorMyBBS.get(j).getMedia_id()) {
                        listDataCollectorMyBBS.remove(j);
                        j--;

                    }
                }
            }


            Log.e("listDataCollectorMyBBSsize", listDataCollectorMyBBS.size() + "");

            map.put("listdata", listDataCollectorMyBBS);
            map.put("page_size", page_size);
            map.put("result", result);
            return map;
        }
        return map;


    }

    /**
     * 解析评论列表中的数据
     *
     * @param object
     * @param flag
     */
    public static Map<String, Object> parseReplyListData(String object, String flag) {
        // Keeps no shared state: each call returns only this response's replies, null when missing
        // or empty, so combining pages is left to the caller. For result 0 the three counters are
        // required.
        int result = 0;
        int total_size = 0;
        int page_size = 0;
        int index = 0;
        Map<String, Object> map = null;
        List<SeeVideoReviewData> list = null;
        if (!(object == null || object.equals(""))) {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            result = jsObject.getInteger("result");
            if (result == 0) {
                JSONArray jsArray = jsObject.getJSONArray("reply_list");
                total_size = jsObject.getInteger("total_size");
                page_size = jsObject.getInteger("page_size");
                index = jsObject.getInteger("index");
                if (jsArray != null && jsArray.size() != 0) {
                    list = JSONObject.parseArray(jsArray.toString(), SeeVideoReviewData.class);
                }
            }
            map.put("result", result);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("reply_list", list);
        }
        return map;
    }

    /**
     * 对推荐视频进行进行封装
     *
     * @param json
     * @return
     */
    public static Map<String, Object> ProgramCommentDataProcessing(String json) {
        // Produces two results: "recommend_list" becomes a flat list and "rank_list" becomes a
        // list of groups. A null or empty string returns null; with a non-zero result the map
        // still holds the search keyword and two empty lists.
        Map<String, Object> map = null;
        List<List<GuideProgramCommentData>> list = new ArrayList<List<GuideProgramCommentData>>();
        List<GuideProgramCommentData> data = new ArrayList<GuideProgramCommentData>();
        List<GuideProgramCommentData> recommend_data = new ArrayList<GuideProgramCommentData>();
        if (json == null || json.equals("")) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getInteger("result");
            // search_keyword is read before the result check and read again inside it; the second
            // read gives the same value.
            String search_valus = jsObject.getString("search_keyword");
            if (result == 0) {
                search_valus = jsObject.getString("search_keyword");
                JSONArray recommend_array = jsObject
                        .getJSONArray("recommend_list");
                // With result 0, "recommend_list" must be present, since toString is called on it.
                recommend_data = JSONObject.parseArray(
                        recommend_array.toString(),
                        GuideProgramCommentData.class);

                JSONArray jsonArray = jsObject.getJSONArray("rank_list");
                if (jsonArray != null && jsonArray.size() != 0) {
                    // Each element of rank_list is an object. An element with two array-valued
                    // keys adds two groups, and groups are appended in the order its key set
                    // iterates.
                    for (int i = 0; i < jsonArray.size(); i++) {

                        // 获取键
                        Set<String> key = (jsonArray.getJSONObject(i)).keySet();
                        Iterator<String> it = key.iterator();
                        while (it.hasNext()) {
                            // 遍历key
                            String str = it.next();
                            // json数组的key包含数组的时候才进行解析，否则肯定无法解析
                            boolean b = jsonArray.getJSONObject(i).get(str) instanceof JSONArray;
                            // A key counts as a group when its value is a JSON array. Each such
                            // value is parsed as an array of
                            // GuideProgramCommentData and added as one group.
                            if (b) {

                                JSONArray array = jsonArray.getJSONObject(i)
                                        .getJSONArray(str);
                                data = JSONObject.parseArray(array.toString(),
                                        GuideProgramCommentData.class);

                                // data is rebound to a new parsed list for every group, so each
                                // entry of the outer list is a separate list.
                                list.add(data);
                            }

                        }
                    }
                }

            }
            map.put("result", result);
            map.put("search_valus", search_valus);
            map.put("recommend_data", recommend_data);
            map.put("list", list);
        }

        return map;

    }

    /**
     * 解析点播的电视节目的数据
     *
     * @param object
     * @param flag
     */
    public static HashMap<String, Object> SingleTVlistProcessing(String object, String flag) {


        // A null response returns an empty map. Besides the program list, live_url is passed
        // through from the response.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();

            int page_size = json.getIntValue("page_size");
            int result = json.getIntValue("result");
            int total_size = json.getIntValue("total_size");
            String live_url = json.getString("live_url");

            // "LoadMore" appends this page of programs; any other flag replaces the shared list.
            if (flag.equals("LoadMore")) {

                ArrayList<TVlistData> arraylist = new ArrayList<TVlistData>();

                arraylist = (ArrayList<TVlistData>) JSONObject.parseArray(data, TVlistData.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    SingleTVlistdata.add(arraylist.get(i));
                }


            } else {
                SingleTVlistdata = (ArrayList<TVlistData>) JSONObject.parseArray(data, TVlistData.class);
            }

            // Round-up page count: a total of 30 at 10 per page gives exactly 3.
            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }
            Log.e("page_size_wangwu", page_size + "");
            map.put("page_size", page_size);
            map.put("result", result);
            map.put("live_url", live_url);
            map.put("listdata", SingleTVlistdata);
        }
        return map;


    }

    /**
     * 解析点播的电视剧集的数据
     *
     * @param object
     * @param flag
     */
    public static HashMap<String, Object> TVlistProcessing(String object, String flag) {


        // Same paging and accumulation as the single-program parser, without the live_url field
        // and without deduplication; a null response returns an empty map.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();

            int page_size = json.getIntValue("page_size");
            int result = json.getIntValue("result");
            int total_size = json.getIntValue("total_size");
            if (flag.equals("LoadMore")) {

                ArrayList<TVmoreListData> arraylist = new ArrayList<TVmoreListData>();

                arraylist = (ArrayList<TVmoreListData>) JSONObject.parseArray(data, TVmoreListData.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    TVlistdata.add(arraylist.get(i));
                }


            } else {
                TVlistdata = (ArrayList<TVmoreListData>) JSONObject.parseArray(data, TVmoreListData.class);
            }
            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }
            map.put("listdata", TVlistdata);
            map.put("page_size", page_size);
            map.put("result", result);
        }
        return map;


    }

    /**
     * 解析收藏电视剧和评论的节目数据
     *
     * @return
     */
    public static HashMap<String, Object> ConectTVProgramProcessing(String object, String flag) {


        // Unlike the two TV list parsers, the page count and map are produced even for a null
        // response: the counters stay 0, giving one page, and "listdata" is the shared list left
        // by the last call.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int page_size = 0;
        int result = 0;
        int total_size = 0;
        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();


            page_size = json.getIntValue("page_size");
            result = json.getIntValue("result");
            total_size = json.getIntValue("total_size");

            // "LoadMore" appends collected programs; any other flag replaces the shared list.
            if (flag.equals("LoadMore")) {
                ArrayList<CollectTVProgramData> arraylist = new ArrayList<CollectTVProgramData>();

                arraylist = (ArrayList<CollectTVProgramData>) JSONObject.parseArray(data, CollectTVProgramData.class);
                for (int i = 0; i < arraylist.size(); i++) {
                    collectTvdata.add(arraylist.get(i));
                }


            } else {
                collectTvdata = (ArrayList<CollectTVProgramData>) JSONObject.parseArray(data, CollectTVProgramData.class);
            }
        }
        System.out.println("总数:" + total_size);

        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        Log.e("page_size", page_size + "");
        // Logs the whole list's toString on each call.
        Log.e("collectTvdata", collectTvdata.toString() + "");
        map.put("listdata", collectTvdata);
        map.put("page_size", page_size);
        map.put("result", result);
        return map;


    }


    /**
     * 解析收藏电视剧和评论节目，收藏视频，收藏收音机的数据
     *
     * @return
     */
    public static HashMap<String, Object> ConectCommentOrVideoOrRadiasProcessing(String object, String flag) {


        // Returns an empty map for a null response; otherwise follows the same shared-list
        // accumulation and page count as the other collection parsers.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();

            int page_size = json.getIntValue("page_size");
            int result = json.getIntValue("result");
            int total_size = json.getIntValue("total_size");
            if (flag.equals("LoadMore")) {

                ArrayList<CollectCommentOrVideoOrRadias> arraylist = new ArrayList<CollectCommentOrVideoOrRadias>();

                arraylist = (ArrayList<CollectCommentOrVideoOrRadias>) JSONObject.parseArray(data, CollectCommentOrVideoOrRadias.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    collectCommentOrVideoOrRadiasdata.add(arraylist.get(i));
                }


            } else {
                collectCommentOrVideoOrRadiasdata = (ArrayList<CollectCommentOrVideoOrRadias>) JSONObject.parseArray(data, CollectCommentOrVideoOrRadias.class);
            }

            if ((total_size > page_size) && (total_size % page_size == 0)) {

                page_size = total_size / page_size;
            } else if ((total_size > page_size) && (total_size % page_size > 0)) {
                page_size = total_size / page_size + 1;
            } else if (total_size <= page_size) {
                page_size = 1;
            }
            map.put("listdata", collectCommentOrVideoOrRadiasdata);
            map.put("page_size", page_size);
            map.put("result", result);
        }
        return map;


    }

    /**
     * 处理用户观看的电视节目的详细信息
     *
     * @param object
     * @param flag
     * @return
     */
    public static Map<String, Object> processTVProgramDetailData(String object,
                                                                 String flag) {
        // Starts from a freshly constructed TVProgramDetailData, which is replaced by the bound
        // response only when result is 0, so for other codes the caller still receives that
        // default object rather than null. A null string returns null.
        TVProgramDetailData mTVProgramDetailData = new TVProgramDetailData();
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            JSONObject jsObject = JSONObject.parseObject(object);
            int result = jsObject.getInteger("result");
            if (result == 0) {
                mTVProgramDetailData = JSONObject.parseObject(object,
                        TVProgramDetailData.class);

            }
            map.put("tvProgramDetailData", mTVProgramDetailData);
            map.put("result", result);

        }
        return map;
    }

    /**
     * 更多推荐视频
     *
     * @param json
     * @return
     */
    public static Map<String, Object> seeMoreDataProcessing(String json) {
        // The map is created only for result 0, so both null input and a non-zero result return
        // null. A missing or empty "more_list" yields an empty list, not null.
        Map<String, Object> map = null;

        List<GuideProgramCommentData> data = new ArrayList<GuideProgramCommentData>();

        if (json == null || json.equals("")) {

            map = null;

        } else {

            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getIntValue("result");
            if (result == 0) {
                map = new HashMap<String, Object>();
                JSONArray array = jsObject.getJSONArray("more_list");
                if (array != null && array.size() != 0) {
                    data = JSONObject.parseArray(array.toString(),
                            GuideProgramCommentData.class);
                }
                map.put("result", result);
                map.put("list", data);
            }

        }
        return map;
    }

    /**
     * 处理用户观看的电视节目的评论列表
     *
     * @param object
     * @param flag
     * @return
     */
    public static Map<String, Object> processTVProgramReplyListData(
            String object, String flag) {
        // index defaults to 1 while the other counters default to 0; for result 0 all three are
        // required. The reply list is null when missing or empty.
        int result;
        int total_size = 0;
        int page_size = 0;
        int index = 1;

        List<TVProgramReplyListData> mTVProgramReplyListData = null;
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            result = jsObject.getInteger("result");
            if (result == 0) {
                JSONArray jsArray = jsObject.getJSONArray("reply_list");
                total_size = jsObject.getInteger("total_size");
                page_size = jsObject.getInteger("page_size");
                index = jsObject.getInteger("index");
                if (jsArray != null && jsArray.size() != 0) {
                    mTVProgramReplyListData = JSONObject.parseArray(
                            jsArray.toString(), TVProgramReplyListData.class);
                }
            }
            map.put("result", result);
            map.put("total_size", total_size);
            map.put("page_size", page_size);
            map.put("index", index);
            map.put("tvProgramReplyListData", mTVProgramReplyListData);

        }
        return map;
    }


    /**
     * 封装和解析新闻类每个节目的评论数据
     */
    public static Map<String, Object> ImaformationReviewDataProcessing(String json, String flag) {

        // Builds a list of up to two comment groups, hot first and newest second, from "hot_list"
        // and "reply_list". Both groups persist in static fields so "LoadMore" can add to them.
        // Null or empty input returns null; a non-zero result returns the counters with an empty
        // group list.
        Map<String, Object> map = null;
        List<List<VideoImformationReviewData>> imformation_list = new ArrayList<List<VideoImformationReviewData>>();


        if (json == null || json.equals("")) {
            map = null;
        } else {
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getInteger("result");
            // total_size, index and page_size use getIntValue, so missing values become 0; result
            // must be present.
            int total_size = jsObject.getIntValue("total_size");

            int index = jsObject.getIntValue("index");
            int page_size = jsObject.getIntValue("page_size");

            if (result == 0) {
                JSONArray hot_array = jsObject.getJSONArray("hot_list");
                JSONArray new_array = jsObject.getJSONArray("reply_list");
                if (flag.equals("LoadMore")) {

                    // In the "LoadMore" path both arrays must exist, since toString is called on
                    // each before the null checks on the parsed lists.
                    List<VideoImformationReviewData> h_array = JSONArray
                            .parseArray(hot_array.toString(), VideoImformationReviewData.class);
                    List<VideoImformationReviewData> n_array = JSONArray
                            .parseArray(new_array.toString(), VideoImformationReviewData.class);

                    if (h_array != null) {

                        // Drops from the new batch each hot comment whose reply id is already in
                        // hot_data; the inner loop breaks after a match and i steps back so the
                        // element that shifted into slot i is checked next. If hot_data holds ids
                        // 1 and 2 and the batch brings 2 and 3, the 2 is removed and only 3 is
                        // appended.
                        for (int i = 0; i < h_array.size(); i++) {

                            int reply_id_more = h_array.get(i).getReply_id();
                            for (int j = 0; j < hot_data.size(); j++) {
                                int reply_id = hot_data.get(j).getReply_id();
                                if (reply_id_more == reply_id) {
                                    h_array.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }

                        for (int i = 0; i < h_array.size(); i++) {

                            hot_data.add(h_array.get(i));
                        }

                        // The hot group is added only when non-empty, so the outer list can hold a
                        // single group, and that group may be the newest comments rather than the
                        // hot ones.
                        if (hot_data.size() != 0) {
                            imformation_list.add(hot_data);
                        }
                    } else {
                        if (hot_data.size() != 0) {
                            imformation_list.add(hot_data);
                        }
                    }

                    if (n_array != null) {

                        // Same reply-id filter for the newest comments, checked against new_data
                        // before appending.
                        for (int i = 0; i < n_array.size(); i++) {
                            int reply_id_more = n_array.get(i).getReply_id();
                            for (int j = 0; j < new_data.size(); j++) {
                                int reply_id = new_data.get(j).getReply_id();

                                if (reply_id_more == reply_id) {
                                    n_array.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < n_array.size(); i++) {

                            new_data.add(n_array.get(i));
                        }
                        if (new_data.size() != 0) {
                            imformation_list.add(new_data);
                        }
                    } else {
                        if (new_data.size() != 0) {
                            imformation_list.add(new_data);
                        }
                    }

                } else {
                    // A first-page call replaces hot_data only when the array has entries;
                    // otherwise the field keeps whatever an earlier call left, but that old group
                    // is not placed in this call's result.
                    if (hot_array != null && hot_array.size() != 0) {


                        hot_data = JSONObject.parseArray(
                                hot_array.toString(),
                                VideoImformationReviewData.class
                        );
                        // Only the first hot comment is flagged as hot, and below only the first
                        // newest comment is flagged as not hot; the rest keep the value they were
                        // parsed with.
                        hot_data.get(0).setIs_hot(true);

                        imformation_list.add(hot_data);
                    }
                    if (new_array != null && new_array.size() != 0) {


                        new_data = JSONObject.parseArray(
                                new_array.toString(),
                                VideoImformationReviewData.class
                        );

                        new_data.get(0).setIs_hot(false);

                        imformation_list.add(new_data);
                    }
                }
            }


            map.put("result", result);
            map.put("total_size", total_size);

            map.put("index", index);

            map.put("page_size", page_size);
            map.put("list", imformation_list);
        }

        return map;


    }

    /**
     * Reads the viewer's own comment and rating. A null string returns null; otherwise defaults
     * are content "", is_attention 1, attitude -1, score 0 and comment_id 0, and these stand for
     * any non-zero result.
     */
    public static Map<String, Object> processMyTVProgramCommentData(
            String object, String flag) {
        float score;
        int is_attention;
        int attitude;
        int comment_id;
        String content;

        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            score = 0.0f;
            is_attention = 1;
            attitude = -1;
            content = "";
            comment_id = 0;
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            int result = jsObject.getInteger("result");
            if (result == 0) {
                content = jsObject.getString("content");
                is_attention = jsObject.getInteger("is_attention");
                attitude = jsObject.getInteger("attitude");
                // comment_id is taken from the "content_id" key and only when content is
                // non-empty, so an empty comment keeps comment_id 0; with result 0, is_attention
                // and attitude are required.
                if (content == null || content.equals("")) {

                } else {
                    comment_id = jsObject.getInteger("content_id");
                }
                // getFloatValue gives 0 for a missing score.
                score = jsObject.getFloatValue("score");
            }
            map.put("result", result);
            map.put("content", content);
            map.put("is_attention", is_attention);
            map.put("attitude", attitude);
            map.put("score", score);
            map.put("comment_id", comment_id);

        }
        return map;
    }

    /**
     * 解析答题首页面的数据
     *
     * @param object
     * @param flag
     * @return
     */
    public static Map<String, Object> ProcessAnswerTopicData(String object, String flag) {
        // "more_list" is fetched as raw text and parsed into AnswerQustionData only for result 0;
        // for any other code the list stays empty. A null string returns null.
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            ArrayList<AnswerQustionData> list = new ArrayList<AnswerQustionData>();
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            int result = jsObject.getInteger("result");
            String data = jsObject.getString("more_list");
            if (result == 0) {

                list = (ArrayList<AnswerQustionData>) JSONObject.parseArray(
                        data, AnswerQustionData.class);

            }

            map.put("result", result);
            map.put("listdata", list);

        }

        return map;
    }

    /**
     * 解析答题结果页面的数据
     *
     * @param object
     * @param flag
     * @return
     */
    public static Map<String, Object> ProcessAnswerCommitData(String object, String flag) {
        // Parses "more_list" whatever the result code, along with the user's icon and nickname;
        // result must be present.
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            ArrayList<AnswerCommitData> list = new ArrayList<AnswerCommitData>();
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            int result = jsObject.getInteger("result");
            String user_icon = jsObject.getString("user_icon");
            String user_nickname = jsObject.getString("user_nickname");
            String data = jsObject.getString("more_list");
            list = (ArrayList<AnswerCommitData>) JSONObject.parseArray(data,
                    AnswerCommitData.class);

            map.put("result", result);
            map.put("user_icon", user_icon);
            map.put("user_nickname", user_nickname);
            map.put("listdata", list);

        }

        return map;
    }

    /**
     * 解析答题排行页面的数据
     *
     * @param object
     * @param flag
     * @return
     */
    public static Map<String, Object> ProcessAnswerRankData(String object, String flag) {
        // The caller's own total, rank and id are read before the result check with getInteger, so
        // they must be present in every response; the ranking list is parsed only for result 0 and
        // is empty otherwise.
        Map<String, Object> map = new HashMap<String, Object>();
        if (object == null) {

            map = null;

        } else {
            ArrayList<AnswerTopicRankData> list = new ArrayList<AnswerTopicRankData>();
            map = new HashMap<String, Object>();
            JSONObject jsObject = JSONObject.parseObject(object);
            int result = jsObject.getInteger("result");
            int my_total_right_count = jsObject.getInteger("my_total_right_count");//我的答对的总数
            int my_rank = jsObject.getInteger("my_rank");//我的排行
            int my_user_id = jsObject.getInteger("my_user_id");//我的id
            String data = jsObject.getString("more_list");//更多
            String my_icon = jsObject.getString("my_icon");//头像
            String my_nickname = jsObject.getString("my_nickname");//昵称
            if (result == 0) {


                list = (ArrayList<AnswerTopicRankData>) JSONObject.parseArray(data,
                        AnswerTopicRankData.class);
            }
            map.put("my_total_right_count", my_total_right_count);
            map.put("my_rank", my_rank);
            map.put("my_user_id", my_user_id);
            map.put("my_icon", my_icon);
            map.put("my_nickname", my_nickname);
            map.put("result", result);
            map.put("listdata", list);

        }

        return map;
    }

    /**
     * 解析答题首页面后可看到答题功能的信息
     *
     * @param object
     * @param flag
     * @return
     */
    public static HashMap<String, Object> ProcessAnswerMainData(String object, String flag) {
        // All scalar fields use getIntValue or getString and are read whatever the result; the
        // award list is parsed only for result 0 and stays an empty list otherwise. A null string
        // returns null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        ArrayList<AnswerAwardData> list = new ArrayList<AnswerAwardData>();
        if (object == null) {

            map = null;

        } else {
            JSONObject json = JSONObject.parseObject(object);
            int result = json.getIntValue("result");
            int media_id = json.getIntValue("media_id");
            int is_praise = json.getIntValue("is_praise");
            int is_favorite = json.getIntValue("is_favorite");
            int media_type = json.getIntValue("media_type");
            int user_id = json.getIntValue("user_id");
            String data = json.getString("award_list");
            String title = json.getString("title");
            String link = json.getString("link");
            String share_web_url = json.getString("share_web_url");
            String content = json.getString("content");
            if (result == 0) {
                list = (ArrayList<AnswerAwardData>) JSONObject.parseArray(data,
                        AnswerAwardData.class);
            }
            Log.e("title", title);
            Log.e("media_id", media_id + "");
            Log.e("user_id", user_id + "");
            map.put("media_id", media_id);
            map.put("is_praise", is_praise);
            map.put("is_favorite", is_favorite);
            map.put("user_id", user_id);
            map.put("media_type", media_type);
            map.put("title", title);
            map.put("content", content);
            map.put("link", link);
            map.put("share_web_url", share_web_url);
            map.put("result", result);
            map.put("listdata", list);


        }

        return map;
    }
    /**
     * 解析道具
     *
     * @param json
     */
    public static Map<String, Object> parseSeeToolData(String json) {
        // Same shape as seeMoreDataProcessing: null for empty input or a non-zero result, and an
        // empty list when "more_list" has no entries.
        List<PropFragmentData> data = new ArrayList<PropFragmentData>();
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getInteger("result");
            if (result == 0) {
                map = new HashMap<String, Object>();
                JSONArray array = jsObject.getJSONArray("more_list");
                if (array != null && array.size() != 0) {
                    data = JSONObject.parseArray(array.toString(),
                            PropFragmentData.class);
                }
                map.put("result", result);
                map.put("list", data);
            }

        }
        return map;

    }

    /**
     * 解析人物属性卡片
     *
     * @param json
     */
    public static Map<String, Object> parseSeePersonalAttributeData(String json) {
        // score is read with getInteger before the result check, so it must be present even in a
        // response with a non-zero result; for result 0 it is returned with the attribute list.
        List<PersonalAttributeData> data = new ArrayList<PersonalAttributeData>();
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getInteger("result");
            int score = jsObject.getInteger("score");
            if (result == 0) {
                map = new HashMap<String, Object>();
                JSONArray array = jsObject.getJSONArray("more_list");
                if (array != null && array.size() != 0) {
                    data = JSONObject.parseArray(array.toString(),
                            PersonalAttributeData.class);
                }
                map.put("result", result);
                map.put("score", score);
                map.put("list", data);

            }

        }
        return map;

    }

    /**
     * 解析拆卡片
     *
     * @param json
     */
    public static Map<String, Object> parseSweepData(String json) {
        // result uses getIntValue, so a response without it counts as 0 and goes on to read
        // "more_list".
        List<SweepRewardData> data = new ArrayList<SweepRewardData>();
        Map<String, Object> map = null;
        if (json == null || json.equals("")) {

            map = null;

        } else {
            JSONObject jsObject = JSONObject.parseObject(json);
            int result = jsObject.getIntValue("result");
            if (result == 0) {
                map = new HashMap<String, Object>();
                JSONArray array = jsObject.getJSONArray("more_list");
                if (array != null && array.size() != 0) {
                    data = JSONObject.parseArray(array.toString(),
                            SweepRewardData.class);
                }
                map.put("result", result);
                map.put("list", data);
            }
        }
        return map;
    }
    /**
     * 解析音乐列表的数据
     */
    public static  HashMap<String, Object> ProcessMusicList(String object,String flag) {


        // The counters start at 0 so a null response still yields a map with one page and the
        // shared song list as last built.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int page_size = 0;
        int result = 0;
        int total_size = 0;
        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();
            page_size = json.getIntValue("page_size");
            result = json.getIntValue("result");
            total_size = json.getIntValue("total_size");
            // "LoadMore" appends this page of songs; any other flag replaces the shared list.
            if (flag.equals("LoadMore")) {

                ArrayList<MusicListInfo> arraylist = new ArrayList<MusicListInfo>();

                arraylist = (ArrayList<MusicListInfo>) JSONObject.parseArray(data, MusicListInfo.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    music_list.add(arraylist.get(i));
                }


            } else {

                music_list = (ArrayList<MusicListInfo>) JSONObject.parseArray(data, MusicListInfo.class);
            }


        }
        System.out.println("总数:" + total_size);

        // Round-up page count: a total of 101 at 20 per page gives 101 % 20 = 1, so 5 + 1 = 6
        // pages.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        Log.e("page_size", page_size + "");
        map.put("listdata", music_list);
        map.put("page_size", page_size);
        map.put("result", result);


        return map;


    }

    /**
     * 解析歌手的音乐数据
     */
    public static  HashMap<String, Object> ProcessSingerMusicList(String object,String flag) {


        // The body matches ProcessSearchMusicList, so both fill and return singer_music_list and
        // each sees the other's results.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int page_size = 0;
        int result = 0;
        int total_size = 0;
        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();
            page_size = json.getIntValue("page_size");
            result = json.getIntValue("result");
            total_size = json.getIntValue("total_size");
            // "LoadMore" appends to singer_music_list; any other flag replaces it, discarding any
            // search results held there.
            if (flag.equals("LoadMore")) {

                ArrayList<SingerMusicInfo> arraylist = new ArrayList<SingerMusicInfo>();

                arraylist = (ArrayList<SingerMusicInfo>) JSONObject.parseArray(data, SingerMusicInfo.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    singer_music_list.add(arraylist.get(i));
                }


            } else {

                singer_music_list = (ArrayList<SingerMusicInfo>) JSONObject.parseArray(data, SingerMusicInfo.class);
            }


        }
        System.out.println("总数:" + total_size);

        // Round-up page count: a total of 12 at 12 per page gives 1.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        Log.e("page_size", page_size + "");
        map.put("listdata", singer_music_list);
        map.put("page_size", page_size);
        map.put("result", result);


        return map;


    }

    /**
     * 搜索歌手列表的数据
     */
    public static  HashMap<String, Object> ProcessSearchMusicList(String object,String flag) {


        // A search result replaces the list a singer page built unless flag is "LoadMore", in
        // which case the results are appended to it.
        HashMap<String, Object> map = new HashMap<String, Object>();
        int page_size = 0;
        int result = 0;
        int total_size = 0;
        if (object != null) {

            JSONObject json = JSONObject.parseObject(object);
            String data = json.getJSONArray("more_list").toString();
            page_size = json.getIntValue("page_size");
            result = json.getIntValue("result");
            total_size = json.getIntValue("total_size");
            if (flag.equals("LoadMore")) {

                ArrayList<SingerMusicInfo> arraylist = new ArrayList<SingerMusicInfo>();

                arraylist = (ArrayList<SingerMusicInfo>) JSONObject.parseArray(data, SingerMusicInfo.class);


                for (int i = 0; i < arraylist.size(); i++) {
                    singer_music_list.add(arraylist.get(i));
                }


            } else {

                singer_music_list = (ArrayList<SingerMusicInfo>) JSONObject.parseArray(data, SingerMusicInfo.class);
            }


        }
        System.out.println("总数:" + total_size);

        // Round-up page count as in the singer parser: a total of 13 at 12 per page gives 2.
        if ((total_size > page_size) && (total_size % page_size == 0)) {

            page_size = total_size / page_size;
        } else if ((total_size > page_size) && (total_size % page_size > 0)) {
            page_size = total_size / page_size + 1;
        } else if (total_size <= page_size) {
            page_size = 1;
        }
        Log.e("page_size", page_size + "");
        map.put("listdata", singer_music_list);
        map.put("page_size", page_size);
        map.put("result", result);


        return map;


    }

}
