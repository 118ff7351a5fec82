/*
 * Presents a full-screen bottom share panel that slides in, reads title, description, link and
 * image URL from a JSON string, and sends a ShareRequest through ShareClient for the tapped
 * target. Callers construct it with an Activity context, call setShareData and setShareListener,
 * and then call show. The two targets gated by isWxInstalled first download the image through
 * ApiClient and share from its callback. The two gated by isAlipayInstalled share at once without
 * a bitmap. A started share, cancel, or a tap on the surrounding view closes the panel with a
 * slide-out animation.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valridex.client.R;

import org.json.JSONException;
import org.json.JSONObject;

import http.ApiClient;
import callback.ImageCallback;
import app.net2.HttpCall;
import share.ShareCallback;
import share.ShareClient;
import share.ShareRequest;
import util.StringUtils;

public class ShareWindow implements View.OnClickListener {
	private final ShareClient shareApi;
	private Context context;
	private PopupWindow popupWindow;
	/**
	 * Created in initView on the constructing thread's looper. Both animations are posted through
	 * it, so they run after showAtLocation has returned.
	 */
	private Handler handler;
	private String shareData;
	private ShareCallback shareListener;
	/**
	 * Stays null until the first image-backed share creates it; later clicks then report a track
	 * event through it.
	 */
	private ApiClient httpApi;



	public ShareWindow(Context context) {
		this.context = context;
		shareApi = new ShareClient(context);
		initView();
	}

	/**
	 * Slides the panel down by w_dp_205 over 300 ms and dismisses the PopupWindow only when the
	 * animation ends, so the exit stays visible.
	 */
	private void dismissAnimated() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator slideOut = ObjectAnimator.ofFloat(
						popupWindow.getContentView().findViewById(R.id.share_window),
						"translationY", 0f, (int) context.getResources().getDimension(R.dimen.w_dp_205));
				slideOut.setDuration(300);
				slideOut.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						popupWindow.dismiss();
					}
				});
				slideOut.start();
			}
		});
	}



	private void initView() {
		handler = new Handler();
		View layout = LayoutInflater.from(context).inflate(R.layout.share_window_view, null);
		layout.findViewById(R.id.share_wx_but).setOnClickListener(this);
		layout.findViewById(R.id.share_pyq_but).setOnClickListener(this);
		layout.findViewById(R.id.share_zfb_but).setOnClickListener(this);
		layout.findViewById(R.id.share_zfbshq_but).setOnClickListener(this);
		layout.findViewById(R.id.share_window_view).setOnClickListener(this);
		layout.findViewById(R.id.share_cancel_but).setOnClickListener(this);
		// MATCH_PARENT in both directions; the window is not focusable.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
	}

	private void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Returns the key's value as a string, or null when the key is absent or the text is not valid
	 * JSON; the caller treats null like an empty field.
	 */
	protected String getJsonValue(String jsonString, String key) {
		try {
			JSONObject obj = new JSONObject(jsonString);
			if (obj.has(key)) {
				return obj.getString(key);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public void setShareData(String data) {
		shareData = data;
	}

	public void setShareListener(ShareCallback shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * Requires context to be an Activity, because its decor view anchors the window. The panel is
	 * placed at the bottom, starts w_dp_205 lower and slides up into place over 300 ms.
	 */
	public void show() {
		View rootView = ((Activity) context).getWindow().getDecorView();
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		handler.post(new Runnable() {
			@Override
			public void run() {
				ObjectAnimator slideIn = ObjectAnimator.ofFloat(
						popupWindow.getContentView().findViewById(R.id.share_window),
						"translationY", (int) context.getResources().getDimension(R.dimen.w_dp_205), 0f);
				slideIn.setDuration(300);
				slideIn.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tracking uses the client left by an earlier image share, so clicks before any such share
		// record nothing.
		if (httpApi != null){
			httpApi.track("Share_image");
		}
		String title = getJsonValue(shareData, "title");
		String desc = getJsonValue(shareData, "desc");
		String link = getJsonValue(shareData, "link");
		String imgUrl = getJsonValue(shareData, "imgUrl");
		// Every share click needs all four fields first; if one is missing the listener gets
		// onShareFailed and the panel stays open. Cancel and the surround always close it.
		if (v.getId() != R.id.share_window_view && v.getId() != R.id.share_cancel_but
				&& (StringUtils.isEmptyOrNull(title) || StringUtils.isEmptyOrNull(desc) || StringUtils.isEmptyOrNull(link) || StringUtils.isEmptyOrNull(imgUrl))) {
			shareListener.onShareFailed();
			return;
		}
		switch (v.getId()) {
		// The image is fetched asynchronously, and the share is sent from onSuccess with the
		// bitmap attached. The panel starts closing at once without waiting. If loading fails, the
		// listener gets onShareFailed after the earlier onShareStart.
		case R.id.share_wx_but:{
			// When the check fails, a toast is shown and the method returns before onShareStart,
			// leaving the panel open.
			if (!shareApi.isWxInstalled()) {
				Toast.makeText(context, "请安装微信后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			shareListener.onShareStart();
			final ShareRequest request = new ShareRequest("fenxiang", 1);
			request.setTitle(title);
			request.setDescription(desc);
			request.setLink(link);
			request.setImageUrl(imgUrl);

			httpApi = new ApiClient(context);
			httpApi.loadImage("Share_image", imgUrl, new ImageCallback() {
				@Override
				public void onFailure(HttpCall call, Exception error, int code) {
					shareListener.onShareFailed();
				}

				@Override
				public void onSuccess(Bitmap image, int code) {
					request.setBitmap(image);
					shareApi.share(request);
				}
			});
			dismissAnimated();
			break;
		}
		// Same flow as the previous target, differing only in the ShareRequest constructor
		// arguments.
		case R.id.share_pyq_but: {
			if (!shareApi.isWxInstalled()) {
				Toast.makeText(context, "请安装微信后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			shareListener.onShareStart();
			final ShareRequest request = new ShareRequest("com.share.pyq", 2);
			request.setTitle(title);
			request.setDescription(desc);
			request.setLink(link);
			request.setImageUrl(imgUrl);

			httpApi = new ApiClient(context);
			httpApi.loadImage("Share_image", imgUrl, new ImageCallback() {
				@Override
				public void onFailure(HttpCall call, Exception error, int code) {
					shareListener.onShareFailed();
				}

				@Override
				public void onSuccess(Bitmap image, int code) {
					request.setBitmap(image);
					shareApi.share(request);
				}
			});
			dismissAnimated();
			break;
		}
		// Shares immediately with only the image URL set and no downloaded bitmap, then closes the
		// panel.
		case R.id.share_zfb_but:{
			if (!shareApi.isAlipayInstalled()) {
				Toast.makeText(context, "请安装支付宝后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			shareListener.onShareStart();
			ShareRequest request = new ShareRequest("com.share.zfb", 4);
			request.setTitle(title);
			request.setDescription(desc);
			request.setLink(link);
			request.setImageUrl(imgUrl);
			shareApi.share(request);
			dismissAnimated();
			break;
		}
		case R.id.share_window_view:
		case R.id.share_cancel_but:
			dismissAnimated();
			break;
		// Same immediate flow as the other target gated by isAlipayInstalled, with its own
		// constructor arguments.
		case R.id.share_zfbshq_but:{
			if (!shareApi.isAlipayInstalled()) {
				Toast.makeText(context, "请安装支付宝后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			shareListener.onShareStart();
			ShareRequest request = new ShareRequest("com.share.zfbshq", 5);
			request.setTitle(title);
			request.setDescription(desc);
			request.setLink(link);
			request.setImageUrl(imgUrl);
			new StringBuilder().append("---baseResp.transaction ").append(request.getTransaction());
			shareApi.share(request);
			dismissAnimated();
			break;
		}

		}
	}
}
