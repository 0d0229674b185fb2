/*
 * A FrameLayout that inflates a layout holding an image button and a text label, reads optional
 * styled attributes into the cs fields, and then applies them to those two children. The
 * background, image and text setters forward to the inner children rather than to the frame
 * itself. A click listener set by a caller is stored and invoked through wrappers on the button
 * and the label, with this composite view reported as the source. The label forwards clicks only
 * while it holds non-empty text, so setText re-runs that wiring.
 */
package imsdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imsdk.a.c.b;

public class CustomImageButton extends FrameLayout {
	
	private Context mContext;
	private ImageButton mBtn;
	private TextView mTv;
	
	private Drawable csBackground;
	private Drawable csSrc;
	private CharSequence csText;
	private int csWidth;
	private int csHeight;
	private float csWeight;
	private int csTextColor;
	private float csTextSize;
	
	/**
	 * Caller listeners; the inner wrappers read these at event time, so replacing a listener takes
	 * effect without rewiring.
	 */
	View.OnClickListener mOnClickListener;
	View.OnTouchListener mOnTouchListener;

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}
	
	public CustomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}
	
	public CustomImageButton(Context context) {
		super(context);
		mContext = context;
		init(null);
	}
	
	private int getId(Context context, String name) {
		return getIdByResources(context, "id", name);
	}
	
	/**
	 * getIdentifier looks the name up at runtime in the app's own package and yields 0 when
	 * nothing matches, in which case findViewById returns null.
	 */
	private int getIdByResources(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	/**
	 * Safe to call repeatedly, since each call replaces the wrappers. For text "" the label is
	 * made unclickable, so only the button reports clicks.
	 */
	protected void addOnClickListeners() {
		if(null!=mBtn) {
			mBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null!=mOnClickListener) {
						mOnClickListener.onClick(CustomImageButton.this);
					}
				}
			});
		}
		if(null!=mTv && null!=mTv.getText() && mTv.getText().toString().length()>0) {
			mTv.setClickable(true);
			mTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null!=mOnClickListener) {
						mOnClickListener.onClick(CustomImageButton.this);
					}
				}
			});
		} else {
			if(null!=mTv) {
				mTv.setClickable(false);
			}
		}
	}
	
	/**
	 * The wrapper passes the inner button, not this, as the view. It returns true even when no
	 * listener is set, so the button's own touch handling does not run afterwards.
	 */
	protected void addOnTouchListeners() {
		if(null!=mBtn) {
			if(null!=mTv) {
				// Only the button takes touches once touch handling is installed, so the label
				// stops being clickable.
				mTv.setClickable(false);
			}
			mBtn.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(null!=mOnTouchListener) {
						mOnTouchListener.onTouch(v, event);
					}
					return true;
				}
			});
		}
	}
	
	protected View findCustomViewById(String viewName) {
		return this.findViewById(getId(mContext, viewName));
	}
	
	/**
	 * Inflation must come first, because initViews looks up the inflated children. initAttrs must
	 * run before initViews, which reads the cs fields.
	 */
	protected void init(AttributeSet attrs) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		layoutInflater.inflate(b.a(mContext, "layout", "im_custom_imagebutton"), this);
		
		initAttrs(attrs);
		initViews(mContext);
		
		addOnClickListeners();
	}
	
	/**
	 * Only attributes that are present are read. Absent ones keep 0 or null, which initViews
	 * treats as not set. The finally block recycles the TypedArray even if a lookup throws.
	 */
	protected void initAttrs(AttributeSet attrs) {
		if(null!=attrs) {
			TypedArray typedArray = null;
			try {
				int[] styleable = b.h(mContext, "CustomImageButton");
				if(null!=styleable) {
					typedArray = mContext.obtainStyledAttributes(attrs, styleable);
				}
				if(null!=typedArray) {
					int attr = b.g(mContext, "CustomImageButton_custom_background");
					if(typedArray.hasValue(attr)) {
						csBackground = typedArray.getDrawable(attr);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_src");
					if(typedArray.hasValue(attr)) {
						csSrc = typedArray.getDrawable(attr);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_text");
					if(typedArray.hasValue(attr)) {
						csText = typedArray.getText(attr);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_width");
					if(typedArray.hasValue(attr)) {
						csWidth = typedArray.getDimensionPixelSize(attr, 0);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_height");
					if(typedArray.hasValue(attr)) {
						csHeight = typedArray.getDimensionPixelSize(attr, 0);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_weight");
					if(typedArray.hasValue(attr)) {
						csWeight = typedArray.getFloat(attr, 0);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_textColor");
					if(typedArray.hasValue(attr)) {
						// A declared colour of exactly 0 (fully transparent) is stored as 0, so
						// initViews cannot tell it apart from an unset colour.
						csTextColor = typedArray.getColor(attr, Color.BLACK);
					}
					
					attr = b.g(mContext, "CustomImageButton_custom_textSize");
					if(typedArray.hasValue(attr)) {
						// getDimension converts the declared unit to pixels, and that value is
						// later given to the label's paint unchanged.
						csTextSize = typedArray.getDimension(attr, 0);
					}
				}
			} finally {
				if(null!=typedArray) {
					typedArray.recycle();
				}
			}
		}
	}
	
	protected void initViews(Context context) {
		mBtn = (ImageButton) findCustomViewById("im_cusbtn");
		mTv = (TextView) findCustomViewById("im_tv");

		if(null!=csBackground) {
			// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mBtn.setBackgroundDrawable(csBackground);
			}
			else {
				mBtn.setBackground(csBackground);
			}
		}
		if(null!=csSrc) {
			mBtn.setImageDrawable(csSrc);
		}
		if(null!=csText) {
			mTv.setText(csText);
		}
		
		// With no textColor attribute (0) the label keeps its own colour.
		if(null!=mTv && 0!=csTextColor) {
			mTv.setTextColor(csTextColor);
		}
		
		if(0!=csTextSize) {
			// Setting the paint directly applies the pixel value without the sp scaling that
			// TextView.setTextSize(float) would add.
			mTv.getPaint().setTextSize(csTextSize);
		}
		
		// The button's parent in the inflated layout must be a RelativeLayout or this cast fails.
		// A weight of exactly 1 overrides any width with match parent.
		if(0!=csWidth || 0!=csHeight || csWeight==1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtn.getLayoutParams();

			if (0 != csWidth) {
				params.width = csWidth;
			}

			if (0 != csHeight) {
				params.height = csHeight;
			}

			if (csWeight == 1) {
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			}

			mBtn.setLayoutParams(params);
		}
	}

	/**
	 * The background overrides style the inner button, and the frame keeps none of its own. Any
	 * call made before initViews has assigned mBtn is dropped.
	 */
	@Override
	public void setBackground(Drawable background) {
		if(null!=mBtn) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				mBtn.setBackgroundDrawable(background);
			}
			else {
				mBtn.setBackground(background);
			}
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		if(null!=mBtn) {
			mBtn.setBackgroundColor(color);
		}
	}
	
	@Override
	public void setBackgroundDrawable(Drawable background) {
		if(null!=mBtn) {
			mBtn.setBackgroundDrawable(background);
		}
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		if(null!=mBtn) {
			mBtn.setBackgroundResource(resid);
		}
	}
	
	public void setImageAlpha(int alpha) {
		if(null!=mBtn) {
			mBtn.setImageAlpha(alpha);
		}
	}
	
	public void setImageBitmap(Bitmap bm) {
		if(null!=mBtn) {
			mBtn.setImageBitmap(bm);
		}
	}
	
	public void setImageDrawable(Drawable drawable) {
		if(null!=mBtn) {
			mBtn.setImageDrawable(drawable);
		}
	}
	
	public void setImageResource(int resId) {
		if(null!=mBtn) {
			mBtn.setImageResource(resId);
		}
	}
	
	
	/**
	 * Only stores the listener; the wrappers installed by init pick it up at click time.
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		this.mOnClickListener = listener;
	}
	
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		// The touch wrapper is installed only here, so touch forwarding starts with the first
		// call.
		this.mOnTouchListener = listener;
		addOnTouchListeners();
	}
	
	public void setText(String text) {
		if(null!=mTv) {
			mTv.setText(text);
			// Clickability of the label depends on its text, so the click wiring is redone after
			// every change.
			addOnClickListeners();
		}
	}
	
	public void setTextColor(int color) {
		if(null!=mTv) {
			mTv.setTextColor(color);
		}
	}
	
	public void setTextSize(float size) {
		if(null!=mTv) {
			// TextView.setTextSize(float) treats the value as sp, unlike the pixel size taken from
			// the attribute at inflation.
			mTv.setTextSize(size);
		}
	}
}
