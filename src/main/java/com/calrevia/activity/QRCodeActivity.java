/*
 * Shows a QR code for the link passed in the "url" extra. initData picks a JPEG path in the image
 * cache directory, and a background thread encodes an 800 by 800 code with the app icon into that
 * file. When encoding succeeds, the UI thread decodes the file into previewImage; when it fails,
 * the image stays empty. The toolbar home button closes the screen.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.library.zxing.encode.QRCodeEncoder;

import java.io.File;

public class QRCodeActivity extends BaseActivity {
	
	ImageView previewImage;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_qrcode;
	}
	
	@Override
	protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.share);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.icon_back);
        }
        previewImage = (ImageView)findViewById(R.id.previewImageView);
	}
	
	@Override
	protected void initData() {
		final Intent intent = getIntent();
		if(intent != null) {
			File imageCacheDir = FileUtil.getCacheDir(this, "image");
	        // The cache directory is created first so the encoder has a place to write the file.
	        if (false == imageCacheDir.exists()) {
	        	imageCacheDir.mkdirs();
	        }
	        // The millisecond timestamp gives each opening its own file, for example qm_ followed
	        // by the current millis and .jpg.
	        final String pathString = imageCacheDir + File.separator + "qm_" +System.currentTimeMillis() + ".jpg";
	        new Thread(new Runnable() {
				public void run() {
					boolean isShowImage = QRCodeEncoder.createQRImage(intent.getStringExtra("url"), 800, 800, BitmapFactory.decodeResource(getResources(), R.drawable.icon), pathString);
					if (isShowImage) {
						// The ImageView may only be touched on the UI thread, so the decoded
						// bitmap is set through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								previewImage.setImageBitmap(BitmapFactory.decodeFile(pathString));
							}
						});	
					}
				}
			}).start();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
			{
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
