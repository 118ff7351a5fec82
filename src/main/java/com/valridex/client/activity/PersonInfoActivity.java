/*
 * Runs a profile screen that shows the user's portrait as a circle and a masked phone number, lets
 * a logged-in user replace the portrait, and offers a confirmed switch-user logout. A portrait
 * change runs through several steps: agreement check, storage permission, login check, source
 * dialog, then camera or gallery, a crop in ClipImageActivity, and an upload. The steps are linked
 * by the request codes 100, 101 and 102 in onActivityResult. After a successful upload the new URL
 * is saved to the portrait preference, which onResume reloads. The camera output file and the crop
 * type are kept in the instance state so a recreated activity can finish a pending capture.
 */
package com.valridex.client.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;

import com.valridex.client.R;
import com.valridex.client.dialog.PublicAgreementDialog;
import com.valridex.client.model.AccountsOrder;
import com.valridex.client.model.InfoPost;

import json.JsonUtils;
import app.widget.BottomMenuDialog;
import http.ApiClient;
import permission.PermissionHelper;
import app.prefs.AgreementPrefs;
import app.prefs.UserPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.ui2.EasyAlertDialog;
import upload.FileUploader;
import app.ActivityStack;
import app.Logger;
import widget.PhotoView;

import java.io.File;

/**
 * 个人资料
 */
public class PersonInfoActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Portrait view, always drawn as a circle by Glide; it also gets the raw cropped bitmap when
     * cropType is 1.
     */
    private ImageView photoView;
    /**
     * Receives the cropped bitmap in onActivityResult when cropType is anything other than 1.
     */
    private PhotoView secondaryImage;
    private TextView phoneText;
    private UserPrefs userPrefs;
    /**
     * File the camera writes into; request 100 reads it back, so it must be the same object across
     * recreation, hence its save in onSaveInstanceState.
     */
    private File tempFile;
    /**
     * Sent to ClipImageActivity as the "type" extra and used to choose which view shows the crop;
     * both portrait flows set it to 1, otherwise it stays at its default 0 or the restored value.
     */
    private int cropType;
    private BottomMenuDialog pickerDialog;
    private ApiClient gatewayClient;

    /**
     * Sends the "user"/"loginLout" gateway request; the only caller then opens LoginActivity and
     * finishes without waiting, so the reply is just logged.
     */
    private void logout() {
        InfoPost post = new InfoPost();
        post.setCommand("user");
        post.setMethod("loginLout");
        // userid and topic are copied into the request before appData.clearPreserving() runs below. In
        // the other order both would be sent as empty strings.
        post.setUserId(appData.getStringOrEmpty("userid"));
        post.setTopic(appData.getStringOrEmpty("topic"));
        // Local data is cleared before the request goes out, so it is wiped even when the network
        // call later fails.
        appData.clearPreserving();
        gatewayClient.requestWithTag(getClass().getName(),
                "https://mapi.gateway.example/tcserver/gateway",
                new InfoPost[]{post},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.logVerbose("退出登录返回值：----" + response);
                    }

                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    /**
     * Returns "" for null or empty input, otherwise creates any missing folders and returns the
     * same string; the mkdirs result is not checked.
     */
    private static String ensureDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        return dir;
    }

    /**
     * Reuses the saved file after recreation; otherwise it builds a new "<current millis>.jpg" in
     * the app-specific external "image" folder.
     */
    private void initTempFile(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        } else {
            tempFile = new File(ensureDirectory(getApplicationContext().getExternalFilesDir("image").getPath()), System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Turns a Uri into a filesystem path: null Uri gives null, no scheme or "file" gives the Uri
     * path, "content" queries the DATA column of the first row, and any other scheme gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider does not expose DATA, so the
                    // path stays null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Hands the camera a FileProvider content Uri for tempFile under the app's authority string,
     * so the full-size photo lands in that file. The read grant lets the camera use the Uri, and
     * result 100 then reads the same file.
     */
    private void openCamera() {
        Uri uri = FileProvider.getUriForFile(this.getAppContext(), getString(R.string.file_provider_authority), tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 100);
    }

    /**
     * Opens a chooser over the MediaStore image picker; its result Uri comes back under request
     * 101.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), 101);
    }

    private void initViews() {
        this.setTitle("个人资料");
        photoView = (ImageView) findViewById(R.id.person_info_photo);
        phoneText = (TextView) findViewById(R.id.person_info_phone);

        // Only the photo gets its click listener here.
        photoView.setOnClickListener(this);
    }

    /**
     * Used as the agreement dialog's callback; it repeats the granted branch from onClick, so a
     * change to one should be made to both.
     */
    private void pickPortraitWithPermission() {
        this.checkPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (userPrefs.isLoggedIn()) {
                            cropType = 1;
                            showPhotoSourceDialog();
                        } else {
                            Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
                            startIntent(intent);
                        }
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        showPermissionDenied();
                    }
                }
        );
    }

    /**
     * Builds a new bottom menu on every call and stores it in pickerDialog.
     */
    private void showPhotoSourceDialog() {
        final String[] items = {"拍照", "从相册选择"};
        pickerDialog = BottomMenuDialog.createWithTitle(items, new BottomMenuDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                // Dispatch is on the label text, so renaming an entry in items needs the matching
                // case label changed too.
                switch (items[index]) {
                    case "拍照":
                        // Camera capture asks for write, read and camera permission; the gallery
                        // branch below omits camera.
                        checkPermissions(
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        openCamera();
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermissions) {
                                        showPermissionDenied();
                                    }
                                }
                        );
                        break;
                    case "从相册选择":
                        checkPermissions(
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        openGallery();
                                    }

                                    @Override
                                    public void onDenied(String[] deniedPermissions) {
                                        showPermissionDenied();
                                    }
                                }
                        );
                        break;
                    default:
                        break;
                }
            }
        }, "选择图像");
        if (!pickerDialog.isAdded()) {
            pickerDialog.show(getFragmentManager(), "Automatic");
        }
    }

    /**
     * Runs in two stages: FileUploader stores the local file and yields a URL, then the gateway
     * "saveUserPortrait" call links that URL to the user. Each path out (upload failure, gateway
     * failure, gateway reply) dismisses the loading indicator.
     */
    private void uploadPortrait(String path) {
        showLoading("加载中", false);
        FileUploader uploader = new FileUploader();
        uploader.upload(
                this.getAppContext(),
                appData.getUserId(),
                path,
                new FileUploader.UploadCallback() {
                    @Override
                    public void onFailure() {
                        dismissLoading();
                        showToast("上传失败，请重试");
                    }

                    @Override
                    public void onSuccess(final String portraitUrl) {
                        final InfoPost post = new InfoPost();//创建一个新的参数存储器
                        post.setCommand("user");//添加参数
                        post.setMethod("saveUserPortrait");
                        post.setPortrait(portraitUrl);
                        post.setUserId(appData.getUserId());
                        post.setTopic(appData.getTopic());
                        gatewayClient.request(
                                "https://mapi.gateway.example/tcserver/gateway",
                                new InfoPost[]{post},
                                new ResponseCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Logger.logDebug("用户上传头像---" + response);
                                        dismissLoading();
                                        // Reply codes: "0" means saved, "1" shows the server's
                                        // error message, and any other value shows a generic
                                        // toast.
                                        AccountsOrder accountsOrder = JsonUtils.fromJson(response, AccountsOrder.class);
                                        String isSuccess = accountsOrder.getIsSuccess();
                                        switch (isSuccess) {
                                            case "0":
                                                // Saving the URL in preferences lets onResume show
                                                // the new portrait on later visits.
                                                userPrefs.setString("portrait", portraitUrl);
                                                // The dialog is attached to whatever activity
                                                // ActivityStack reports as current, not to this one
                                                // by reference.
                                                EasyAlertDialog alertDialog = new EasyAlertDialog(
                                                        ActivityStack.getInstance().currentActivity(), 4);
                                                alertDialog.setMessage("上传成功")
                                                        .show();
                                                // Same circular Glide load as onResume, but with
                                                // list_pro_head as placeholder and error image
                                                // instead of btn_photo.
                                                Glide.with(getAppContext()).asBitmap().load(portraitUrl)
                                                        .placeholder(R.drawable.list_pro_head)
                                                        .error(R.drawable.list_pro_head)
                                                        .centerCrop()
                                                        .into(new BitmapImageViewTarget(photoView) {
                                                            @Override
                                                            protected void setResource(Bitmap resource) {
                                                                androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(getAppContext().getResources(), resource);
                                                                circularBitmapDrawable.setCircular(true);
                                                                photoView.setImageDrawable(circularBitmapDrawable);
                                                            }
                                                        });
                                                break;
                                            case "1":
                                                showToast(accountsOrder.getErrorMSG());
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

    /**
     * Ignores a null Uri, for example a gallery result with no data; otherwise it passes the
     * source Uri and cropType to ClipImageActivity under request 102.
     */
    public void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(this.getAppContext(), ClipImageActivity.class);
        intent.putExtra("type", cropType);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * Non-OK results are ignored for every code. 100 is camera, 101 is gallery and 102 is crop,
     * and each of the first two feeds cropImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // A file Uri for the file the camera just filled; the content Uri given to the
                    // camera is not kept.
                    Uri uri = Uri.fromFile(tempFile);
                    cropImage(uri);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // The gallery's picked Uri is in the result data.
                    cropImage(data.getData());
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    // A missing crop Uri ends the method, skipping both display and upload.
                    Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    // The crop result is turned back into a path because decodeFile and
                    // uploadPortrait both take a path.
                    String path = getPathFromUri(getApplicationContext(), uri);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (cropType == 1) {
                        photoView.setImageBitmap(bitmap);
                    } else {
                        secondaryImage.setImageBitmap(bitmap);
                    }
                    // The bitmap is shown before the upload starts, so the view shows the crop
                    // even when the upload fails.
                    uploadPortrait(path);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Photo clicks go straight to the permission check once the album agreement is recorded, and
     * through PublicAgreementDialog otherwise. The phone row opens ModificationPhoneActivity and
     * sign-out asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_photo:
                // Held in a final local so the lambda passed to the agreement dialog can call the
                // private picker method.
                final PersonInfoActivity activity = this;
                AgreementPrefs agreementPrefs = AgreementPrefs.getInstance(getApplicationContext());
                if (agreementPrefs.isAlbumAgreed()) {
                    checkPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (userPrefs.isLoggedIn()) {
                                        cropType = 1;
                                        showPhotoSourceDialog();
                                    } else {
                                        Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
                                        startIntent(intent);
                                    }
                                }

                                @Override
                                public void onDenied(String[] deniedPermissions) {
                                    showPermissionDenied();
                                }
                            }
                    );
                } else {
                    // 未同意协议时显示弹窗（仅传递授权后执行的方法）
                    new PublicAgreementDialog(
                            this,
                            "在使用头像功能时需要授权相册、存储等权限",
                            "PersonInfoActivity",
                            false,
                            () -> activity.pickPortraitWithPermission()
                    ).show();
                }
                break;
            case R.id.person_info_ll_phone:
                Intent intent = new Intent(this.getAppContext(),ModificationPhoneActivity.class);
                startIntent(intent);
                break;
            case R.id.person_info_signout:
                // In the confirm dialog the left button only dismisses; the right one dismisses,
                // logs out, opens LoginActivity and finishes this screen.
                EasyAlertDialog dialog = new EasyAlertDialog(this,
                        0);
                dialog.setImageResource(R.drawable.landing_replace_bounced_icon)
                        .setMessage("您是否确认更换用户")
                        .setLeftText("看看再说")
                        .setRightText("确认更换")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                logout();
                                startClass(LoginActivity.class);
                                finish();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Preferences and the client are created before initTempFile and initViews, because later
     * callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        userPrefs = new UserPrefs(getApplicationContext());
        gatewayClient = new ApiClient(getApplicationContext());
        initTempFile(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value is the default, so a bundle without the key leaves cropType
            // at 0.
            cropType = savedInstanceState.getInt("cropType", cropType);
        }
        initViews();
    }

    /**
     * Reloads the stored portrait URL each time the screen becomes visible, so a portrait saved by
     * uploadPortrait appears after returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        String portraitUrl = this.userPrefs.getString("portrait", "");
        Glide.with(this.getAppContext()).asBitmap().load(portraitUrl)
                .placeholder(R.drawable.btn_photo)
                .error(R.drawable.btn_photo)
                .centerCrop()
                .into(new BitmapImageViewTarget(photoView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(getAppContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        photoView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Masking applies only when logged in and the number has exactly 11 characters. For
        // example, "13812345678" becomes "138" + "****" + "5678". Otherwise the text view is left
        // unchanged.
        String rawPhone = userPrefs.getStringOrEmpty("phone");
        if (userPrefs.isLoggedIn()) {
            if (rawPhone.length() == 11) {
                String maskedPhone = rawPhone.substring(0,3) + "****" + rawPhone.substring(7);
                phoneText.setText(maskedPhone);
            }
        }
    }

    /**
     * Saves the camera file and crop type so a pending capture result can still be matched when
     * the activity is rebuilt; onCreate restores both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
        outState.putInt("cropType", cropType);
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
