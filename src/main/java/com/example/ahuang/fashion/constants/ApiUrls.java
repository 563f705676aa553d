/*
 * Server addresses are stored as prefixes that end in "=", "?" or "/", and callers append the
 * values themselves. Each group's base address carries the first parameter, and the constants
 * after it start with "&" for the ones that follow, so a caller keeps the order the group's
 * comment gives. Values are joined as they are, and nothing here encodes them. The same parameter
 * text appears under several names, so each caller joins the constants of its own group.
 */
package com.example.ahuang.fashion.constants;

/**
 * Description: server addresses and the query parameter names that callers join onto them.
 *
 */
public final class ApiUrls {

    /**
     * These are shared parameters: the version comes from AppUtils.getAppVersion, and the token is
     * the string PrefsManager keeps under "token".
     */
    public static final String APP_VERSION_PARAM = "&appVersion=";
    public static final String TOKEN_PARAM = "&token=";
    public static final String TYPE_PARAM = "&type=";

    /**
     * Shopping assistant: body measurements
     */
    public static final String BUY_ASSISTANT_URL = "https://shop.example/b82/api/v5/clad-aide/findbodydata?type=";
    /**
     * The token comes first here. It is followed by SUBMIT_APP_VERSION_PARAM and then the five
     * measurements, e.g.
     * "...addbodydata?token=abc&appVersion=2.0&weight=50&height=165&bust=84&waist=66&hip=90".
     */
    public static final String SUBMIT_BODY_URL = "https://shop.example/b82/api/v5/clad-aide/addbodydata?token=";
    public static final String SUBMIT_APP_VERSION_PARAM = "&appVersion=";
    public static final String WEIGHT_PARAM = "&weight=";
    public static final String HEIGHT_PARAM = "&height=";
    public static final String BUST_PARAM = "&bust=";
    public static final String WAIST_PARAM = "&waist=";
    public static final String HIP_PARAM = "&hip=";

    /**
     * Member: grade, points, mobile binding, avatar and background
     */
    public static final String MEMBER_GRADE_URL = "https://shop.example/api/v5/member/grade.jhtml?appVersion=";
    /**
     * The user id follows "?userId=" directly, and then integrationAppVersionParam and
     * integrationTokenParam are appended with their values.
     */
    public static final String integrationListUrl = "https://shop.example/b82/api/v2/user/findpoint?userId=";
    public static final String integrationAppVersionParam = "&appVersion=";
    public static final String integrationTokenParam = "&token=";
    /**
     * The client id follows "?clientId=" and comes from AppUtils.getClientId. It is followed by
     * the client type, the mobile number (see AppUtils.isValidPhone) and the SMS code, e.g.
     * "...bindle.jhtml?clientId=x&clientType=1&mobile=13812345678&messageCode=1234".
     */
    public static final String API_PREFIX = "https://api.example/api/v5/member/bindle.jhtml?clientId=";
    public static final String CLIENT_TYPE_PARAM = "&clientType=";
    public static final String MOBILE_PARAM = "&mobile=";
    public static final String CODE_PARAM = "&messageCode=";
    /**
     * Among the upload addresses only UPLOAD_AVATAR_URL carries a parameter (the app version).
     * Whatever else an upload sends must go in the request body passed to HttpUtils.post.
     */
    public static final String UPLOAD_AVATAR = "https://fashion.example/api/v5/member/uploadAvatar.jhtml";
    public static final String UPLOAD_BACKGROUND = "https://fashion.example/api/v5/member/uploadBackground.jhtml";
    public static final String UPLOAD_AVATAR_URL = "https://shop.example/api/v5/member/uploadAvatar.jhtml?appVersion=";
    public static final String UPLOAD_BACKGROUND_URL = "https://shop.example/api/v5/member/uploadBackground.jhtml";
    public static final String UploadBackground = "https://fashion-shop.example/api/v5/member/uploadBackground.jhtml";

    /**
     * Comments of a collection: type + "/" + id, then the parameters
     */
    public static final String POST_COMMENT_URL = "https://shop.example/b180/api/v1/content/comment/";
    /**
     * To post a comment, join type + "/" + id, then this suffix, then the comment and the rest,
     * e.g. ".../content/comment/article/42/?comment=nice&token=abc&appVersion=2.0". The comment
     * text must be URL-encoded first whenever DensityUtils.needsUrlEncode says so.
     */
    public static final String POST_COMMENT_URL_PARAMS = "/?";
    /**
     * There is no leading "&" because this parameter comes straight after the "?" of
     * POST_COMMENT_URL_PARAMS.
     */
    public static final String POST_COMMENT_CONTENT_URL_PARAM = "comment=";
    public static final String TOKEN_PARAM_URL = "&token=";
    public static final String APP_VERSION_PARAM_URL = "&appVersion=";
    public static final String REVIEW_MEMBER_ID_PARAM = "&review_member_id=";
    public static final String DELETE_COMMENT_URL = "https://shop.example/b180/api/v1/content/comment/";
    /**
     * To delete, place this segment between the leading part and the id after it, and send the
     * address with HttpUtils.request(2, ...), which uses DELETE.
     */
    public static final String DELETE_COMMENT_URL_PARAM = "/detail/";
    public static final String COMMENT_LIST_URL_PARAMS = "/?";
    public static final String COMMENT_LIST_APP_VERSION_PARAM = "&appVersion=";
    public static final String COMMENT_LIST_PAGE_INDEX_PARAM = "&page_index=";
    public static final String COMMENT_LIST_PAGE_SIZE_PARAM = "&page_size=";

    /**
     * Comments of an article
     */
    public static final String COMMENT_BASE = "https://shop.example/b180/api/v1/content/comment/";
    public static final String COMMENT_POST_SUFFIX = "/?";
    public static final String PARAM_COMMENT = "comment=";
    public static final String PARAM_TOKEN = "&token=";
    public static final String PARAM_APP_VERSION = "&appVersion=";
    public static final String PARAM_REVIEW_MEMBER_ID = "&review_member_id=";
    public static final String COMMENT_DELETE_BASE = "https://shop.example/b180/api/v1/content/comment/";
    public static final String COMMENT_DELETE_SEGMENT = "/detail/";
    public static final String COMMENT_LIST_BASE = "https://shop.example/b180/api/v1/content/comment/";
    public static final String COMMENT_LIST_SUFFIX = "/?";
    /**
     * There is no "&" because, in the list address, the token is the first parameter after
     * COMMENT_LIST_SUFFIX's "?".
     */
    public static final String LIST_PARAM_TOKEN = "token=";
    public static final String LIST_PARAM_APP_VERSION = "&appVersion=";
    public static final String LIST_PARAM_PAGE_INDEX = "&page_index=";
    public static final String LIST_PARAM_PAGE_SIZE = "&page_size=";

    /**
     * Comments of a look
     */
    public static final String COMMENT_URL_PREFIX = "https://store.example/b180/api/v1/content/comment/";
    public static final String COMMENT_URL_SUFFIX = "/?";
    public static final String COMMENT_PARAM = "comment=";
    public static final String DELETE_COMMENT_PREFIX = "https://store.example/b180/api/v1/content/comment/";
    public static final String DELETE_COMMENT_MIDDLE = "/detail/";
    public static final String COMMENT_LIST_PREFIX = "https://store.example/b180/api/v1/content/comment/";
    /**
     * Like LIST_PARAM_TOKEN, this one follows the "?" directly and so has no "&".
     */
    public static final String LIST_TOKEN_PARAM = "token=";
    public static final String LIST_APP_VERSION_PARAM = "&appVersion=";
    public static final String LIST_PAGE_INDEX_PARAM = "&page_index=";
    public static final String LIST_PAGE_SIZE_PARAM = "&page_size=";

    /**
     * Comment list by page number: page, then id, token, app version, target, page size, type
     */
    public static final String COMMENT_LIST_URL = "https://shop.example/b82/api/v5/comment/findcommentlist?pageIndex=";
    public static final String COMMENT_LIST_ID_PARAM = "&id=";
    public static final String COMMENT_LIST_TOKEN_PARAM = "&token=";
    public static final String COMMENT_LIST_VERSION_PARAM = "&appVersion=";
    public static final String COMMENT_LIST_TARGET_PARAM = "&target=";
    public static final String COMMENT_LIST_SIZE_PARAM = "&pageSize=";
    public static final String COMMENT_LIST_TYPE_PARAM = "&type=";
    public static final String INFORM_ID_PARAM = "&id=";
    public static final String ITEM_ID_PARAM = "&target=";
    public static final String PAGE_SIZE_PARAM = "&pageSize=";
    /**
     * This is the same address and parameter order as COMMENT_LIST_URL, under the names some
     * callers use.
     */
    public static final String urlPageIndex = "https://shop.example/b82/api/v5/comment/findcommentlist?pageIndex=";
    public static final String urlId = "&id=";
    public static final String urlToken = "&token=";
    public static final String urlAppVersion = "&appVersion=";
    public static final String urlSecondId = "&target=";
    public static final String urlPageSize = "&pageSize=";
    public static final String urlType = "&type=";

    /**
     * Comment list by id: id, then target, token, app version, optional page, type
     */
    public static final String COMMENT_PAGE_URL = "https://shop.example/b82/api/v5/comment/findcommentlist?id=";
    public static final String COMMENT_PAGE_TARGET_PARAM = "&target=";
    public static final String COMMENT_PAGE_TOKEN_PARAM = "&token=";
    public static final String COMMENT_PAGE_VERSION_PARAM = "&appVersion=";
    public static final String COMMENT_PAGE_INDEX_PARAM = "&pageIndex=";
    public static final String COMMENT_PAGE_TYPE_PARAM = "&type=";

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private ApiUrls() {
    }
}
