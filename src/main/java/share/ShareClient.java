/*
 * Turns a ShareRequest into a web-page message for one of two SDKs, chosen by its type code. Types
 * 1 and 2 pick the WeChat session or timeline scene, types 4 and 5 the Alipay session or timeline
 * scene, and any other type returns false. Both APIs are created, and WeChat is also registered,
 * in the constructor. The WeChat path sends a scaled thumbnail bitmap, while the Alipay path sends
 * only the image URL.
 */
package share;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 网页分享：微信好友/朋友圈走微信开放SDK，支付宝好友/生活圈走支付宝分享SDK。
 * 结果由 wxapi.WXEntryActivity 和 apshare.ShareEntryActivity 收到。
 */
public class ShareClient {
    /** the app ids are the ones the entry activities that receive the answers use */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String ZFB_APP_ID = "";
    /** WeChat takes a thumbnail of at most 32 KB */
    private static final int THUMB_SIZE = 120;

    private final IWXAPI wxApi;
    private final IAPApi zfbApi;

    public ShareClient(Context context) {
        // The third argument, true, turns on the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // Registration must come before sendReq for WeChat to accept requests under this app id.
        wxApi.registerApp(WX_APP_ID);
        // Only the Alipay API gets the application context, so it does not keep the caller's
        // Activity alive.
        zfbApi = APAPIFactory.createZFBApi(context.getApplicationContext(), ZFB_APP_ID, false);
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isAlipayInstalled() {
        return zfbApi.isZFBAppInstalled();
    }

    /** false when the app of that type did not take the request */
    public boolean share(ShareRequest request) {
        // For example, type 2 goes to shareToWx with WXSceneTimeline, type 5 goes to shareToZfb
        // with ZFBSceneTimeLine, and type 3 falls to default.
        switch (request.getType()) {
            case 1:
            case 2:
                return shareToWx(request, request.getType() == 1
                        ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            case 4:
            case 5:
                return shareToZfb(request, request.getType() == 4
                        ? SendMessageToZFB.Req.ZFBSceneSession : SendMessageToZFB.Req.ZFBSceneTimeLine);
            default:
                return false;
        }
    }

    private boolean shareToWx(ShareRequest request, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = request.getLink();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = request.getTitle();
        message.description = request.getDescription();
        if (request.getBitmap() != null) {
            // Scaled to a fixed 120 by 120 square whatever the source aspect ratio, so a
            // non-square image is stretched; the request's bitmap itself is not changed.
            message.setThumbImage(Bitmap.createScaledBitmap(request.getBitmap(), THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The answer delivered to the entry activity carries this transaction string back, which
        // lets a result be matched to its request.
        req.transaction = request.getTransaction();
        req.message = message;
        req.scene = scene;
        // true only means the request was handed to the other app, not that the share completed.
        return wxApi.sendReq(req);
    }

    private boolean shareToZfb(ShareRequest request, int scene) {
        APWebPageObject page = new APWebPageObject();
        page.webpageUrl = request.getLink();
        APMediaMessage message = new APMediaMessage();
        message.mediaObject = page;
        message.title = request.getTitle();
        message.description = request.getDescription();
        // Alipay takes a thumbnail URL, so the request's bitmap is not used on this path.
        message.thumbUrl = request.getImageUrl();
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.transaction = request.getTransaction();
        req.message = message;
        req.scene = scene;
        return zfbApi.sendReq(req);
    }
}
