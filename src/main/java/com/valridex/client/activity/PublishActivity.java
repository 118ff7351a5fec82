/*
 * Shows a web page in a WebView, taking its address from the launch intent's "html" extra or,
 * failing that, from the cached "Publish_URL" app extra, and posting "htmlPost" data when it is
 * given. onCreate reads these values and sets the layout, and onDelayedInit later builds the
 * WebView, its client handlers and the "android" JavaScript bridge, then loads the page.
 * WebViewHandler sends special links to downloads, other activities, external apps or finish().
 * WebChromeHandler drives the progress bar, the title and the file chooser. Payment and share
 * outcomes become Message codes on jsCallbackHandler, which calls JavaScript functions in the
 * page; picker and QR-scan results return through onActivityResult.
 */
package com.valridex.client.activity;

import pay.AliPayHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.AppConfig;
import app.ActivityStack;
import app.DownloadHelper;
import app.Logger;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;

import cmb.pb.util.CMBKeyboardFunc;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.web.JavaScriptInterface;

import permission.PermissionHelper;

import share.ShareCallback;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class PublishActivity extends BaseTemplateActivity implements AliPayHelper.AliPayCallback {

	/**
	 * Created on the first .apk link and unregistered in onDestroy.
	 */
	private DownloadHelper downloader;
	private WebView webView;
	private ProgressBar progressBar;
	private ApiClient apiClient;
	private String url;
	/**
	 * When non-empty, initWebView sends this body with postUrl instead of calling loadUrl.
	 */
	private String postData;
	private WebSettings webSettings;
	private JavaScriptInterface jsInterface;
	/**
	 * Local asset page shown when a main-frame load fails; back navigation finishes the activity
	 * instead of going back while it is displayed.
	 */
	String fallbackUrl = "file:///android_asset/html/file.html";
	Intent launchIntent;


	private class WebViewHandler extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			// 设置title
			String webTitle = view.getTitle();
			// Empty titles are blanked, and so are titles matching the pattern: at least one
			// character, the literal ".sampleparking." segment, then at least one more character.
			if (!StringUtils.isEmptyOrNull(webTitle) && !webTitle.matches(".+\\.sampleparking\\..+")) {
				setTitle(webTitle);
			} else {
				setTitle("");
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Prefix checks run in order and the first match wins; returning true stops the
			// WebView loading the address itself. Only addresses matching none of them reach
			// CMBKeyboardFunc and then the default behaviour.
			boolean handled = false;

			// 处理app下载
			if (url.startsWith("http")) {
				if (url.endsWith(".apk")) {
					if (downloader == null) {
						downloader = new DownloadHelper();
					}
					downloader.enqueueDownload(getApplicationContext(), url);

					return true;
				}
			}

			// 处理app内部跳转
			if (url.startsWith("tjdapp://")) {
				// 内部跳转
				Intent it = new Intent(url);
				// The check uses an intent whose action is the whole url. If some activity
				// resolves, a logged-in user is sent straight there; otherwise the target is
				// stored under "loginStartIntent" in the app extras and login opens first.
				PackageManager pm = getPackageManager();
				//判断是否能够跳转
				if (pm.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) != null) {

					if (appData.isLoggedIn()) {
						startIntent(new Intent(url));
					} else {
						app.getExtras().put("loginStartIntent", new Intent(url));
						startClass(LoginActivity.class);
					}
				} else {
					showTipDialog("暂不支持", 1);
				}
				return true;
			}


			if (!StringUtils.isEmptyOrNull(url)&&(url.startsWith("intent://") || url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://"))) { //如果以intent://开头说明欲打开其他类型应用[alipays:// 支付宝支付/weixin:// 微信支付]
                try {
                    Intent intent;
                    if (url.startsWith("intent://")) {
                        // The parsed intent gets the BROWSABLE category, and its component and
                        // selector are cleared, so it is delivered by normal intent matching and
                        // not to a class named inside the URI. The other prefixes become plain
                        // ACTION_VIEW intents.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    startIntent(intent);
                } catch (Exception e){
                    if(url.startsWith("alipay")){
                        showTipDialog("未安装支付宝", 1);
                    }else{
                        showTipDialog("暂不支持", 1);
                    }
                }
				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("http://cmbnprm/")) {
				finish();
				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("objcchongzhi://")) { //打开充值页面，返回时刷新
                // Makes onResume re-read UserPrefs and reload the page after the recharge screen
                // returns.
                setNeedReload(true);
				startClass(RechargeActivity.class);
				return true;
			}
			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("objcsweep://")) {

				showToast("无效请求");

				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("objccloseweb://")) {
				finish();

				return true;
			}
			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("objcchargingmap://")) {

				showToast("无效请求");

				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				startActivity(intent);
				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("signtjdp://")) {
				startAgreement();
				return true;
			}

			if (!StringUtils.isEmptyOrNull(url) && url.startsWith("webgoback://")) {
				// Result code 1 lets the caller tell this exit apart from a plain close.
				setResult(1);
				finish();
				return true;
			}
			CMBKeyboardFunc cmbkeyboardfunc = new CMBKeyboardFunc(PublishActivity.this);
			if (url.startsWith("http://activity.finish/")) {
				finish();
				return true;
			} else {
				// If the keyboard helper declines the url, the answer from the base WebViewClient
				// is returned.
				handled = cmbkeyboardfunc.HandleUrlCall(view, url);
				if (!handled)
					handled = super.shouldOverrideUrlLoading(view, url);
			}
			return handled;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Only main-frame failures switch to the fallback page; a failed sub-resource such as
			// an image leaves the current page in place.
			if (request.isForMainFrame()) {
				view.loadUrl(fallbackUrl);
			}
		}
	}

	private class WebChromeHandler extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			progressBar.setProgress(newProgress);

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			if (!StringUtils.isEmptyOrNull(title) && !title.matches(".+\\.sampleparking\\..+")) {
				// Same title filter as onPageFinished, so the title is set both when it arrives
				// and when loading ends.
				setTitle(view.getTitle());
			} else {
				setTitle("");
			}
			super.onReceivedTitle(view, title);
		}


        // HTML5地理位置服务，需要为定位权限设置回调接口
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);

        }

		/**
		 * Returning true means the page waits for filePathCallbacks to be answered. That happens
		 * in handleFileChooseResult, or with null in launchImagePicker's onDenied.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView,
										 ValueCallback<Uri[]> filePathCallback,
										 FileChooserParams fileChooserParams) {
			// 本地相册选择图片
			setFileCallbacks(filePathCallback);
			launchImagePicker();
			return true;
		}
	}

	/**
	 * Maps message codes to page JavaScript: 2 calls payCallback('1'), 0 calls payCallback('0'),
	 * 11 calls shareCallback('1'), 12 calls shareCallback('0'); any other code is ignored. It is
	 * built without an explicit Looper, so it runs on the thread that creates the activity.
	 */
	Handler jsCallbackHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg == null) {
				return false;
			}
			if (msg.what == 2) {
				webView.loadUrl("javascript:payCallback('1')");
			} else if (msg.what == 0) {
				webView.loadUrl("javascript:payCallback('0')");
			} else if (msg.what == 11) {
				webView.loadUrl("javascript:shareCallback('1')");
			} else if (msg.what == 12) {
				webView.loadUrl("javascript:shareCallback('0')");
			}
			return false;
		}
	});

	@Override
	public void onPayCancel() {

	}

	@Override
	public void onPaySuccess() {

		Logger.logVerbose("WebPay onSucqcess");
		// Code 0, so the page receives payCallback('0').
		Message msg = new Message();
		msg.what = 0;
		jsCallbackHandler.sendMessage(msg);
	}

	@Override
	public void onPayError() {
		Logger.logVerbose("WebPay onError");
		// Code 2, so the page receives payCallback('1').
		Message msg = new Message();
		msg.what = 2;
		jsCallbackHandler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bridge sees every result first, before the image and scan handling below.
		jsInterface.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_PERMISSION_IMAGE) {
			// With no pending chooser callback there is nothing to deliver.
			if (fileCallback == null && filePathCallbacks == null) {
				return;
			}
			Uri selectedImageUri = null;
			if (data != null && resultCode == RESULT_OK) {
				selectedImageUri = data.getData();
			}
			// The array callback set by onShowFileChooser takes precedence. The single-Uri
			// callback gets the picked Uri, or null when the picker was cancelled or returned no
			// data.
			if (filePathCallbacks != null) {
				handleFileChooseResult(requestCode, resultCode, data);
			} else if (fileCallback != null) {
				// 本地相册选择图片，为H5赋值
				fileCallback.onReceiveValue(selectedImageUri);
				// Cleared so a later chooser cannot reuse it.
				fileCallback = null;
			}

		} else if (requestCode == 17) { //二维码
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				if (StringUtils.isEmptyOrNull(scanResult)) {

					return;
				}
				//判断是否是本站的url，是则跳转
				URL url = null;
				try {
					url = new URL(scanResult);

					String host = url.getHost();

					if (host.matches(".+\\.sampleparking\\.example")) {
						Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
						intent.putExtra("title", "示例应用");

						if (scanResult.contains("chargingpile")) {
							if (!scanResult.contains("?")) {
								scanResult = scanResult + "?";
							} else {
								scanResult = scanResult + "&";
							}
							scanResult = scanResult + "origin=app";
						}
						intent.putExtra("html", scanResult);
						startIntent(intent);
						finish();
						return;
					}
				} catch (MalformedURLException e) {
					// Text that is not a URL falls through to the toast, as do addresses on other
					// hosts.
					e.printStackTrace();
				}
				showToast("请扫描示例应用二维码");
			}
		}
	}

	/********************** 协议 **********************/

	private void startAgreement() {
		// Posts one InfoPost (command "user", method "agreeTJDP", the user id and the stored
		// "agreementVersion") to the gateway, with loading shown until onSuccess or onFailure
		// dismisses it.
		showDefaultLoading(false);
		InfoPost agreePost = new InfoPost();
		agreePost.setCommand("user");
		agreePost.setUserId(appData.getUserId());
		agreePost.setMethod("agreeTJDP");
		agreePost.setAgreementVersion(appData.getStringOrEmpty("agreementVersion"));

		apiClient.post("https://mapi.sampleparking.example/tcserver/gateway", new InfoPost[]{agreePost}, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				dismissLoading();
				String isSuccess = getJsonValue(response, "isSuccess");
				String errorMsg = getJsonValue(response, "errorMSG");

				// "0" means accepted: any AgreeActivity is closed, "isAgree" is stored as "true"
				// and this page finishes. Otherwise the server's errorMSG, or a default text, is
				// shown.
				if (isSuccess.equals("0")) {
					ActivityStack.getInstance().finishClass(AgreeActivity.class);
					appData.setString("isAgree", "true");
					finish();
				} else {
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = "更新协议失败";
					}

					// The dialog is attached to whichever activity is on top of ActivityStack.
					EasyAlertDialog dlg = new EasyAlertDialog(ActivityStack.getInstance().currentActivity(), 5);
					dlg.setMessage(errorMsg);
					dlg.show();
				}
			}

			@Override
			public void onFailure(String error) {
				dismissLoading();
				showNetworkError();
			}
		});
	}

    /***  图片选择  ***/
    private static final int REQ_PERMISSION_IMAGE = 10000;

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleFileChooseResult(int requestCode, int resultCode, Intent data) {
		Uri[] results = null;
		//Check if response is positive
		if (requestCode == REQ_PERMISSION_IMAGE) {
			if (filePathCallbacks == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}

					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			filePathCallbacks.onReceiveValue(results);
			// Cleared so the next chooser can register a new callback.
			filePathCallbacks = null;

		}
	}



    private void setFileCallbacks(ValueCallback filePathCallback) {
        filePathCallbacks = filePathCallback;
    }

    private void launchImagePicker() {
        // Storage permission is requested first. Once granted, the system picker opens with
        // REQ_PERMISSION_IMAGE so that onActivityResult routes the result. When denied, the
        // pending callback is answered with null so the page does not keep waiting.
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // 选择图片
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i, "请选择图片"), REQ_PERMISSION_IMAGE);
            }

            @Override
            public void onDenied(String[] permission) {
                showPermissionDenied();
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
        });
    }


	/**
	 * Set when recharge opens; onResume reads it once and resets it.
	 */
	private boolean needReload = false;

    private void setNeedReload(boolean need) {
        needReload = need;
    }


    private void initWebView(String url) {
        // Needs the layout set in onCreate, because it looks up R.id.publish_web.
        webView = (WebView) findViewById(R.id.publish_web);
        webSettings = webView.getSettings();
        //  是否允许在WebView使用File协议
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 允许加载本地文件html  file协议, 这可能会有安全隐患,如果不需要从file域访问内容的话,就设置为false
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // For example a base agent "UA" becomes "UA android|" followed by AppConfig.appId.
        webSettings.setUserAgentString(String.format("%s|%s", webSettings.getUserAgentString() + " android", AppConfig.appId));
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());

        // This activity is the pay callback, so AliPay outcomes arrive at onPaySuccess or
        // onPayError, and shareCallback receives share outcomes.
        jsInterface = new JavaScriptInterface(this, appData);
        // 开放支付宝接口
        jsInterface.setAliPayable(this);
        // 开放微信分享 回调
        jsInterface.setWebEasyShare(shareCallback);

        // Added before the first load so the initial page can already reach the "android" object.
        webView.addJavascriptInterface(jsInterface, "android");

        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            // String.getBytes() encodes with the platform default charset.
            webView.postUrl(url, postData.getBytes());
        }
    }

    @Override
    protected void hideKeyboardAndBack() {

		// Back walks the WebView history. It finishes when there is no WebView or URL, when the
		// fallback page is showing, or when there is no history left.
		if (webView != null && webView.getUrl() != null) {
			if (webView.getUrl().equals(fallbackUrl)) {

				finish();

			} else if (webView.canGoBack()) {

				webView.goBack();

			} else {

				finish();
			}

		} else {

			finish();

		}
	}

	@Override
	public void onBackPressed() {

		hideKeyboardAndBack();
	}

	@Override
	protected void closeActivity() {

		// On an address ending in "MB_EUserP_PayOK", the page's BackToMerchant() is called just
		// before finishing.
		if (webView != null && !StringUtils.isEmptyOrNull(webView.getUrl()) && webView.getUrl().endsWith("MB_EUserP_PayOK")) {
			webView.loadUrl("javascript:BackToMerchant()");
		}
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appData is replaced with a fresh UserPrefs before any extras or network work.
        appData = new UserPrefs(getApplicationContext());
        apiClient = new ApiClient(getApplicationContext());

        launchIntent = getIntent();
        url = launchIntent.getStringExtra("html");
        postData = launchIntent.getStringExtra("htmlPost");
        /* 没有传入url时，使用缓存中的地址 */
        if (url == null && app.getExtras().containsKey("Publish_URL")) {
            url = (String) app.getExtras().get("Publish_URL");
            Logger.logVerbose("URL", url);
        }

        setRightText("关闭");

        setContentView(R.layout.activity_publish);

        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        // Starts the bar empty; WebChromeHandler moves it and WebViewHandler hides it when loading
        // ends.
        progressBar.setProgress(0);
    }

	@Override
	protected boolean useTemplate() {
		return true;
	}

    @Override
    protected void onDestroy() {

        // The downloader is unregistered before super.onDestroy. The WebView cache and history are
        // cleared before it is destroyed.
        if (downloader != null) {
            downloader.unregister(getApplicationContext());
        }

        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();


        if (!isLoading()) {
            dismissLoading();
        }

        // A "WebShareResp" app extra of "1" leads to onShareSuccess and "0" to onShareFailed. The
        // entry is then removed, so each stored result is delivered only once.
        if(app.getExtras().containsKey("WebShareResp")) {
            if(app.getExtras().get("WebShareResp").equals("1")) {
                shareCallback.onShareSuccess();
            } else if(app.getExtras().get("WebShareResp").equals("0")) {
                shareCallback.onShareFailed();
            }
            app.getExtras().remove("WebShareResp");
        }
        // Set after returning from recharge; preferences are reloaded and the page refreshed once.
        if (needReload) {
            appData = new UserPrefs(getApplicationContext());

            needReload = false;
            webView.reload();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

    /**
     * onShareStart shows loading on the UI thread. Success posts code 12, so the page receives
     * shareCallback('0'); failure posts 11, so it receives shareCallback('1').
     */
    ShareCallback shareCallback = new ShareCallback() {

        @Override
        public void onShareStart() { // 微信分享
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showDefaultLoading(false);
                }
            });

        }

        @Override
        public void onShareSuccess() { // 分享成功
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isLoading()) {
                        dismissLoading();
                    }
                }
            });

            Message msg = new Message();
            msg.what = 12;
            jsCallbackHandler.sendMessage(msg);
        }

        @Override
        public void onShareFailed() { // 分享失败
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!isLoading()) {
                        dismissLoading();
                    }
                }
            });

            Message msg = new Message();
            msg.what = 11;
            jsCallbackHandler.sendMessage(msg);
        }

    };



	@Override
	protected void onDelayedInit() {

        // Uses the url resolved in onCreate, so it must run after onCreate has read the intent and
        // set the layout.
        initWebView(url);
	}


}
