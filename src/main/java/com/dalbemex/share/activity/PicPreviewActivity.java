package com.dalbemex.share.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbemex.dankesharehotspot.R;

/**
 * 图片预览：全屏显示收到的图片（extras "imageType" "local", "path", "name"）。点击关闭。
 */
public class PicPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_preview);
		ImageView image = (ImageView) findViewById(R.id.img_preview);
		((TextView) findViewById(R.id.txt_preview_name)).setText(getIntent().getStringExtra("name"));
		image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
