package app;

import com.amap.api.maps.model.LatLng;

/**
 * app配置类
 */
public class AppConfig {

    /**
     * 地图默认缩放比例大小
     */
    public static double mapZoom = 6.5;

    /**
     * App标识
     */
    public static String appId = "10001";

    /**
     * 占位字符串
     */
    public static String placeholder = "";

    /**
     * 地图默认显示的位置
     */
    public static LatLng defaultLocation = new LatLng(0d,0d);

    /**
     * 屏幕规格
     */
    public static String screenSpec = "1080*1920*6";

    /**
     * 屏幕规格格式
     */
    public static String screenSpecFormat = "%s*%s*6";

    /**
     * 设备标识
     */
    public static String clientId;

    /**
     * 当前版本号，与服务端返回的版本号按 double 比较
     */
    public static double localVersion = 6.5;

    /**
     * 帮助中心url
     */
    public static String helpCenterUrl = "https://open.parking.example/tcweixin/letter/center/helpCenter";

    /**
     * 用户协议url
     */
    public static String userAgreementUrl = "https://open.parking.example/tcapi_web/app/userAgreementForApp";

    /**
     * 隐私政策url
     */
    public static String privacyPolicyUrl = "https://open.parking.example/tcapi_web/app/gdPolicy";
    /**
     * 优惠券说明地址
     */
    public static String couponExplainUrl = "https://open.parking.example/tcweixin/letter/myWallet/conponExplain?couponId=";
    /**
     * 车辆颜色url
     */
    public static String carColorUrl = "https://open.parking.example/tcweixin/letter/myCar/selectCarColor";
    /**
     * 品牌url
     */
    public static String carBrandUrl = "https://open.parking.example/tcweixin/letter/myCar/selectCarBrand";
}
