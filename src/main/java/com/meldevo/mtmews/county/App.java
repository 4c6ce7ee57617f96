/*
 * Sets up the application process once and then serves as the shared entry point that screens
 * reach through get(). onCreate initializes the libraries, the listener list and one shared
 * FinalHttp client, and starts copying the weather database on a background thread. Each request
 * method builds a URL, mostly from GlobalVariable's domain plus a fixed path, and sends it with an
 * HttpCallBack that carries an int type, so registered Base listeners can tell responses apart.
 * startService binds four chat services, and the imLogin flag lets initService and each
 * onServiceConnected run in either order while still initializing every connected service after
 * login.
 */
package com.meldevo.mtmews.county;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.meldevo.mtmews.county.interfaces.InterfaceChat;
import com.meldevo.mtmews.county.interfaces.InterfaceContact;
import com.meldevo.mtmews.county.interfaces.InterfaceRestartConnect;
import com.meldevo.mtmews.county.interfaces.InterfaceRoomChat;
import com.meldevo.mtmews.county.service.IMChatService;
import com.meldevo.mtmews.county.service.IMContactService;
import com.meldevo.mtmews.county.service.IMRoomChatService;
import com.meldevo.mtmews.county.service.ReConnectService;
import com.meldevo.mtmews.county.util.Constants;
import com.meldevo.mtmews.county.util.GlobalVariable;
import com.meldevo.mtmews.county.util.HttpCallBack;
import com.meldevo.mtmews.county.util.JsonUtil;
import com.xsj.crasheye.Crasheye;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * <p>
 * 描述：应用程序入口
 */
@SuppressLint("SdCardPath")
public class App extends Application {
    // 入口对象
    private static App app;
    // 监听列表
    private List<Base> dataListeners;
    // 网络访问器
    private FinalHttp finalHttp;
    // 服务对象
    private MyConServer connServer = null;
    /**
     * These connection objects are created only in startService and stay null until then.
     * stopService passes the same instances to unbindService, so they must be the ones that were
     * bound.
     */
    private MyConChatServer connChatServer = null;
    private MyConRoomChatService connRoomChatService = null;
    private MyConReConnectService connReConnectService = null;
    // 服务接口
    public InterfaceContact myIBinderContact = null;
    /**
     * Each binder field stays null until its service connects, because binding is asynchronous.
     * initService null-checks every field, and a connection arriving later fills it in. Nothing
     * here clears a field again.
     */
    public InterfaceChat myIBinderChat = null;
    public InterfaceRoomChat myIBinderRoomChat = null;
    public InterfaceRestartConnect myIBinderReConnect = null;
    // 即时通讯已登录: 之后才连上的服务在连上时初始化
    private boolean imLogin = false;

    /**
     * 获取入口对象
     */
    public static App get() {
        // Returns null until onCreate has assigned the static field. The onFailure overrides below
        // reach the listener list through this accessor, and it is the same instance as this.
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by anything onCreate touches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
        super.onCreate();
        // The map SDK is initialized once with the Application context, so map views created later
        // in any screen find it ready.
        SDKInitializer.initialize(this);
        // 初始化入口对象
        app = this;

        // 初始化监听列表
        dataListeners = new CopyOnWriteArrayList<Base>();
        // 初始化网络访问器
        finalHttp = new FinalHttp();
        // 设置请求字符集
        finalHttp.configCharset("UTF-8");
        // 设置连接超时时长
        finalHttp.configTimeout(100000);

        // 初始化图片加载器
        ImageLoader
                .getInstance()
                .init(ImageLoaderConfiguration
                        .createDefault(this));
        // 后台复制天气数据库
        new Thread() {

            @Override
            public void run() {
                // run reads the static app field rather than this. onCreate assigns app before
                // calling start(), and Thread.start makes that write visible to the new thread.
                // Passing true forces a fresh copy on every process start.
                copyDatabaseFile(app.getApplicationContext(), true);
            }

        }.start();

    }

    /**
     * 添加数据监听器
     */
    public void addDataListener(Base listener) {
        // The contains check, which uses Base.equals, keeps a listener from being registered
        // twice. A registered listener therefore gets exactly one callback per notification.
        if (!dataListeners.contains(listener))
            dataListeners.add(listener);
    }

    /**
     * 删除数据监听器
     */
    public void removeDataListener(Base listener) {
        // Removing a listener that was never added leaves the list unchanged.
        dataListeners.remove(listener);
    }

    /**
     * 数据更新时发送通知
     */
    public void notifyDataUpdate(int type, String result) {
        // CopyOnWriteArrayList iterates over a snapshot. A listener may add or remove itself
        // inside onDataUpdate without a ConcurrentModificationException, and the change takes
        // effect from the next notification. Every listener receives every type, so each one must
        // filter by type itself.
        for (Base listener : dataListeners) {
            listener.onDataUpdate(type, result);
        }
    }

    /**
     * 数据错误时发送通知
     */
    public void notifyDataError(int type) {
        // This uses the same snapshot iteration as notifyDataUpdate. Only the request type is
        // passed, with no detail of the error.
        for (Base listener : dataListeners) {
            listener.onDataError(type);
        }
    }

    /**
     * 获取全部雨情数据
     */
    public void getAllRainData(int type, String url, AjaxParams ajaxParams) {
        // A null argument is replaced with an empty AjaxParams. A non-null one is changed in
        // place, so the caller's startRow and pageSize entries are overwritten.
        if (ajaxParams == null)
            ajaxParams = new AjaxParams();
        ajaxParams.put("startRow", "0");
        // This sends pageSize -1 with startRow 0, unlike the value 10 used by the refresh and
        // load-more methods.
        ajaxParams.put("pageSize", "-1");
        // The onSucceed override only calls super, so the response is handled by HttpCallBack
        // using the type given here. The same holds for every request method below that overrides
        // only onSucceed.
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 加载更多时调用这个方法
     */
    public void onLoadMoreData(int type, String url, int page,
                               AjaxParams ajaxParams) {
        if (ajaxParams == null)
            ajaxParams = new AjaxParams();
        // Pages start at 1: page 1 gives startRow 0, and page 3 gives (3-1)*10 = 20, so with
        // pageSize 10 it asks for rows 20 to 29. The 10 in this formula and the pageSize below
        // must change together, or pages would skip or repeat rows.
        int start = (page - 1) * 10;
        ajaxParams.put("startRow", "" + start);
        ajaxParams.put("pageSize", "10");
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 刷新时调用这个方法
     */
    public void onRefreshData(int type, String url, AjaxParams ajaxParams) {
        if (ajaxParams == null)
            ajaxParams = new AjaxParams();
        // A refresh sends the same startRow and pageSize as page 1 of onLoadMoreData. The caller's
        // params are modified in the same way.
        ajaxParams.put("startRow", "0");
        ajaxParams.put("pageSize", "10");
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取行政区域接口
     */
    public void getArea(Context mContext) {
        // The URL is the domain stored for the given context plus a fixed path. It is a GET with
        // no parameters, tagged ADMIN_AREA.
        String url = GlobalVariable.getDomainName(mContext)
                + "/getAdministrativeAreaInfo";
        finalHttp.get(url, new HttpCallBack(Constants.ADMIN_AREA) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取雨水情默认界面刷新时间值
     */
    public void TimeValue() {
        // This is a GET with no parameters, and listeners receive the result under TIME_VALUE.
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/QueryIntvServlet";
        finalHttp.get(url, new HttpCallBack(Constants.TIME_VALUE) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取 天气预报
     */
    public void getweather(String citykey) {
        String url = Constants.WEATHER_URL;
        AjaxParams ajaxParams = new AjaxParams();
        // citykey is the only parameter. It goes to the fixed Constants.WEATHER_URL rather than to
        // the configured domain.
        ajaxParams.put("citykey", citykey);
        finalHttp.get(url, ajaxParams, new HttpCallBack(Constants.WEATHER_TODAY) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取当前位置名称
     */
    public void getCityName(String location) {// 百度地图
        // The query string is appended field by field to Constants.WEATHER_URL_REPLAY, with
        // location last. The response is tagged WEATHER_TODAY_REPLAY, separate from getweather's
        // WEATHER_TODAY, so listeners can tell the two replies apart.
        StringBuffer buffer = new StringBuffer(
                Constants.WEATHER_URL_REPLAY);
        buffer.append("mcode=YOUR_SHA1_FINGERPRINT;com.meldevo.mtmews.county");
        buffer.append("&output=json");
        buffer.append("&ak=YOUR_BAIDU_AK");
        buffer.append("&location=");
        buffer.append(location);
        // Query string is built by hand, so location is appended without URL encoding.
        finalHttp.get(buffer.toString(), null, new HttpCallBack(Constants.WEATHER_TODAY_REPLAY) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 登录
     */
    public void login(String mUserName, String mPassword) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/LoginServlet";
        AjaxParams ajaxParams = new AjaxParams();
        // The credentials go as POST form fields userName and password, and the reply is tagged
        // LOGIN.
        ajaxParams.put("userName", mUserName);
        ajaxParams.put("password", mPassword);
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.LOGIN) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }
        });
    }

    /**
     * 即时通讯登录
     */
    public void loginIM(String mUserName, String mPassword) {
        // The base address comes from getDomainNameIM, not getDomainName, so chat login can point
        // at a different host from the other requests.
        String url = GlobalVariable.getDomainNameIM(getApplicationContext())
                + "/servlet/LoginOpenfireServlet";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userName", mUserName);
        ajaxParams.put("password", mPassword);
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.LOGIN_IM) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

            // Unlike most request methods here, failure is overridden. Listeners get
            // notifyDataError with this request's type, then the throwable, error number and
            // message are logged.
            @Override
            public void onFailure(Throwable throwable, int errorNo,
                                   String strMsg) {
                App.get().notifyDataError(type);
                Log.e("onNetError", "Exception:" + throwable.toString()
                        + "\n ErrorCode:" + errorNo + "\n ErrorMsg:" + strMsg);
            }
        });
    }

    /**
     * 刷新列表调用此方法
     *
     * @param mMap 请求参数
     */
    public void onRefreshJsonData(int type, String url,
                                  Map<String, String> mMap) {
        AjaxParams ajaxParams = new AjaxParams();
        // mMap must be non-null and mutable. The paging keys are written into the caller's own
        // map, so they are still there after the call returns.
        mMap.put("startRow", "0");
        mMap.put("pageSize", "10");
        // The whole map, paging keys included, is serialized into a single JSON string and posted
        // as the one form field paramJson.
        ajaxParams.put("paramJson", JsonUtil.ObjectToJsonStr(mMap));
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 加载更多时调用此方法
     *
     * @param mMap 请求参数
     */
    public void onLoadJsonMoreData(int type, String url, int page,
                                   Map<String, String> mMap) {
        AjaxParams ajaxParams = new AjaxParams();
        // The offset is computed as in onLoadMoreData: page 2 gives (2-1)*10 = 10. The keys are
        // written into the caller's map before serialization.
        int start = (page - 1) * 10;
        mMap.put("startRow", "" + start);
        mMap.put("pageSize", "10");
        ajaxParams.put("paramJson", JsonUtil.ObjectToJsonStr(mMap));
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取巡查
     */
    public void getMovingPatrol(int type, String url, AjaxParams ajaxParams) {
        // The given params are sent unchanged, with no paging fields added; null becomes an empty
        // set.
        if (ajaxParams == null)
            ajaxParams = new AjaxParams();
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 判断是否有任务
     */
    public void getHasTask(int type, String url, AjaxParams ajaxParams) {
        if (ajaxParams == null)
            ajaxParams = new AjaxParams();

        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

            // A failure is reported to listeners with this request's type and logged, as in
            // loginIM.
            @Override
            public void onFailure(Throwable throwable, int errorNo,
                                   String strMsg) {
                App.get().notifyDataError(type);
                Log.e("onNetError", "Exception:" + throwable.toString()
                        + "\n ErrorCode:" + errorNo + "\n ErrorMsg:" + strMsg);
            }
        });
    }

    /**
     * 首页提醒面板
     */
    public void getRainInfos() {
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/GetAboutMaxRainfallInfoServlet";
        // This is a GET with no parameters, tagged RAIN_INFOS.
        finalHttp.get(url, new HttpCallBack(Constants.RAIN_INFOS) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 提醒面板
     */
    public void getWaterInfos() {
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/FindWorningStatServlet";
        // This is a GET with no parameters, tagged WATER_INFOS.
        finalHttp.get(url, new HttpCallBack(Constants.WATER_INFOS) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取预警等级
     */
    public void getWarnLevels() {
        // The domain is read through getBaseContext here rather than getApplicationContext. The
        // request is tagged WARN_LEVEL.
        String url = GlobalVariable.getDomainName(getBaseContext())
                + "/servlet/YjdjServlet";
        finalHttp.get(url, new HttpCallBack(Constants.WARN_LEVEL) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取预警类型
     */
    public void getWarnTypes() {
        String url = GlobalVariable.getDomainName(getBaseContext())
                + "/servlet/YjlxServlet";
        // This has the same shape as getWarnLevels, tagged WARN_TYPE.
        finalHttp.get(url, new HttpCallBack(Constants.WARN_TYPE) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 雨情提醒详情-晴雨表 stcd:测站编码 intv:降雨时长
     */
    public void RainDetail(String stcd, String intv) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("stcd", stcd);
        // The value passed as intv is sent under the form key duration.
        ajaxParams.put("duration", intv);
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/QueryRainfallInfoByStcd";
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.RAIN_DETAIL) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 雨情列表-查看延伸雨情
     */
    public void RainHistroyDetail(String stcd, String startTime,
                                  String endTime, String timeSpace) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("stcd", stcd);
        ajaxParams.put("startTime", startTime);
        ajaxParams.put("endTime", endTime);
        // All four values are posted as form fields under the same names, and the result is tagged
        // RAIN_HISTROY_DETAIL.
        ajaxParams.put("timeSpace", timeSpace);
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/QueryHistoryRainfallInfoByStcd";
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.RAIN_HISTROY_DETAIL) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 水情-实时过程
     */
    public void WaterRealTimeDetail(String stcd) {
        AjaxParams ajaxParams = new AjaxParams();
        // stcd is posted to a path without the /servlet prefix that most other requests use.
        ajaxParams.put("stcd", stcd);
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/findRiverMonitorDetail";
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.WATER_HEDAO_DETAIL) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 水情-历史过程
     */
    public void WaterHistroyDetail(String stcd, String startTime, String endTime) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("stcd", stcd);
        ajaxParams.put("startTime", startTime);
        ajaxParams.put("endTime", endTime);
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/findRiverMonitorOldDetail";
        // This is posted with the station code and time range, tagged WATER_HEDAO_HISTROY_DETAIL.
        finalHttp.post(url, ajaxParams, new HttpCallBack(Constants.WATER_HEDAO_HISTROY_DETAIL) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取通讯录数据
     *
     * @param map 请求参数
     */
    public void getContactsData(Map<String, String> map, int type) {
        String url = GlobalVariable.getDomainName(getBaseContext())
                + "/queryPhoneBook";
        AjaxParams ajaxParams = new AjaxParams();
        // Unlike onRefreshJsonData, the map is serialized without being modified. It is sent as
        // the paramJson query parameter of a GET.
        ajaxParams.put("paramJson", JsonUtil.ObjectToJsonStr(map));
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 实时预警
     */
    public void getEarlyWarningInfos() {
        String url = GlobalVariable.getDomainName(getBaseContext())
                + "/servlet/RealtimeWarningSummary";
        finalHttp.get(url, new HttpCallBack(Constants.EARLY_WARNING) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * GIS首页及子页面的热点展示
     */
    public void getGIS(String path, int type, AjaxParams ajaxParams) {
        // path is appended straight after the domain, so it must begin with its own separator.
        // Null params are replaced with an empty set before the POST.
        String url = GlobalVariable
                .getDomainName(getApplicationContext()) + path;
        if (ajaxParams == null) {
            ajaxParams = new AjaxParams();
        }
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });

    }

    /**
     * GIS首页及子页面的热点展示的详细信息
     */
    public void getMovingPatrolDatail(String path, int type,
                                      AjaxParams ajaxParams) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext()) + path;
        if (ajaxParams == null) {
            ajaxParams = new AjaxParams();
        }
        // This follows the same steps as getGIS: domain plus path, null params replaced with an
        // empty set, then a POST.
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 巡查详情
     */
    public void getMovingPatrolReslut(String path, int type,
                                      AjaxParams ajaxParams) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext()) + path;
        if (ajaxParams == null) {
            ajaxParams = new AjaxParams();
        }
        // This again follows the getGIS pattern.
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 巡查人员
     */
    public void getSystemPerson(String path, int type, AjaxParams ajaxParams) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext()) + path;
        if (ajaxParams == null) {
            ajaxParams = new AjaxParams();
        }
        finalHttp.post(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

            // A failure reaches listeners through notifyDataError with this type and is logged.
            @Override
            public void onFailure(Throwable throwable, int errorNo,
                                   String strMsg) {
                App.get().notifyDataError(type);
                Log.e("onNetError", "Exception:" + throwable.toString()
                        + "\n ErrorCode:" + errorNo + "\n ErrorMsg:" + strMsg);
            }
        });
    }

    /**
     * 获地geomtry
     */
    public void getFeatures() {
        String url = GlobalVariable.getDomainName(getApplicationContext())
                + "/servlet/SendHttpServlet";
        AjaxParams ajaxParams = new AjaxParams();
        // The same servlet is called here with type 0 and in getCountyGeometry with type 1.
        // Listeners tell the replies apart by GIS_FEATURES and GIS_GEOMETRY.
        ajaxParams.put("type", "0");
        finalHttp.get(url, ajaxParams, new HttpCallBack(Constants.GIS_FEATURES) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });

    }

    /**
     * 获取县界
     */
    public void getCountyGeometry() {
        String url = GlobalVariable.getDomainName(getApplicationContext())
                + "/servlet/SendHttpServlet";
        AjaxParams ajaxParams = new AjaxParams();
        // This is the type 1 variant of the getFeatures request, tagged GIS_GEOMETRY.
        ajaxParams.put("type", "1");
        finalHttp.get(url, ajaxParams, new HttpCallBack(Constants.GIS_GEOMETRY) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 巡查概要
     */
    public void getXunChaGaiYao() {
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/FindPatrolSummary";
        // userId is read from the private preferences file loginId. If nothing is stored, an empty
        // string is sent as excuteId.
        SharedPreferences sp = getSharedPreferences("loginId", Context.MODE_PRIVATE);
        String id = sp.getString("userId", "");
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("excuteId", id);
        finalHttp.get(url, ajaxParams, new HttpCallBack(Constants.MAIN_XUNCHA) {
            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 预警
     */
    public void getGisEarlyWarning(String path, int type, AjaxParams ajaxParams) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext()) + path;
        // ajaxParams is passed on as given; unlike getGIS, no empty set is substituted for null.
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 实时水情详情
     */
    public void getWaterDetail(int requestType, Map<String, String> params) {
        String url = GlobalVariable
                .getDomainName(getApplicationContext())
                + "/servlet/RealRiverServlet";
        AjaxParams ajaxParams = new AjaxParams();
        // params is serialized whole into paramJson and posted. The response type is chosen by the
        // caller.
        ajaxParams.put("paramJson", JsonUtil.ObjectToJsonStr(params));
        finalHttp.post(url, ajaxParams, new HttpCallBack(requestType) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 云图测试
     *
     * @param path 完整请求地址
     */
    public void getGisContourSurfaceTest(String path, int type,
                                         AjaxParams ajaxParams) {
        // path is already a complete URL, so no domain is prefixed. Null params are replaced with
        // an empty set.
        if (ajaxParams == null) {
            ajaxParams = new AjaxParams();
        }
        finalHttp.post(path, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获取全部测站
     *
     * @param stationType 测站类型
     * @param type        请求类型
     */
    public void getAllStations(String stationType, int type) {
        String url = GlobalVariable.getDomainName(getApplicationContext())
                + "/servlet/GetStationServlet";
        AjaxParams ajaxParams = new AjaxParams();
        // stationType is sent as the query field type. The int argument type only tags the
        // response.
        ajaxParams.put("type", stationType);
        finalHttp.get(url, ajaxParams, new HttpCallBack(type) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * 获得服务器端版本
     */
    public void getVersion() {
        // A text file at a fixed path under the domain is fetched, and the result is tagged
        // LOCAL_VERSION.
        String url = GlobalVariable.getDomainName(getApplicationContext())
                + "/update/updatejson.txt";
        finalHttp.get(url, new HttpCallBack(Constants.LOCAL_VERSION) {

            @Override
            public void onSucceed(String jsonobj) {
                super.onSucceed(jsonobj);
            }

        });
    }

    /**
     * Fixed file name of the weather database copied out of R.raw.weather into this package's
     * private databases directory.
     */
    private String DATABASE_NAME = "weather.db";

    /**
     * Copies the bundled weather database into the databases directory. When isForced is true an
     * existing file is deleted and rewritten, so every call from onCreate replaces the previous
     * copy. Failures are only printed, so callers get no signal that the copy did not happen.
     */
    public void copyDatabaseFile(Context context, boolean isForced) {
        // 判断文件夹是否存在，不存在则创建文件夹
        File dir = context.getDatabasePath(DATABASE_NAME).getParentFile();
        // When isForced is true, mkdir runs even if the directory exists. In that case it just
        // returns false without throwing, and it creates only the last directory level.
        if (!dir.exists() || isForced) {
            try {
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 定义获取到的SQLite文件File对象
        File dest = new File(dir, DATABASE_NAME);

        if (!dest.exists() || isForced) {
            try {
                // A forced call deletes the existing file and recreates it before writing, so the
                // copy never appends to old data.
                if (dest.exists()) {
                    dest.delete();
                }
                dest.createNewFile();
                // 获取SQLite数据库文件的输入流对象
                InputStream is = context.getResources().openRawResource(
                        R.raw.weather);

                // The whole raw resource is read into one array sized from available(). It is then
                // written to the destination in a single call.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                FileOutputStream fos = new FileOutputStream(dest);
                fos.write(buffer);
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启后台服务
     */
    public void startService() {

        // Each call creates new connection objects and so replaces the ones a previous call
        // stored.
        connServer = new MyConServer();
        connChatServer = new MyConChatServer();
        connRoomChatService = new MyConRoomChatService();
        connReConnectService = new MyConReConnectService();

        Log.e("=========开启服务=========>", "服务开启");
        Intent serverIntent = new Intent(getApplicationContext(),
                IMContactService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. bindService returns before
        // connecting, so myIBinderContact is filled in later by MyConServer.
        bindService(serverIntent, connServer, Context.BIND_AUTO_CREATE);

        Intent serverChatIntent = new Intent(getApplicationContext(),
                IMChatService.class);
        bindService(serverChatIntent, connChatServer, Context.BIND_AUTO_CREATE);

        Intent serverRoomChatIntent = new Intent(getApplicationContext(),
                IMRoomChatService.class);
        bindService(serverRoomChatIntent, connRoomChatService,
                Context.BIND_AUTO_CREATE);
        Intent serverReConnectIntent = new Intent(getApplicationContext(),
                ReConnectService.class);
        bindService(serverReConnectIntent, connReConnectService,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 即时通讯登录后初始化四个服务; 还未连上的服务在连上时初始化
     */
    public void initService() {
        // The flag is set first, so any service that connects afterwards initializes itself in
        // onServiceConnected. Those already connected are initialized here. For example, if the
        // contact service has connected but chat has not, contact inits now and chat inits when it
        // connects.
        imLogin = true;
        if (myIBinderContact != null)
            myIBinderContact.init();
        if (myIBinderChat != null)
            myIBinderChat.init();
        if (myIBinderRoomChat != null)
            myIBinderRoomChat.init();
        if (myIBinderReConnect != null)
            myIBinderReConnect.init();
    }

    /**
     * 关闭后台服务
     */
    public void stopService() {
        // Clearing the flag first keeps a connection that arrives late from calling init after
        // logout.
        imLogin = false;
        // All four unbinds share one try block. If one throws, for instance for a connection never
        // bound, the rest are not attempted and only a log line is written.
        try {
            unbindService(connServer);
            unbindService(connChatServer);
            unbindService(connRoomChatService);
            unbindService(connReConnectService);
            Log.e("=========关闭聊天服务=========>", "----------聊天服务已关闭");
        } catch (Exception e) {
            Log.e("=========关闭服务=========>", "聊天服务关闭失败!!!");
        }
    }

    /**
     * The binder delivered here is cast to InterfaceContact, so the service's onBind must return
     * an object implementing it, or the cast throws ClassCastException. init runs only after
     * login; before that, initService performs it.
     */
    private class MyConServer implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            myIBinderContact = (InterfaceContact) service;
            if (imLogin)
                myIBinderContact.init();
        }

        /**
         * Left empty, so myIBinderContact keeps its last value after the service disconnects.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Same pattern as MyConServer, for the chat service binder, which must implement
     * InterfaceChat.
     */
    private class MyConChatServer implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            myIBinderChat = (InterfaceChat) service;
            if (imLogin)
                myIBinderChat.init();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Same pattern, for the room chat binder, which must implement InterfaceRoomChat.
     */
    private class MyConRoomChatService implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            myIBinderRoomChat = (InterfaceRoomChat) service;
            if (imLogin)
                myIBinderRoomChat.init();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Same pattern, for the reconnect binder, which must implement InterfaceRestartConnect.
     */
    private class MyConReConnectService implements ServiceConnection {
        public void onServiceConnected(ComponentName className, IBinder service) {
            myIBinderReConnect = (InterfaceRestartConnect) service;
            if (imLogin)
                myIBinderReConnect.init();
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }

}
