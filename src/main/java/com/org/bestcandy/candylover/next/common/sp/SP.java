/*
 * Holds string keys as public static fields, grouped by their comments into first-run, login,
 * profile, coin-rule and measurement entries. Only the string values matter to stored data, so
 * changing a value leaves anything saved under the old string unreachable.
 */
package com.org.bestcandy.candylover.next.common.sp;

/**
 * The fields are not final, so reassigning one anywhere changes the key for every later reader.
 */
public class SP {

    /**
     * app 第一次打开
     */
    public static String firstOpen = "firstOpen";

    /**
     * 上次播放的内容
     */
    public static String musiclaste = "musiclaste";

    /**
     * 登陆状态
     */
    public static String isLogin = "islogin";

    /**
     * token用于登录成功后标志用户的合法化
     */
    public static String token = "token";

    /**
     * The value matches the field name exactly, unlike isLogin above, whose stored key is all
     * lower case.
     */
    public static String userId = "userId";
    //用户名
    public static String username = "username";
    //头像
    public static String portrait = "portrait";
    //等级
    public static String level = "level";
    //金币
    public static String goldCoins = "goldCoins";
    //消息
    public static String messages = "messages";
    //客服电话
    public static String kefudianhua = "kefudianhua";
    //btc账户金额
    public static String amount = "amount";
    //第一次登录金币
    public static String firstLoginGoldCoins = "firstLoginGoldCoins";
    public static String phone = "phone";
    //金币与btc比例
    public static String goldRatio = "goldRatio";
    //定位提醒时间
    public static String dingweitime = "dingweitime";
    //跑步规则
    public static String runrule = "runrule";

    public static String runstep = "runstep";
    //跑步跨越一步的步数
    public static String steprule = "steprule";
    //跑步走一步所得金币
    public static String stepgolden = "stepgolden";
    //跑步奖励函数
    public static String runjianglinum = "runjianglinum";
    //跑步提示日期
    public static String rundate = "rundate";

    //音乐播放时长规则
    public static String musictime = "musictime";
    //一首音乐需要时间可得到金币
    public static String musictotal = "musictotal";
    //音乐一个小时获得金币
    public static String musicgolden = "musicgolden";
    /**
     * musicnum, videonum and marketnum follow the same per-kind pattern as the time, total and
     * golden keys beside them.
     */
    public static String musicnum = "musicnum";
    //视频播放时长规则
    public static String videotime = "videotime";
    //一首视频需要时间可以得到金币
    public static String videototal = "videototal";
    //视频一个小时获得金币
    public static String videogolden = "videogolden";
    public static String videonum = "videonum";
    //本地市场文件播放时长规则
    public static String markettime = "markettime";
    //一个市场文件需要时间可以得到金币
    public static String markettotal = "markettotal";
    //市场文件一个小时获得金币
    public static String marketgolden = "marketgolden";
    /**
     * Several keys below store values that differ from their field names; for example,
     * bloodPressure is saved under "bloodPressureGolden". Search by the string when tracing stored
     * data.
     */
    public static String marketnum = "marketnum";
    //测量血压金币
    public static String bloodPressure = "bloodPressureGolden";
    //测量身高金币
    public static String heightWeight = "heightWeightGolden";
    //测量血糖金币
    public static String bloodGlucose = "bloodGlucoseGolden";
    //每日签到金币
    public static String dailyLogin = "dailyLoginGolden";
    //购物返利比例
    public static String shopSign = "shopSignGoldn";
    //新手登陆标示
    public static String newuser = "newuser";
    //资料上传登陆标识
    public static String ziliao = "ziliao";
    //签到奖励时间
    public static String loginJiangLiDate = "loginJiangLiDate";

    /**
     * The upper-case keys from here to the end of the class have lower-case values.
     */
    public static String WEIGHT = "weight";
    public static String HEIGHT = "height";
    public static String SHUZHANG = "shuzhang";
    public static String SHOUSUO = "shousuo";
    public static String XUEXING = "xuexing";
    public static String TYPE = "type";
    /**
     * VIDEOTIME holds the same "videotime" string as the videotime field above, so both names read
     * and write one entry.
     */
    public static String VIDEOTIME = "videotime";
    public static String SOUNDTIME = "soundtime";
    public static String TIME = "time";
    public static String CORLARIES = "corlaries";
    public static String STRP_LENGTH = "strp_length";
    public static String TOTALSTEP = "totalstep";
    public static String DISTANCES = "distances";
    public static String LOCALX = "localx";
    public static String LOCALY = "localy";
}
