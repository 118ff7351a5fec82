/*
 * Runs the personal-center screen: a masked phone number, a circular avatar, an advert banner and
 * a four-column grid of owner services read from the launching intent's "OwnerCarService" extra.
 * Clicks on protected destinations check login first; when logged out, the wanted intent is put
 * into the application's extras under "loginStartIntent" and the login screen opens instead. The
 * avatar flow goes from request 100 (camera into tempFile) or 101 (gallery) through startImageCrop
 * (request 102) to uploadPortrait. The upload's URL is saved on the server and as the "portrait"
 * preference, which onResume reloads. tempFile survives recreation through the saved instance
 * state.
 */
package com.valridex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.HeaderFooterAdapter;

import http.ApiClient;

import app.ActivityStack;
import app.AppConfig;
import app.Logger;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import com.valridex.client.R;
import com.valridex.client.application.BaseApplication;
import com.valridex.client.model.AccountsOrder;
import com.valridex.client.model.Advert;
import com.valridex.client.model.Adverts;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OwnerCarServices;
import com.valridex.client.model.PersonOwnerCarService;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import app.prefs.UserPrefs;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import com.bumptech.glide.Glide;

import upload.FileUploader;

import util.StringUtils;

import widget.PhotoView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The same instance is both the grid adapter's select and click listener and the click listener
 * for the avatar and car views, so onItemSelect, onItemClick and onClick all index or update the
 * shared fields below.
 */
public class PersonCenterActivity extends BaseTemplateActivity implements
		View.OnClickListener, HeaderFooterAdapter.OnItemSelectListener, HeaderFooterAdapter.OnItemClickListener {
	protected BaseApplication application;//获取整个APP的context
	private ImageView photoImage;//"我的头像"的
	private ImageView invitationImage;//个人中心广告图
	private TextView carText;//"我的爱车"
	private TextView phoneText;//用户手机号
	private TextView loginText;
	private HeaderFooterAdapter<OwnerCarServices> adapter;
	private ApiClient apiClient;
	private UserPrefs userPrefs;
	private RecyclerView recyclerView;
	private List<OwnerCarServices> services;
	private PhotoView avatarView;
	private File tempFile;//用于保存摄像头拍照的文件
	private int photoType;// 1 为photoImage，其他为avatarView
	//广告跳转链接
	private String invitationUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personalcenter);
		// Prefs, client and tempFile are set up before initViews, and initViews must finish in
		// onCreate because onResume reads phoneText, loginText and photoImage on every resume.
		userPrefs=new UserPrefs(this.getApplicationContext());
		apiClient = new ApiClient(getApplicationContext());
		initTempFile(savedInstanceState);
		initViews();
	}

	/**
	 * A restored tempFile keeps the path the camera was told to write to, so the request-100
	 * result still finds the photo after the activity is recreated. Otherwise a new file named
	 * from the current millisecond count is placed under "image" on external storage.
	 */
	private void initTempFile(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		}
		else {
			File dir = new File(ensureDirectory(Environment
					.getExternalStorageDirectory().getPath() + "/image/"));
			tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
		}
	}

	/**
	 * Creates any missing directories without checking whether mkdirs succeeded, and returns the
	 * path unchanged; an empty or null path yields "" so the caller's File uses an empty parent.
	 */
	private static String ensureDirectory(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 手机号是否登录
		if (userPrefs.isLoggedIn()&&userPrefs.getStringOrEmpty("phone").length()==11) {
			String phone=userPrefs.getStringOrEmpty("phone");
			String phonePrefix=phone.substring(0,3);
			String phoneSuffix=phone.substring(7);
			phoneText.setText(phonePrefix+"****"+phoneSuffix);
			loginText.setVisibility(View.GONE);
		}else {
			loginText.setVisibility(View.VISIBLE);
			phoneText.setText("");
		}
		// The portrait URL is the one uploadPortrait stores after a successful save, so a new
		// avatar appears on the next resume. The placeholder and error drawable cover the time
		// before it loads and a failed load.
		String portrait=userPrefs.getString("portrait", "");
		Glide.with(activityContext).asBitmap().load(portrait)
				.placeholder(R.drawable.personalcenter_icon13).error(R.drawable.personalcenter_icon13).centerCrop()
				.into(new BitmapImageViewTarget(photoImage) {
					@Override
					protected void setResource(Bitmap bitmap) {
						// setResource is overridden so the decoded bitmap is wrapped in a circular
						// drawable instead of being set as a square image.
						androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(PersonCenterActivity.this.activityContext.getResources(), bitmap);
						drawable.setCircular(true);
						photoImage.setImageDrawable(drawable);
					}

				});
		// The advert is requested on every resume, so the banner and invitationUrl follow the
		// server's latest answer.
		loadAdvert();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	/**
	 * 初始化"头像图片"、"我的爱车"等控件及车主服务列表
	 */
	private void initViews(){
		application = (BaseApplication) this.getApplication();//初始化app的所有context
		photoImage = (ImageView) findViewById(R.id.fragment_personalcenter_photo);
		carText = (TextView) findViewById(R.id.fragment_personalcenter_car);
		phoneText = (TextView)findViewById(R.id.personalcenter_fragment_phone);
		loginText = (TextView)findViewById(R.id.personalcenter_fragment_login);
		invitationImage = (ImageView)findViewById(R.id.fragment_personalcenter_invitation);
		photoImage.setOnClickListener(this);
		carText.setOnClickListener(this);
		services = new ArrayList<>();
		// The service list comes only from the intent extra; services is the same list the adapter
		// was given, so grid positions in onItemSelect and onItemClick index straight into it.
		PersonOwnerCarService personOwnerCarService = JsonUtils.fromJson(getIntent().getStringExtra("OwnerCarService"), PersonOwnerCarService.class);
		services.addAll(personOwnerCarService.getOwnerCarServices());
		recyclerView = (RecyclerView) findViewById(R.id.personalcenter_recyclerView);
		// Four cells per row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
		recyclerView.setLayoutManager(gridLayoutManager);
		adapter = new HeaderFooterAdapter<>(getApplicationContext(), services, R.layout.ownercarservices_item);
		adapter.setSelectListener(this);
		adapter.setClickListener(this);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * 加载个人中心广告
	 */
	private void loadAdvert(){
		// The request asks for "personalCenter" adverts and sends the screen spec, the width and
		// height formatted into a resolution string, and the stored user id and topic.
		final InfoPost infoPost = new InfoPost();
		infoPost.setCommand("activity");
		infoPost.setMethod("getAdvert");
		infoPost.setPmParkId("");
		infoPost.setAdvertType("personalCenter");
		infoPost.setSecondResolution(AppConfig.screenSpec);
		infoPost.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));
		infoPost.setUserId(appData.getStringOrEmpty("userid"));
		infoPost.setTopic(appData.getStringOrEmpty("topic"));
		apiClient.postWithTag("NewHomeActivity_getMainAdvert", "https://mapi.parkapp.example/tcserver/gateway", new InfoPost[]{infoPost},
				new ResponseCallback() {
					@Override
					public void onSuccess(String body) {
						dismissLoading();
						Logger.logDebug("个人中心广告位接口json----"+ body);
						Advert advert = JsonUtils.fromJson(body,Advert.class);
						// An isSuccess of 0 means success. Only the first advert is used: its link
						// becomes invitationUrl for the banner click, and its image URL decides
						// whether the banner is shown and loaded or hidden. An empty list leaves
						// the banner and link as they were.
						if (advert.getIsSuccess() == 0) {
							List<Adverts> adverts = advert.getAdverts();
							if (adverts != null && adverts.size() > 0){
								final String advertImgUrl = advert.getAdverts().get(0).getAdvertImgUrl();
								invitationUrl = advert.getAdverts().get(0).getAdvertUrl();
								if(!StringUtils.isEmptyOrNull(advertImgUrl)){
									invitationImage.setVisibility(View.VISIBLE);
									Glide.with(activityContext).asBitmap().load(advertImgUrl)
											.centerCrop().into(invitationImage);

								}else{
									invitationImage.setVisibility(View.GONE);
								}

							}
						}

					}
					@Override
					public void onFailure(String message) {
						new StringBuilder().append("NewHomeActivity_getMainAdvert_onFailure").append(message);
					}
				});
	}

	/**
	 * Turns a Uri into a file path. A Uri with no scheme or the "file" scheme gives its path
	 * directly. A "content" Uri is queried for the media DATA column of its first row. Any other
	 * scheme, an empty cursor or a missing column returns null.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		if(contentUri == null) {
			return null;
		}
		String path = null;
		String scheme = contentUri.getScheme();
		if (scheme == null) {
			path = contentUri.getPath();
		} else if ("file".equals(scheme)) {
			path = contentUri.getPath();
		} else if ("content".equals(scheme)) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(contentUri, proj,
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index > -1) {
						path = cursor.getString(column_index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	@Override
	protected boolean useTemplate() {
		// Tells the base activity not to apply its template around this layout.
		return false;
	}

	/**
     * 点击事件设置
     */
	@Override
	public void onClick(View v) {
		final Intent intent;
		switch (v.getId()) {
		case R.id.fragment_personalcenter_photo://头像
		case R.id.personalcenter_fragment_phone: // 登录手机号
			// The pattern repeats below: logged in, go straight to the destination; logged out,
			// store that destination under "loginStartIntent" and open the login screen.
			if (userPrefs.isLoggedIn()) {
				startActivity(new Intent(PersonCenterActivity.this.activityContext, PersonInfoActivity.class));
			} else {
				application.getExtras().put("loginStartIntent",
						new Intent(PersonCenterActivity.this.activityContext, PersonInfoActivity.class));
				startIntent(new Intent(PersonCenterActivity.this.activityContext, LoginActivity.class));
			}
			break;
			case R.id.activity_about_linearLayout_tle: //贵宾专线
				// The dialog's left button only closes it; the right button closes it and opens
				// the dialer with the hotline number filled in, without placing the call.
				EasyAlertDialog hotlineDialog = new EasyAlertDialog(this, 0);
				hotlineDialog.setMessage("泊车通将为您接通贵宾专线").setOperationListener(new EasyAlertDialog.OperationCallback() {
					@Override
					public void onLeft(EasyAlertDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onRight(EasyAlertDialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
						startActivity(intent);
					}
				}).show();
				break;
			case R.id.personalcenter_back_image: // 返回
				hideKeyboardAndBack();
				break;
			case R.id.personalcenter_help: // 帮助与反馈
				intent=new Intent(PersonCenterActivity.this, PublishActivity.class);
				intent.putExtra("html", AppConfig.helpCenterUrl);
				startActivity(intent);
				break;
			case R.id.personalcenter_peccancy: // 钱包
				// 手机号是否登录
				if (appData.isLoggedIn()) {
					startIntent(new Intent(PersonCenterActivity.this.activityContext, WalletActivity.class));
				} else {
					application.getExtras().put("loginStartIntent",
							new Intent(PersonCenterActivity.this.activityContext, WalletActivity.class));
					startIntent(new Intent(PersonCenterActivity.this.activityContext, LoginActivity.class));
				}
				break;
			case R.id.fragment_personalcenter_car: // 我的爱车
				if (userPrefs.isLoggedIn()) {
					startIntent(new Intent(PersonCenterActivity.this.activityContext, NewMyCarActivity.class));
				} else {
					application.getExtras().put("loginStartIntent",
							new Intent(PersonCenterActivity.this.activityContext, NewMyCarActivity.class));
					startIntent(new Intent(PersonCenterActivity.this.activityContext, LoginActivity.class));
				}
				break;
			case R.id.fragment_personalcenter_setting: // 设置
				startClass(SettingsActivity.class);
				break;
			case R.id.fragment_personalcenter_invitation:
				// A tap before any advert link has loaded does nothing.
				if (StringUtils.isEmptyOrNull(invitationUrl)){
					return;
				}
				// 应用内链接，需要登录
				if (invitationUrl.startsWith("tjdapp://")) {
					Intent openIntent = new Intent(invitationUrl);
					PackageManager packageManager = this.getPackageManager();
					if (packageManager.resolveActivity(openIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
						if (appData.isLoggedIn()) {
							startIntent(new Intent(invitationUrl));
						} else {
							application.getExtras().put("loginStartIntent", new Intent(invitationUrl));
							startIntent(new Intent(PersonCenterActivity.this.activityContext, LoginActivity.class));
						}
					}
				} else {
					// Any other link opens in PublishActivity as its "html" extra, behind the same
					// login check.
					intent= new Intent(this, PublishActivity.class);
					// 跳转到webview中
					intent.putExtra("html", invitationUrl);
					// 手机号是否登录
					if (userPrefs.isLoggedIn()) {
						if(!StringUtils.isEmptyOrNull(invitationUrl)){
							startIntent(intent);
						}
					} else {
						if(!StringUtils.isEmptyOrNull(invitationUrl)){
							application.getExtras().put("loginStartIntent", intent);
							startIntent(new Intent(PersonCenterActivity.this.activityContext, LoginActivity.class));
						}
					}
				}
				break;
			case R.id.personalcenter_fragment_login://快速登录
				// The quick-login entry only opens the login screen when nobody is logged in and
				// stores no follow-up intent.
				if (!appData.isLoggedIn()) {
					startActivity(new Intent(activityContext, LoginActivity.class));
				}
				break;
		}
	}

	/**
     * 裁剪头像
     */
	public void startImageCrop(Uri uri) {
		// A null Uri is ignored. The crop screen gets photoType as "type" and the image as data,
		// and its result comes back as request 102.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activityContext, ClipImageActivity.class);
		intent.putExtra("type", photoType);
		intent.setData(uri);
		startActivityForResult(intent, 102);
	}

	@Override
	public void onItemSelect(View view, final int position) {
		// Binds one grid cell from the service at the same position: its name always, and its
		// picture only when the address is not empty. Focus is turned off on the cell's layout.
		OwnerCarServices service = services.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.ownercarservices_item_img);
		TextView name = (TextView) view.findViewById(R.id.ownercarservices_item_name);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ownercarservices_item_ll);
		linearLayout.setFocusable(false);
		linearLayout.setFocusableInTouchMode(false);
		name.setText(service.getName());
		if(!StringUtils.isEmptyOrNull(service.getPicAddr())){
			Glide.with(activityContext).load(service.getPicAddr()).into(img);
		}

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case 100: //拍照
				if (resultCode == RESULT_OK) {
					// The camera wrote into tempFile, so its file Uri is what gets cropped.
					startImageCrop(Uri.fromFile(tempFile));
				}
				break;
			case 101: //从相册
				if (resultCode == RESULT_OK) {
					// The gallery returns the chosen image's Uri in the result data.
					startImageCrop(data.getData());
				}
				break;
			case 102:
				if (resultCode == RESULT_OK) {
					Uri cropped = data.getData();
					if(cropped == null) {
						return;
					}
					// 上传头像
					String realPath = getRealPathFromUri(getApplicationContext(), cropped);
					Bitmap bitmap = BitmapFactory.decodeFile(realPath);
					if (photoType == 1) {
						photoImage.setImageBitmap(bitmap); // 显示图片
					} else {
						avatarView.setImageBitmap(bitmap); // 显示图片
					}
					uploadPortrait(realPath);
				}
				break;
			default:
				break;
		}
		// A second, independent switch handles the scan result (request 17); codes 100 to 102 fall
		// through it without a match.
		switch (requestCode) {
			case 17: // 扫一扫
				if (resultCode == RESULT_OK) {
					String result = data.getExtras().getString("result");
					if (StringUtils.isEmptyOrNull(result)) {
						return;
					}
					new StringBuilder().append("扫码结果---").append(result);
					try {
						URL url = new URL(result);
						new StringBuilder().append(" ---- ").append(url.getHost().matches(".+\\.parkapp\\.example"));
						// Only hosts matching ".+\.parkapp\.example" are opened.
						// "a.parkapp.example" matches, while the bare domain does not, because the
						// pattern needs at least one character before the first dot. For
						// charging-pile links "origin=app" is appended with "?" or "&":
						// "…/chargingpile?id=5" becomes "…/chargingpile?id=5&origin=app".
						if (url.getHost().matches(".+\\.parkapp\\.example")) {
							Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
							intent.putExtra("title", "泊车通");
							if (result.contains("chargingpile")) { // 充电桩
								result += (!result.contains("?") ? "?" : "&") + "origin=app";
								intent.putExtra("html", result);
							} else {
								intent.putExtra("html", result);
							}
							startIntent(intent);
							return;
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					// Reached when the scanned text is not a valid URL or its host does not match.
					showToast("请扫描泊车通二维码");
				}
				break;
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadPortrait(final String realPath) {
		// Every ending of the upload chain dismisses this dialog: upload failure, the save
		// request's success, and its network failure.
		showLoading("加载中", false);
		// The file is uploaded first, and only its returned URL is sent to the server in a second
		// request that saves the portrait.
		new FileUploader().upload(activityContext, appData.getUserId(), realPath, new FileUploader.UploadCallback() {
			@Override
			public void onFailure() {
				dismissLoading();
				showToast("上传失败，请重试");
			}

			@Override
			public void onSuccess(final String imageUrl) {
				final InfoPost infoPost = new InfoPost();
				infoPost.setCommand("user");
				infoPost.setMethod("saveUserPortrait");
				infoPost.setPortrait(imageUrl);
				infoPost.setUserId(appData.getUserId());
				infoPost.setTopic(appData.getTopic());
				apiClient.post("https://mapi.parkapp.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
					@Override
					public void onSuccess(String body) {
						Logger.logDebug("用户上传头像---" + body);
						dismissLoading();
						AccountsOrder order = JsonUtils.fromJson(body, AccountsOrder.class);
						// isSuccess is compared as a string here: "0" means saved, "1" shows the
						// server's error message, and anything else shows a generic error.
						switch (order.getIsSuccess()) {
							case "0":
								// The preference is written before the image is reloaded, so later
								// resumes show the new avatar too.
								userPrefs.setString("portrait", imageUrl);
								// The success dialog is attached to whichever activity is on top
								// of the activity stack, which may no longer be this screen by the
								// time the request returns.
								new EasyAlertDialog(ActivityStack.getInstance().currentActivity(), 4).setMessage("上传成功").show();
								Glide.with(activityContext).asBitmap().load(imageUrl)
										.placeholder(R.drawable.personalcenter_icon13).error(R.drawable.personalcenter_icon13).centerCrop()
										.into(new BitmapImageViewTarget(photoImage) {
											@Override
											protected void setResource(Bitmap bitmap) {
												androidx.core.graphics.drawable.RoundedBitmapDrawable drawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(PersonCenterActivity.this.activityContext.getResources(), bitmap);
												drawable.setCircular(true);
												photoImage.setImageDrawable(drawable);
											}

										});
								break;
							case "1":
								showToast(order.getErrorMSG());
								break;
							default:
								showToast("未知异常");
								break;
						}
					}
					@Override
					public void onFailure(String message) {
						dismissLoading();
						showNetworkError();
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(View view, int position) {
		// The service's URL decides the route. The in-app scheme is handled as in the banner
		// click. Other links open in PublishActivity, and need login only when they contain the
		// "TJDAPPMustBeLogin" marker in any letter case; for example "…?flag=tjdappmustbelogin"
		// requires login, while the same link without the marker opens directly.
		String url = services.get(position).getUrl();
		Intent intent;
		intent = new Intent(PersonCenterActivity.this, PublishActivity.class);
		// 应用内链接，需要登录
		if (url.startsWith("tjdapp://")) {
			Intent openIntent = new Intent(url);
			PackageManager packageManager = this.getPackageManager();
			if (packageManager.resolveActivity(openIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				if (appData.isLoggedIn()) {
					startIntent(new Intent(url));
				} else {
					application.getExtras().put("loginStartIntent", new Intent(url));
					this.startClass(LoginActivity.class);
				}
			}
		} else {
			// 跳转到webview中
			intent.putExtra("html", url);
			// 是否需要登录
			if (url.toLowerCase().contains("TJDAPPMustBeLogin".toLowerCase())){
				// 手机号是否登录
				if (appData.isLoggedIn()) {
					this.startActivity(intent);
				} else {
					application.getExtras().put("loginStartIntent", intent);
					this.startClass(LoginActivity.class);
				}
			} else {
				this.startActivity(intent);
			}
		}
	}
}
