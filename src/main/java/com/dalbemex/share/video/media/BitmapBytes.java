/*
 * Encodes a bitmap as PNG into an in-memory stream and returns the bytes, or null for a null
 * bitmap.
 */
package com.dalbemex.share.video.media;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapBytes
{

	/**
	 * 将位图转换成png格式的byte数组
	 * @return 如果位图为空，则返回null
	 */
	public static byte[] toPngBytes(Bitmap bitmap)
	{
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		byte[] data = null; 
		// PNG is lossless, so the quality value 50 passed to compress does not change the output.
		if(bitmap!=null)
		{
			//将位图信息压缩到CompressFormat中，compress处理后的图片数据会在ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			data=baos.toByteArray();
		}

		return data;
	}

}
