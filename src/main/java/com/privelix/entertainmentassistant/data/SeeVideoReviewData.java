package com.privelix.entertainmentassistant.data;

/**
 * One comment on a video or news item (reply_list of view_reply): the same row as a reply to a
 * topic or bbs post.
 */
public class SeeVideoReviewData extends ComutityReplyData {
}
