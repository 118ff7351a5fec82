/*
 * An avatar-cropping screen: the picture named by the intent's data Uri is decoded and shown, and
 * on the confirm button its centred square is cut out, shrunk to at most MAX_SIDE pixels and
 * written as a JPEG in the cache directory. The file's Uri goes back as the result data together
 * with the caller's "type" extra. If decoding fails the screen closes at once, so clip only runs
 * with a decoded bitmap; cancel returns RESULT_CANCELED.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valridex.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.BaseTemplateActivity;

/**
 * 裁剪头像：取传入图片（intent 的 data）中间的正方形，缩到不超过 {@link #MAX_SIDE}，
 * 存成 JPEG，以文件 Uri 作为结果的 data 返回。extra "type" 原样带回。
 */
public class ClipImageActivity extends BaseTemplateActivity implements View.OnClickListener {

    /**
     * Largest side in pixels of the saved square; smaller crops keep their own size.
     */
    static final int MAX_SIDE = 480;

    /**
     * Set once in onCreate; clip reads it, which is only possible after a successful decode.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        setTitle("裁剪头像");
        source = decode(getIntent().getData());
        if (source == null) {
            showToast("图片读取失败");
            finish();
            // Returning here keeps setImageBitmap from running with a null bitmap after finish.
            return;
        }
        ((ImageView) findViewById(R.id.clip_image_view)).setImageBitmap(source);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The stream is closed by try-with-resources; a null stream or an undecodable image both
        // yield null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_image_ok) {
            File file = clip();
            if (file == null) {
                showToast("图片保存失败");
                return;
            }
            Intent result = new Intent();
            result.setData(Uri.fromFile(file));
            // Echoes the caller's "type" extra back unchanged, defaulting to 0 when it was absent.
            result.putExtra("type", getIntent().getIntExtra("type", 0));
            setResult(RESULT_OK, result);
            finish();
        } else if (v.getId() == R.id.clip_image_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private File clip() {
        int side = Math.min(source.getWidth(), source.getHeight());
        // Example: an 800x600 image gives side 600 and offsets (100, 0), cutting the middle
        // 600x600.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) {
            // Continuing the example, 600 exceeds 480 so the square is rescaled to 480x480 with
            // filtering.
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        // The timestamp in the name gives each crop its own file.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90; a failed compress returns null just like an IOException, so onClick
            // shows the save-failure toast.
            return square.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
