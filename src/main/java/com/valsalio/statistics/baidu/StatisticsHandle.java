/*
 * Turns JSON string commands into calls to the Baidu mobile statistics SDK. Init parses its
 * parameters and stores the app key in the static appKey field, which the pause and resume hooks
 * and Event then pass to StatSDKService. Until Init has run, those calls use the field's initial
 * value.
 */
package com.valsalio.statistics.baidu;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.peldario.sdk.core.device.BXDeviceInfo;
import com.peldario.sdk.core.sdk.handler.VALSALIOHandler;
import com.peldario.sdk.core.tools.BXLogTools;
import com.peldario.sdk.core.tools.GJsonHelper;
import com.valsalio.statistics.baidu.bean.BXStatisticsEventParam;
import com.valsalio.statistics.baidu.bean.BXStatisticsInitParams;

import java.util.Iterator;
import java.util.Map;

public class StatisticsHandle extends VALSALIOHandler {

    /**
     * Static, so every instance and lifecycle call shares the key that the last Init set.
     */
    public static String appKey = "YOUR_BAIDU_APP_KEY";

    @Override
    protected void onInitApplication() {
    }

    @Override
    protected void init() {
        //初始化函数
    }


    @Override
    public void onDestroy() {
        //应用销毁
    }

    @Override
    public void onPause() {
        // activity is supplied by the VALSALIOHandler base class.
        StatSDKService.onPause(activity, appKey);

    }

    @Override
    public void onResume() {
        StatSDKService.onResume(activity, appKey);
    }

    public void Init(String params) {
        //参数说明： BXStatisticsInitParams
        BXStatisticsInitParams paramsBean = GJsonHelper.parserJsonToArrayBean(params, BXStatisticsInitParams.class);

        appKey = paramsBean.getAppkey();

        BDGameSDK.initGame(activity, appKey);

        // The channel comes from the same JSON as the app key, so both must be present in the Init
        // parameters.
        StatSDKService.setAppChannel(activity, paramsBean.getChannel(), true, appKey);
        // SDK debug output follows the shared BXLogTools debug flag.
        StatSDKService.setDebugOn(BXLogTools.debug, appKey);//调试标识
        StatSDKService.setAppVersionName(BXDeviceInfo.versionName(application), appKey);//版本号

    }

    public void Event(String params) {
        //参数说明： BXStatisticsEventParam
        BXStatisticsEventParam bean = GJsonHelper.parserJsonToArrayBean(params, BXStatisticsEventParam.class);

        Map<String, Object> map = bean.getParam();
        String eventId = bean.getEventID();

        // 只取第一个参数的键
        String key = "";
        if (map != null) {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            if (iterator.hasNext()) {
                key = iterator.next().getKey();
            }
        }

        // Events use the application context rather than the activity.
        StatSDKService.onEvent(application, eventId, key, appKey);
    }

}
