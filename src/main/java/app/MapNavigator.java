/*
 * Starts turn-by-turn navigation to a coordinate in an external map app, chosen by the prefix of
 * appName: 百度, 高德 or 腾讯. Any other name does nothing. Baidu and Tencent are launched through URI
 * intents from the given activity, while AMap goes through its SDK's openAMapNavi. A launch
 * failure in any branch shows a not-installed toast on that activity.
 */
package app;

import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

import app.base.BaseTemplateActivity;

public class MapNavigator {

    public static void openNavigation(BaseTemplateActivity baseActivity, String address, double latitude, double longitude, String appName) {

        new StringBuilder().append("address:").append(address).append(",latitude:").append(latitude)
                .append(",longitude:").append(longitude).append(",appName:").append(appName);
        //打开百度地图
        if (appName.startsWith("百度")) {

            try {
                Intent intent = new Intent();
                //目标地址的坐标
                String position = "baidumap://map/navi?location=" + latitude + "," + longitude + "&src=" + baseActivity.getPackageName() + "&coord_type=gcj02";
                intent.setData(Uri.parse(position));
                // When no installed app handles the baidumap scheme, startActivity throws, and the
                // catch shows the toast.
                baseActivity.startActivity(intent);
            } catch (Exception e) {
                baseActivity.showToast("百度地图未安装");
            }
        } else if (appName.startsWith("高德")) {//打开高德地图
            NaviPara naviPara = new NaviPara();
            //地理坐标点
            LatLng endPoint = new LatLng(latitude, longitude);
            naviPara.setTargetPoint(endPoint);
            try {
                // A failure from the AMap SDK arrives as AMapException and is reported as not
                // installed.
                AMapUtils.openAMapNavi(naviPara, baseActivity);
            } catch (AMapException e) {
                baseActivity.showToast("高德地图未安装");
            }
        } else if (appName.startsWith("腾讯")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Requests a driving route with policy=1, labelled from my location with a 0,0
                // start coordinate, to the target latitude and longitude.
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=0,0&tocoord="+latitude+","+longitude+"&policy=1&referer=myapp"));
                baseActivity.startActivity(intent);
            }catch (Exception e) {
                baseActivity.showToast("腾讯地图未安装");
            }
        }
    }
}
