/*
 * ImageView that draws a rectangular border on top of its normal content. The border colour comes
 * from styleable attribute 0 and the width from attribute 1, with defaults of white and 1 pixel
 * when an attribute is missing.
 */
package com.dalbemex.toolsbox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbemex.dankesharehotspot.StyleableIds;

public class BorderImageView extends ImageView {
	private int borderColor = Color.WHITE;
	private int borderWidth = 1;

	public BorderImageView(Context context) {
		super(context);
	}

	public BorderImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.BorderImageView);

		// The colour is read as a raw integer, so it is taken as given, with no colour-state
		// handling.
		borderColor = a.getInteger(0,
				borderColor);

		// The dimension is converted to whole pixels for the current display density.
		borderWidth = a.getDimensionPixelSize(
				1, borderWidth);

		a.recycle();
	}

	public BorderImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.BorderImageView, defStyle, 0);

		borderColor = a.getInteger(0,
				borderColor);

		borderWidth = a.getDimensionPixelSize(
				1, borderWidth);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// getClipBounds returns a new Rect, so shrinking it does not change the canvas clip. For a
		// 100x80 view, right becomes 99 and bottom 79, keeping the last stroke row and column
		// inside the view.
		Rect rect = canvas.getClipBounds();
		rect.bottom -= 1;
		rect.right -= 1;

		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(rect, paint);

	}
}
