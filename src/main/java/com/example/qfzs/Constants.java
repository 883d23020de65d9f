package com.example.qfzs;

public class Constants {
    /**
     * 业务相关数据
     */
    public static final String SERVICE_URL = "http://203.0.113.10:8083/qfzs/Rbac/index.php/Androidapi/";//服务器地址
    public static final String TALK_URL = "http://203.0.113.10:8083/qfzs/Rbac/index.php/Abcforios/discussion";//讨论区地址
    public static final String APPNEW_URL = "http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Appnew/";//新服务器地址

    public static final String IMG_URL = "http://203.0.113.10:8083/qfzs/Public/Uploads/";//图片地址
    public static final String IMG_URL_QFZS = "http://203.0.113.10:8083/qfzs/Public/qfzs/";//图片地址
    public static final String VERSION_NUMBER = "1.01";
    public static final String PD_VIDEO_ID = "http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Appnew/videostart/id/1114/videoid/";
    public static final String PD_VIDEO = "http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Appnew/plmvideo/id/";
    public static final String ABOUT_URL="http://203.0.113.10:8083/qfzs/Rbac/index.php/Abcforios/newsdetail/id/";//关于我们
    public static final String GET_NAME="http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Abcforim/getuserinfo/";
    public static final int PAGE_NUMBER = 50;//每页返回条数
    public static final String GET_INFO="http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Abcforim/getgroupinfo/";
    public static final String GET_GROUP_PIC="http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Abcforim/getGroupMembersWithGroupId";
    public static final String GET_TOKEN="http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Abcforim/gettoken/";
    public static final String COMPLAINT="http://203.0.113.10:8083/qfzs/Rbac/index.php?s=/Appnew/clientcomplaint/id/";

}
