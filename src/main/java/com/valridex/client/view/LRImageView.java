/*
 * An image slot for one form field. It shows the field value or a default image through
 * ImageLoader, can upload a local file and keep the resulting URL, and drives a delete button and
 * progress bar found in its parent. Every value setter ends in refreshDeleteView. When any value
 * is present, that method shows the delete button and removes this view's own click listener; when
 * all values are empty it restores the listener. Uploaded URL changes are reported to
 * ExtraInfoListener.
 */
package com.valridex.client.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.valridex.client.R;

import util.StringUtils;

import image.ImageLoader;

import transform.ImageTransformation;

import upload.FileUploader;

public class LRImageView extends AppCompatImageView {
    private String pmCustomFiledId;

    private String filedValue;
    private String defFiledValue;
    private String imageHttpUrl; //上传的图片地址
    /**
     * A copy of the caller's listener, kept so it can be detached during uploads and while an
     * image is shown, then reattached later.
     */
    private View.OnClickListener clickListener;
    private boolean orderInfoShow;
    /**
     * Only a scratch reference during refreshDeleteView, reset to null at its end; seekBar is used
     * the same way.
     */
    private View delView = null;
    private Uri sdFileUrl;
    private ProgressBar seekBar;
    private ExtraInfoListener extraInfoListener;

    public LRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Each setter refreshes the delete view, and setImageHttpUrl(null) also reports a null URL to
     * the listener. The placeholder is set last, because loadImage ignores the null values.
     */
    private void resetImage() {
        setImageHttpUrl(null);
        setFiledValue(null);
        setDefFiledValue(null);
        setImageResource(R.drawable.defaultpicture);
    }
    private void hideViewAndReset(View ev) {
        ev.setVisibility(View.GONE);
        resetImage();
    }

    private void loadImage(String httpUrl) {
        new StringBuilder().append("httpUrl --- ").append(httpUrl);
        // Null or empty URLs leave the current image untouched.
        if (StringUtils.isEmptyOrNull(httpUrl)) return;
        ImageLoader.
                with(getContext()).
                load(httpUrl).
                defaultOptions().transform(new ImageTransformation(getContext()))
                .into(this);
    }

    /**
     * Takes the first delete view found among ids a, b, c in the parent, so a parent containing
     * several always uses a.
     */
    private void refreshDeleteView() {
        if (getParent() == null) return;
        View parent = (View) getParent();
        View deleteViewA = parent.findViewById(R.id.lr_submit_item_image_del_a);
        View deleteViewB = parent.findViewById(R.id.lr_submit_item_image_del_b);
        View deleteViewC = parent.findViewById(R.id.lr_submit_item_image_del_c);
        if (deleteViewA != null) {
            delView = deleteViewA;
        } else {
            if (deleteViewB != null) {
                delView = deleteViewB;
            } else {
                if (deleteViewC != null) {
                    delView = deleteViewC;
                }
            }
        }
        if (delView == null) return;

        // In order-info mode the delete button stays hidden and the click listener is left as it
        // is.
        if (orderInfoShow) {
            delView.setVisibility(GONE);
        } else {
            // With no image, tapping the slot works again. With any image, tapping is disabled and
            // only delete is offered.
            if (StringUtils.isEmptyOrNull(imageHttpUrl) &&
                    StringUtils.isEmptyOrNull(defFiledValue) &&
                    StringUtils.isEmptyOrNull(filedValue)) {
                delView.setVisibility(GONE);
                super.setOnClickListener(clickListener);
            } else {
                delView.setVisibility(VISIBLE);
                super.setOnClickListener(null);
            }
        }
        // Deleting hides the button and clears every value, which brings this view back to the
        // empty branch above.
        delView.setOnClickListener(v -> hideViewAndReset(v));
        delView = null;
    }

    private void setSeekBar(int progress) {
        if (getParent() == null) return;
        View parent = (View) getParent();
        ProgressBar seekBarA = parent.findViewById(R.id.lr_submit_item_image_seekBar_a);
        ProgressBar seekBarB = parent.findViewById(R.id.lr_submit_item_image_seekBar_b);
        ProgressBar seekBarC = parent.findViewById(R.id.lr_submit_item_image_seekBar_c);
        if (seekBarA != null) {
            seekBar = seekBarA;
        } else {
            if (seekBarB != null) {
                seekBar = seekBarB;
            } else {
                if (seekBarC != null) {
                    seekBar = seekBarC;
                }
            }
        }
        if (seekBar == null) return;
        // Visible only strictly between 0 and 100, so the bar disappears at 0 and again on
        // completion at 100.
        if (progress > 0 && progress < 100) {
            seekBar.setVisibility(VISIBLE);
        } else {
            seekBar.setVisibility(GONE);
        }
        seekBar.setProgress(progress);
        seekBar = null;
    }

    public String getImageHttpUrl() {
        return imageHttpUrl;
    }

    public String getPmCustomFiledId() {
        return pmCustomFiledId;
    }

    public Uri getSdFileUrl() {
        return sdFileUrl;
    }

    /**
     * A missing scheme or a file scheme returns the path directly. A content URI is resolved
     * through the media DATA column, and any other scheme yields null.
     */
    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        String result = null;
        if (scheme == null) result = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) result = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) result = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Does nothing without a local URI. Taps are disabled for the whole upload and restored only
     * on failure. On success setImageHttpUrl refreshes the delete view, which shows the button and
     * keeps taps off.
     */
    public void uploadSdFile(String apiBaseUrl) {
        if (getSdFileUrl() == null) return;
        new StringBuilder().append("sdFileUrl --- ").append(getSdFileUrl());
        String filePath = getPathFromUri(getContext(), getSdFileUrl());
        new StringBuilder().append("filePath --- ").append(filePath);
        super.setOnClickListener(null);
        new FileUploader().upload(getContext(), apiBaseUrl, filePath, new FileUploader.UploadCallback() {

            @Override
            public void onSuccess(String imageUrl) {
                new StringBuilder().append(" 照片上传成功 --- ").append(imageUrl);
                setImageHttpUrl(imageUrl);
            }

            @Override
            public void onFailure() {
                LRImageView.super.setOnClickListener(clickListener);
                new StringBuilder().append("照片上传失败 --- ").append(filePath);
            }

            @Override
            protected void onProgress(long progress, long total, int percent) {
                new StringBuilder().append("上传进度 ---").append(progress).append(" --- ").append(total).append(" ---- ").append(percent);
                // The uploader's percent drives the parent's progress bar.
                setSeekBar(percent);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDefFiledValue(String defFiledValue) {
        this.defFiledValue = defFiledValue;
        // The default image is shown only where no value has been set.
        if (StringUtils.isEmptyOrNull(filedValue)) loadImage(defFiledValue);
        refreshDeleteView();
    }

    /**
     * Loads the value directly, unlike setDefFiledValue. An empty value loads nothing, so the
     * previous image stays.
     */
    public void setFiledValue(String filedValue) {
        this.filedValue = filedValue;
        loadImage(filedValue);
        refreshDeleteView();
    }

    public void setImageHttpUrl(String imageHttpUrl) {
        this.imageHttpUrl = imageHttpUrl;
        if (extraInfoListener != null) {
            extraInfoListener.onExtraInfoChanged(getPmCustomFiledId(), imageHttpUrl);
        }
        refreshDeleteView();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
        super.setOnClickListener(l);
    }

    public void setOnRefreshExtraInfo(ExtraInfoListener l) {
        extraInfoListener = l;
    }

    public void setOrderInfoShow(boolean orderInfoShow) {
        this.orderInfoShow = orderInfoShow;
        new StringBuilder().append("isOrderInfoShow --- ").append(this.orderInfoShow);
    }

    public void setPmCustomFiledId(String pmCustomFiledId) {
        this.pmCustomFiledId = pmCustomFiledId;
    }

    public void setSdFileUrl(Uri sdFileUrl) {
        this.sdFileUrl = sdFileUrl;
    }

    public interface ExtraInfoListener {
        public void onExtraInfoChanged(String customFiledId, String imgUrl);
    }
}
