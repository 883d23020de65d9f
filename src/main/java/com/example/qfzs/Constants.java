/*
 * Holds app-wide settings and server endpoint URLs. SERVER is read from the system property
 * "qfzs.server", with a built-in fallback. Every URL constant is concatenated from SERVER when the
 * class loads, so the property must be set before Constants is first touched.
 */
package com.example.qfzs;

public class Constants {
    /**
     * 业务相关数据
     */
    public static final String SERVER = System.getProperty("qfzs.server", "http://203.0.113.10:8083");//服务器,可由系统属性qfzs.server指定
    /**
     * Callers append an action name to this base, as ClientAct does with "getclientinfo".
     */
    public static final String SERVICE_URL = SERVER + "/qfzs/Rbac/index.php/Androidapi/";//服务器地址
    public static final String TALK_URL = SERVER + "/qfzs/Rbac/index.php/Abcforios/discussion";//讨论区地址
    /**
     * The path after "?s=" is passed in the query string, so segments appended by callers, such as
     * "shop/id/42", travel inside that parameter.
     */
    public static final String APPNEW_URL = SERVER + "/qfzs/Rbac/index.php?s=/Appnew/";//新服务器地址

    public static final String IMG_URL = SERVER + "/qfzs/Public/Uploads/";//图片地址
    public static final String IMG_URL_QFZS = SERVER + "/qfzs/Public/qfzs/";//图片地址
    public static final String VERSION_NUMBER = "1.01";
    public static final String PD_VIDEO_ID = SERVER + "/qfzs/Rbac/index.php?s=/Appnew/videostart/id/1114/videoid/";
    public static final String PD_VIDEO = SERVER + "/qfzs/Rbac/index.php?s=/Appnew/plmvideo/id/";
    public static final String ABOUT_URL=SERVER + "/qfzs/Rbac/index.php/Abcforios/newsdetail/id/";//关于我们
    public static final String GET_NAME=SERVER + "/qfzs/Rbac/index.php?s=/Abcforim/getuserinfo/";
    /**
     * The number of records to request per page.
     */
    public static final int PAGE_NUMBER = 50;//每页返回条数
    public static final String GET_INFO=SERVER + "/qfzs/Rbac/index.php?s=/Abcforim/getgroupinfo/";
    public static final String GET_GROUP_PIC=SERVER + "/qfzs/Rbac/index.php?s=/Abcforim/getGroupMembersWithGroupId";
    public static final String GET_TOKEN=SERVER + "/qfzs/Rbac/index.php?s=/Abcforim/gettoken/";
    public static final String COMPLAINT=SERVER + "/qfzs/Rbac/index.php?s=/Appnew/clientcomplaint/id/";

}
