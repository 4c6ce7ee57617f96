/*
 * Holds the app-wide codes and the mutable shared state. The negative int codes name request
 * types. A caller passes one to HttpCallBack, which uses it to decide whether the raw response or
 * only its "data" field goes to App.notifyDataUpdate. The same code comes back with the result, so
 * listeners can tell responses apart. SUCCESS and NO_MORE are compared there against a response's
 * retCode. The non-final static fields (area name, time settings, warning lists, station maps,
 * checkbox states, screen size) are process-wide, and this class does no synchronization on them.
 */
package com.meldevo.mtmews.county.util;

import com.meldevo.mtmews.county.model.GisPointInfo;
import com.meldevo.mtmews.county.model.RegionInfo;
import com.meldevo.mtmews.county.model.TimeValue;
import com.meldevo.mtmews.county.model.WarnLevel;
import com.meldevo.mtmews.county.model.WarnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 常量类
 * 
 */
public class Constants {

	// 本地版本号
	public final static int LOCAL_VERSION = -666;
	
	// 是否有新版本
	public final static int HAS_NEW_VERSION = 1;
	/**
	 * HAS_NEW_VERSION and IS_NEW_VERSION are the plain values 1 and 2. They are not negative
	 * request codes, so they must not be passed to HttpCallBack as a type.
	 */
	public final static int IS_NEW_VERSION = 2;
	
	/**
	 * HttpCallBack compares retCode with this value using equals, so only the exact text matches.
	 * Only on a match is the extracted "data" text passed to onSucceed and notifyDataUpdate.
	 */
	public final static String SUCCESS = "0";

	// 无更多数据
	public final static String NO_MORE = "1001";

	/**
	 * HttpCallBack forwards this type's response body unparsed, with no retCode check.
	 */
	public final static int IS_HAVE_TASK = -997;

	// 系统任务
	public final static int WEATHER_TODAY = -502;
	/**
	 * Unlike WEATHER_TODAY, which HttpCallBack forwards raw, these rain and river codes go through
	 * the retCode check, and only their "data" field is delivered.
	 */
	public final static int RAIN_REALTIME_LIST = -503;
	public final static int RAIN_DETAIL = -504;
	public final static int RAIN_HISTROY_LIST = -505;
	public final static int RAIN_HISTROY_DETAIL = -506;
	public final static int RAIN_QUERY_REALTIME = -507;
	public final static int WATER_HEDAO = -508;
	// 河道实时单条
	public final static int WATER_HEDAO_DETAIL = -510;
	public final static int WATER_HEDAO_HISTROY_DETAIL = -610;
	

	// 移动巡查
	public final static int MOVING_PSTROL = -103; // 上报预警信息接口
	/**
	 * START_PSTROL, TASK_ADD and OVER_PSTROL are forwarded raw by HttpCallBack, while
	 * MOVING_PSTROL and START go through the retCode path. Moving a code between these groups
	 * changes what its listener receives.
	 */
	public final static int START_PSTROL = -106; // 开始巡逻
	public final static int TASK_ADD = -108; // 提交卷宗
	public final static int START = -107;
	public final static int OVER_PSTROL = -104; // 结束巡逻

	public final static int MOVING_QUERY = -990; // 上报
	public final static int MOVING_TASK_DETAIL = -908; // 任务详情
	public final static int MOVING_TASK_RESULT = -909; // 处理详情
	public final static int SYSTEM_PERSON = -910;

	/**
	 * These are station-type values rather than request codes, and they share the numbers 1 and 2
	 * with the version flags. Compare them only with a station's type.
	 */
	public final static int HEDAO_STTP = 1; // 河道水位站类型
	public final static int SHUIKU_STTP = 2; // 水库水位站类型

	public final static int ADMIN_AREA = -100; // 版本库行政区划

	// 首页：
	public final static int GIS_GEOMETRY = -116;
	/**
	 * GIS_FEATURES, GIS_GEOMETRY, LINE_SURFACE and RAIN_INFOS are in HttpCallBack's raw list, so
	 * listeners get the whole response text. TODAY_RAIN and STATION_RAIN get only the "data"
	 * field.
	 */
	public final static int GIS_FEATURES = -115;
	public final static int LINE_SURFACE = -102;
	public final static int WATER_INFOS = -109;// 实时水情查询
	public final static int RAIN_INFOS = -200;// 实时雨情
	public final static int TODAY_RAIN = -206;// 今日雨情
	public final static int STATION_RAIN = -214;//获取雨情站点信息
	

	public final static int EARLY_WARNING = -201;// 预警列表
	public final static int GIS_RAIN_INFOS = -202;// 点击雨情站点
	public final static int GIS_WATER_INFOS = -203;// 点击水位站点
	public final static int GIS_EARLY_WARNING = -204;// 点击预警站点
	public final static int GIS_EARLY_WARNING_ = -205;// 预警瀑布列表
	public final static int WATER_DETAIL_SHUIKU = -210;// 实时水情水库水位详情
	public final static int WATER_DETAIL_HEDAO = -211;// 实时水情河道水位详情
	public final static int WATER_QUERY_REALTIME = -212;
	public final static int WATER_QUERY_HISTORY = -213;
	public final static int TIME_VALUE = -101; // 时间查询控制

	public final static int WARN_TYPE = -113;// 预警类型
	public final static int WARN_LEVEL = -114;// 预警级别
	public final static int STATION_SHUIKU = -809;//获取水库水位站点信息
	public final static int STATION_HEDAO = -808;//获取河道水位站点信息

	// 行政区划列表选择
	public final static int WARNNING_STATION_LIST = -111; // 警戒站点列表
	public final static int WARNNING_AREA_LIST = -112;// 预警区域列表
	public final static int WATER_LIST_SHUIKU = -119; 
	public final static int WATER_LIST_HEDAO = -118; 

	// 消息中心-----------------------------------------------------------
	public final static int MAIN_XUNCHA = -117;// 提交查询接口
	// 雨情分页取十条数据
	public final static int ROW_LIMIT = 10;
	// 雨情分页取起始行号
	public final static int LIST_START_ROW = 0;

	// 5天天气预报
	public final static int WEATHER_TODAY_REPLAY = -702;
	// 当前行政区划
	public static String areaName;
	// 实时雨情查询配置
	public static String TIME = null;
	/**
	 * TIME and TIMES start as null until something assigns them, so readers must allow for null.
	 */
	public static String TIMES = null;
	// 查询时间段切分,集合中数据对象,{"可选时间","对应到配置值"}
	public static ArrayList<TimeValue> DURATION_TIME = new ArrayList<TimeValue>();
	// 预警级别列表
	public static List<WarnLevel> warnLevels = new ArrayList<WarnLevel>();
	// 预警类型列表
	public static List<WarnType> warnTypes = new ArrayList<WarnType>();

	// 水位站列表
	public static HashMap<String, GisPointInfo> townMap = new HashMap<String, GisPointInfo>();

	/**
	 * Like townMap, this map is keyed by String. A put with a key already present replaces the
	 * earlier GisPointInfo.
	 */
	public static HashMap<String, GisPointInfo> countryMap = new HashMap<String, GisPointInfo>();

	/**
	 * This field is null until assigned.
	 */
	public static RegionInfo regionInfo;

	/**
	 * This array starts as null, so readers must check it before indexing or reading its length.
	 */
	public static boolean[] saveRainBox = null;
	public final static String VOICE_SIGN = "<voice_YY>";
	public final static String PIC_SIGN = "<picture_YY>";
	public final static String LOCATION_SIGN = "<location_YY>";

	/**
	 * Both initial values are -0.1, which is itself a valid coordinate. A comparison against them
	 * cannot tell an unset position from a real point at exactly that value.
	 */
	public static final double ERROR_LATITUDE = -0.1;// 经纬度初始化值
	public static final double ERROR_LONGITUDE = -0.1;// 经纬度初始化值

	public final static String USER_IS_ONLINE = "roster.online";
	/**
	 * LOGIN and LOGIN_IM are in HttpCallBack's raw list, so their whole response body is delivered
	 * unparsed.
	 */
	public final static int LOGIN = -90;// 登陆
	public final static int LOGIN_IM = -91;// 登陆IM

	public static final String ROSTER_ADDED = "roster.added";
	public static final String ROSTER_UPDATED = "roster.updated";
	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";
	public static final String ACTION_SYS_MSG = "action_sys_msg";
	public static final String ROSTER_DELETED = "roster.deleted";
	public static final String ROSTER_PRESENCE_CHANGED = "roster.presence.changed";
	public static final String ROSTER_ADDED_KEY = "roster.added.key";
	public static final String ROSTER_UPDATED_KEY = "roster.updated.key";
	public static final String ROSTER_DELETED_KEY = "roster.deleted.key";
	public static final String ROSTER_PRESENCE_CHANGED_KEY = "roster.presence.changed.key";
	public static final String ROSTER_SUBSCRIPTION = "roster.subscribe";
	public static final String ROSTER_SUB_FROM = "roster.subscribe.from";
	public static final String USER_OTHER_LOGIN = "user.other.login";
	public static final String XMPP_SEIVICE_NAME = "xmpp_service_name";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "userpassword";
	public static final String LOGIN_SET = "eim_login_set";
	public static final String IS_ONLINE = "is_online";
	public static final String INVITER_ADD_ROOM_ACTION = "inviter.room";
	public static final String NEW_MESSAGE_ACTION = "roster.newmessage";
	public static final String RECONNECT_STATE = "reconnect_state";
	public static final String NOTICE_ID = "notice.id";
	public static final int POP_CODE = -215;// 输入提示框显示测站代码和站名
	public static final int POP_NAME = -216;// 输入提示框显示站名
	public static final int POP_RIVER = -217;// 输入提示框显示河名

	/**
	 * DELETE_SERVLET responses are also forwarded raw by HttpCallBack.
	 */
	public final static int DELETE_SERVLET = -207;// 删除报警

	public final static int TELEPHONE_BOOK = -105;
	public final static int TELEPHONE_BROADCAST_PHONE = -919;

	/**
	 * Login outcomes (0, 3, 5, and SERVER_UNAVAILABLE = 4) are small non-negative results, kept
	 * apart from the negative request-type codes.
	 */
	public static final int LOGIN_ERROR = 5;
	public static final int LOGIN_ERROR_ACCOUNT_PASS = 3;// 密码错误
	public static final int LOGIN_SECCESS = 0;// 登陆成功
	/**
	 * These endpoints are fixed absolute addresses. They are not built from the configured server
	 * that GlobalVariable reads.
	 */
	public static final String WEATHER_URL = "http://wthrcdn.etouch.cn/weather_mini";
	public static final String WEATHER_URL_REPLAY = "http://api.map.baidu.com/geocoder/v2/?";
	
	/**
	 * This is the same pattern DateUtil uses as its default FORMAT when a caller gives none.
	 */
	public final static String MS_FORMART = "MM-dd HH:mm";

	/**
	 * 查询条件数据集合
	 */
	public static boolean[] saveWaterBox = null;
	/**
	 * These are zero until assigned, because int statics default to 0.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static int position;
	public final static int SERVER_UNAVAILABLE = 4;

	/**
	 * Logger does not read this flag; it filters only by its own CURRENT_LEVEL.
	 */
	public static boolean DEBUG = false;// 是否打印调试信息标志位
	public static boolean ROOM_FLAG = false;// 是否destory标志位
	/**
	 * 重连成功
	 */
	public static final boolean RECONNECT_STATE_SUCCESS = true;
	/**
	 * 重连失败
	 */
	public static final boolean RECONNECT_STATE_FAIL = false;
}
