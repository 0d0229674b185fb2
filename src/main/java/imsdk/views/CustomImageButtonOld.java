/*
 * An ImageButton that paints one line of text over its own image in onDraw, centred horizontally.
 * Each setter stores its value and invalidates the view to force a redraw. A colour or size of 0
 * leaves the paint's default.
 */
package imsdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CustomImageButtonOld extends ImageButton {
	
	private String _text = "";
	private int _color = 0;
	private float _textsize = 0f;
	
	public CustomImageButtonOld(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint textPaint = new Paint();
		textPaint.setTypeface(Typeface.DEFAULT);//设置字体
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if(_color!=0) {
			textPaint.setColor(_color);
		}
		if(_textsize!=0) {
			textPaint.setTextSize(_textsize);//字体大小时
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();  
		// Line height is the ascent-to-descent span rounded up, plus 2 pixels.
		int textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
		
		// The baseline is half the text height below centre, raised by a seventh of the height.
		// For example, height 70 and textHeight 20 give 35 + 10 − 10 = 35.
		canvas.drawText(_text, this.getWidth()/2, this.getHeight()/2 + textHeight/2 - this.getHeight()/7, textPaint);
	}
	
	public void setColor(int color) {
		_color = color;
		invalidate();
	}
	
	public void setText(String text) {
		_text = text;
		invalidate();
	}

	public void setTextSize(float textsize) {
		_textsize = textsize;
		invalidate();
	}
}
