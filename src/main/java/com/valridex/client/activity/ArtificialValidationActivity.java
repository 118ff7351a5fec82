/*
 * Lets the user photograph or pick a vehicle-licence image and submit it for manual review of a
 * car. Views and intent extras (carId, activity, CarNum) are loaded in onCreate, and the plate
 * characters are spread across the plate cells. Tapping the add area asks for permission, creates
 * a fresh timestamped tempFile and offers camera (request 3100, writes into tempFile) or gallery
 * (3101). Either result flows through handleImageResult, which resolves a file path, previews the
 * image and enables submit. Submit uploads the file, then posts the returned URL to the gateway;
 * on success a dialog leads back to the calling screen. tempFile is kept across recreation through
 * the saved instance state.
 */
package com.valridex.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valridex.client.R;
import com.valridex.client.model.AccountsOrder;
import com.valridex.client.model.InfoPost;

import widget.PhotoView;

import app.ActivityStack;
import app.Logger;
import app.base.BaseTemplateActivity;
import app.prefs.UserPrefs;
import app.ui2.EasyAlertDialog;
import app.ui2.EasyAlertDialog.DismissCallback;
import app.widget.BottomMenuDialog;
import app.widget.BottomMenuDialog.ItemSelectListener;

import json.JsonUtils;

import upload.FileUploader;
import upload.FileUploader.UploadCallback;

import permission.PermissionHelper.PermissionCallback;

import http.ApiClient;

import com.bumptech.glide.Glide;

import callback.ResponseCallback;

import util.StringUtils;

import java.io.File;

/**
 * 人工认证
 */
public class ArtificialValidationActivity extends BaseTemplateActivity implements View.OnClickListener {
	private ApiClient gatewayClient;
	private ImageView photoView;
	private PhotoView previewView;
	private BottomMenuDialog actionSheet;
	private int selectType;
	/**
	 * activityFrom chooses the post-success navigation; imagePath holds the chosen image's
	 * resolved path and is not cleared when the preview is deleted.
	 */
	private String carId, activityFrom, carNum, imagePath;
	private RelativeLayout addImageLayout, submitButton;
	private ImageView deleteImageView, hintImage;
	private File tempFile;
	private LinearLayout hintLayout;

	/**
	 * Returns dir unchanged after creating it and any missing parents, or "" for a null or empty
	 * input.
	 */
	private static String ensureDir(String dir) {

		if (TextUtils.isEmpty(dir)) {
			return "";
		}

		File directory = new File(dir);

		if (!directory.exists()) {

			directory.mkdirs();
		}
		return dir;
	}

	/**
	 * A restored tempFile matters when the activity is recreated while the camera is open: the
	 * 3100 result must read the same file the camera wrote, not a new empty one.
	 */
	private void initTempFile(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("tempFile"))
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		else
			tempFile = new File(ensureDir(getApplicationContext().getExternalFilesDir("image").getPath()), System.currentTimeMillis() + ".jpg");
	}

	/**
	 * file URIs and URIs with no scheme yield their path directly; content URIs are resolved by
	 * querying the DATA column of the first row. Any other scheme, an empty cursor, or a missing
	 * column leaves the result null.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		String filePath = null;

		if (contentUri == null) {
			return null;
		}

		String uriType = contentUri.getScheme();
		if (uriType == null) {
			filePath = contentUri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(uriType)) {
			filePath = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uriType)) {
			Cursor imageCursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (imageCursor != null) {
				if (imageCursor.moveToFirst()) {
					int idx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (idx > -1) {
						filePath = imageCursor.getString(idx);
					}
				}
				imageCursor.close();
			}
		}

		return filePath;
	}

	/** 打开相机 */
	private void openCamera() {
		// The camera app receives a FileProvider content URI rather than the raw path; the
		// authority comes from the file_provider_authority string resource.
		Uri imageUri = FileProvider.getUriForFile(getAppContext(), getString(R.string.file_provider_authority), tempFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 授予相机应用读取输出 URI 的权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 3100);
	}

	/** 打开相册 */
	private void openGallery() {
		Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		Intent wrapperIntent = Intent.createChooser(innerIntent, "请选择图片");

		startActivityForResult(wrapperIntent, 3101);
	}

	private void initViews() {
		setTitle("认证车辆");

		photoView = (ImageView) findViewById(R.id.artificial_validation_photo);
		addImageLayout = (RelativeLayout) findViewById(R.id.artificial_validation_img_add);
		deleteImageView = (ImageView) findViewById(R.id.artificial_validation_img_del);
		submitButton = (RelativeLayout) findViewById(R.id.artificial_validation_submit);
		hintImage = (ImageView) findViewById(R.id.artificial_img);
		hintLayout = (LinearLayout) findViewById(R.id.artificial_tv);

		carId = getIntent().getStringExtra("carId");
		activityFrom = getIntent().getStringExtra("activity");
		carNum = getIntent().getStringExtra("CarNum");
		
		// Submit stays disabled until handleImageResult receives an image.
		submitButton.setEnabled(false);

		// Copies one character of the plate into each cell up to the shorter of the two lengths.
		// For example, with 8 cells and a 7-character plate, cells 0–6 are filled and the last
		// cell is hidden; plates that fill or exceed every cell hide nothing.
		LinearLayout plateLayout = (LinearLayout) findViewById(R.id.artificial_validation_ll_bg);
		int childCount = plateLayout.getChildCount();
		
		for(int i=0;i<childCount && i<carNum.length();i++){
			TextView plateCell = (TextView) plateLayout.getChildAt(i);
			plateCell.setText(String.valueOf(carNum.charAt(i)));
		}
		if(carNum.length()<childCount)
			plateLayout.getChildAt(childCount-1).setVisibility(View.GONE);
	}

	/** 选择图片 */
	private void showPickDialog() {

		String[] items = { "拍照", "从相册选择" };

		actionSheet = BottomMenuDialog.createWithTitle(items, new ItemSelectListener() {

			@Override
			public void onItemSelected(int which) {

				// The switch matches on the item label, so these cases must stay identical to the
				// strings in items.
				switch (items[which]) {
				case "从相册选择":
					// 请求打开相册
					checkPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, new PermissionCallback() {

						@Override
						public void onGranted() {

							openGallery();
						}

						@Override
						public void onDenied(String[] perms) {

							showPermissionDenied();
						}
					});
					break;
				case "拍照":
					// 请求调用相机
					checkPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
							new PermissionCallback() {

								@Override
								public void onGranted() {

									openCamera();
								}

								@Override
								public void onDenied(String[] perms) {

									showPermissionDenied();
								}
							});

					break;

				default:
					break;
				}
			}
		}, "选择图像");

		// The isAdded check avoids showing the same dialog fragment a second time while it is
		// already attached.
		if (!actionSheet.isAdded())
			actionSheet.show(getFragmentManager(), "Automatic");
	}

	/** 上传行驶证照片 */
	private void uploadDriveLicense(final String filePath) {
		// One loading indicator covers both the upload and the gateway call; it is dismissed on
		// upload failure or when the gateway replies.
		showLoading("加载中", false);

		FileUploader fileUploader = new FileUploader();
		fileUploader.upload(getApplicationContext(), appData.getUserId(), filePath, new UploadCallback() {

			@Override
			public void onFailure() {

				dismissLoading();
				showToast("上传失败，请重试");
			}

			@Override
			public void onSuccess(String url) {

				// The gateway call starts only after the upload succeeds and sends the uploaded
				// file's URL, not the local path.
				InfoPost post = new InfoPost();
				post.setCommand("carOperation");
				post.setMethod("saveCarDriveIcense");
				post.setCarId(carId);
				post.setUserId(appData.getUserId());
				post.setTopic(appData.getTopic());
				post.setDriveIcenseImg(url);

				gatewayClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[] { post }, new ResponseCallback() {

					@Override
					public void onSuccess(String json) {
						Logger.logDebug("人工验证发动机---"+json);
						dismissLoading();

						AccountsOrder accountsOrder = JsonUtils.fromJson(json, AccountsOrder.class);
						String isSuccess = accountsOrder.getIsSuccess();
						// "0" means accepted. "1" shows the server's errorMSG, and any other code
						// shows a generic toast.
						switch (isSuccess) {
						case "0":
							EasyAlertDialog d = new EasyAlertDialog(ActivityStack.getInstance().currentActivity(), 3);
							d.setMessage("行驶证照片提交成功\n将尽快审核您的信息").setConfirmText("知道了").setDismissListener(new DismissCallback() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									// Opened from the "order" flow, it closes
									// CarValidationActivity and itself. Any other or missing
									// origin returns to NewMyCarActivity.
									if (!StringUtils.isEmptyOrNull(activityFrom)) {
										if (activityFrom.equals("order")) {
											ActivityStack.getInstance().finishClass(CarValidationActivity.class);
											finish();
										} else {
											returnToActivity(NewMyCarActivity.class);
										}
									} else {
										returnToActivity(NewMyCarActivity.class);
									}

								}
							}).show();
							break;
						case "1":
							new EasyAlertDialog(ArtificialValidationActivity.this, 1).setMessage(accountsOrder.getErrorMSG()).setConfirmText("知道了").show();
							break;

						default:
							showToast("未知异常");
							break;
						}
					}

					@Override
					public void onFailure(String error) {

						dismissLoading();
						showNetworkError();
					}
				});

			}
		});
	}

	@Override
	protected boolean useTemplate() {
		
		return true;
	}

	@Override
	protected void onLayoutReady() {
		// initViews calls findViewById, so this layout must already be set before it runs in
		// onCreate.
		setContentView(R.layout.activity_artificial_validation);
		new UserPrefs(getApplicationContext());
		gatewayClient = new ApiClient(getApplicationContext());
	}
	

	public void handleImageResult(Uri uri) {
		if (uri == null) {
			
			return;
		}

		// For a camera result this is the tempFile path, since Uri.fromFile produces a file URI;
		// for the gallery it comes from the content query and may be null.
		imagePath = getRealPathFromUri(getApplicationContext(), uri);

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

		// When selectType is not 1 (the add button sets it to 2), the image is loaded into
		// photoView with Glide, and the delete icon is revealed.
		if (selectType == 1) {
			previewView.setImageBitmap(bitmap);
		} else {
			Glide.with(this).load(imagePath).into(photoView);
			photoView.setVisibility(View.VISIBLE);
			deleteImageView.setVisibility(View.VISIBLE);
		}
		submitButton.setEnabled(true);
		// Making the add area unclickable blocks picking a second image until the current one is
		// deleted.
		addImageLayout.setClickable(false);
		addImageLayout.setBackgroundResource(R.drawable.validation_bg);
		hintImage.setVisibility(View.GONE);
		hintLayout.setVisibility(View.GONE);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new StringBuilder().append("uri------------").append(requestCode);
		switch (requestCode) {
		case 3100:
			if (resultCode == Activity.RESULT_OK)
				handleImageResult(Uri.fromFile(tempFile));
			break;

		case 3101:
			if (resultCode == Activity.RESULT_OK)
				handleImageResult(data.getData());
			break;
		case 3102:
			if (resultCode == Activity.RESULT_OK) {
				data.getData();
				return;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.artificial_validation_validation:
			onBackPressed();
			break;
		case R.id.artificial_validation_img_add:

			// A new tempFile is created on each add, so every capture gets its own timestamped
			// name.
			checkPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionCallback() {

				@Override
				public void onGranted() {

					selectType = 2;
					tempFile = new File(ensureDir(getApplicationContext().getExternalFilesDir("image").getPath()), System.currentTimeMillis() + ".jpg");
					showPickDialog();
				}

				@Override
				public void onDenied(String[] perms) {

					showPermissionDenied();
				}
			});
			break;
		case R.id.artificial_validation_img_del:

			// Restores the empty state. imagePath keeps its old value, which is why submit checks
			// photoView's visibility first.
			submitButton.setEnabled(false);
			addImageLayout.setClickable(true);
			addImageLayout.setBackgroundResource(R.drawable.validation_bg);
			photoView.setVisibility(View.GONE);
			deleteImageView.setVisibility(View.INVISIBLE);
			hintImage.setVisibility(View.VISIBLE);
			hintLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.artificial_validation_submit:
			// A hidden photoView means no image is currently shown, even when imagePath is still
			// set from an earlier choice.
			if (photoView.getVisibility() != View.VISIBLE) {
				showTipDialog("请添加行驶证照片", 6);

			} else {
				if (imagePath != null && !"".equals(imagePath)) {
					uploadDriveLicense(imagePath);
				} else {
					showTipDialog("请添加行驶证照片", 6);
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// tempFile is set up before initViews, so it exists before any click can reach openCamera.
		initTempFile(savedInstanceState);
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so initTempFile can restore the same target file if the activity is recreated.
		outState.putSerializable("tempFile", tempFile);
	}
}
