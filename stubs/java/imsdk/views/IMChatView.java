// Stand-in for the IM SDK's chat view (that part of the SDK is not here): a title bar, the
// messages, and a footer with face, plus, text input, record and send buttons. Text goes to the
// peer through the IM service of stubs/server, and the peer's text messages are fetched every
// second while the view is attached. Recording and pictures need a device: their buttons and
// images show, nothing is recorded or sent.
package imsdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import am.imsdk.d.a_2;

import imsdk.a.c.b;
import imsdk.views.model.PlusMenu;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IMChatView extends LinearLayout {
	private static final int LEFT = 0, RIGHT = 1, TIPS = 2;

	private final String customUserID;
	private final FrameLayout titleBar;
	private final ImageView leftImage;
	private final TextView title;
	private final View dividingLine;
	private final ListView list;
	private final ImageView recording;
	private final LinearLayout footer;
	private final ImageButton faceBtn, plusBtn, recordBtn;
	private final EditText input;
	private final CustomImageButton sendBtn;
	private final LinearLayout plusMenu;
	private final LinearLayout pictureEntry, photoEntry;
	private final List<Object[]> messages = new ArrayList<Object[]>();
	private final MessageAdapter adapter = new MessageAdapter();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean receiving;

	private int photoCornerRadius;
	private boolean userNameVisible, userMainPhotoVisible = true, chatTimeVisible;
	private int[] bubbleBackground = new int[3], bubbleTextColor = { Color.BLACK, Color.BLACK, Color.GRAY };
	private int sendBtnBackground, sendBtnVoiceImage, sendBtnKeyboardImage, sendBtnTextBackground;
	private String sendBtnText = "Send";
	private int[] recordingImages = new int[0];
	private int recordCancelImage;
	private boolean voiceMode;

	public IMChatView(Context context, String customUserID) {
		super(context);
		this.customUserID = customUserID;
		setOrientation(VERTICAL);

		titleBar = new FrameLayout(context);
		leftImage = new ImageView(context);
		leftImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		titleBar.addView(leftImage, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.LEFT | Gravity.CENTER_VERTICAL));
		title = new TextView(context);
		title.setTextSize(18);
		titleBar.addView(title, 0, new FrameLayout.LayoutParams(-1, dp(48)));
		addView(titleBar, -1, dp(48));
		dividingLine = new View(context);
		dividingLine.setBackgroundColor(Color.LTGRAY);
		addView(dividingLine, -1, 1);

		FrameLayout body = new FrameLayout(context);
		list = new ListView(context);
		list.setDivider(null);
		list.setAdapter(adapter);
		body.addView(list);
		recording = new ImageView(context);
		recording.setVisibility(GONE);
		body.addView(recording, new FrameLayout.LayoutParams(dp(96), dp(96), Gravity.CENTER));
		addView(body, new LayoutParams(-1, 0, 1));

		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER_VERTICAL);
		faceBtn = footerButton(context);
		plusBtn = footerButton(context);
		plusBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				plusMenu.setVisibility(plusMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		input = new EditText(context);
		footer.addView(input, new LayoutParams(0, -2, 1));
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				updateSendBtn();
			}
		});
		recordBtn = new ImageButton(context);
		recordBtn.setVisibility(GONE);
		recordBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showRecording(event);
				return true;
			}
		});
		footer.addView(recordBtn, new LayoutParams(0, -2, 1));
		sendBtn = new CustomImageButton(context);
		sendBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (voiceMode || input.getText().length() == 0) {
					voiceMode = !voiceMode;
					input.setVisibility(voiceMode ? GONE : VISIBLE);
					recordBtn.setVisibility(voiceMode ? VISIBLE : GONE);
					updateSendBtn();
				} else {
					sendText(input.getText().toString());
					input.setText("");
				}
			}
		});
		footer.addView(sendBtn, new LayoutParams(-2, -2));
		addView(footer, -1, -2);

		plusMenu = new LinearLayout(context);
		plusMenu.setVisibility(GONE);
		plusMenu.setPadding(dp(8), dp(8), dp(8), dp(8));
		pictureEntry = addPlusEntry(0, "Picture", Color.DKGRAY, null);
		photoEntry = addPlusEntry(0, "Photo", Color.DKGRAY, null);
		addView(plusMenu, -1, -2);
		updateSendBtn();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private ImageButton footerButton(Context context) {
		ImageButton button = new ImageButton(context);
		button.setBackground(null);
		footer.addView(button, new LayoutParams(dp(40), dp(40)));
		return button;
	}

	private LinearLayout addPlusEntry(int imageResId, String name, int nameColor, final OnClickListener listener) {
		LinearLayout entry = new LinearLayout(getContext());
		entry.setOrientation(VERTICAL);
		entry.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView image = new ImageView(getContext());
		image.setImageResource(imageResId);
		entry.addView(image, dp(56), dp(56));
		TextView text = new TextView(getContext());
		text.setText(name);
		text.setTextColor(nameColor);
		entry.addView(text);
		entry.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				plusMenu.setVisibility(GONE);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		plusMenu.addView(entry, new LayoutParams(0, -2, 1));
		return entry;
	}

	private void updateSendBtn() {
		if (!voiceMode && input.getText().length() > 0) {
			sendBtn.setImageDrawable(null);
			sendBtn.setBackgroundResource(sendBtnTextBackground);
			sendBtn.setText(sendBtnText);
		} else {
			sendBtn.setText("");
			sendBtn.setBackgroundResource(sendBtnBackground);
			sendBtn.setImageResource(voiceMode ? sendBtnKeyboardImage : sendBtnVoiceImage);
		}
	}

	private void showRecording(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			recording.setVisibility(GONE);
		} else if (event.getY() < 0) {
			recording.setImageResource(recordCancelImage);
		} else if (recordingImages.length > 0) {
			recording.setImageResource(recordingImages[0]);
			recording.setVisibility(VISIBLE);
		}
	}

	private void add(int kind, String text, long time) {
		messages.add(new Object[] { kind, text, time });
		adapter.notifyDataSetChanged();
		list.setSelection(messages.size() - 1);
	}

	private void sendText(String text) {
		add(RIGHT, text, System.currentTimeMillis());
		a_2.run("send", 10, new a_2.b() {
			public void onActionDoneEnd(List<String> lines) {
			}
		}, new a_2.c() {
			public void onActionFailedEnd(String errMsg) {
				add(TIPS, "发送失败：" + errMsg, System.currentTimeMillis());
			}
		}, "type", "text", "to", customUserID, "text", text);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		receiving = true;
		new Thread() {
			@Override
			public void run() {
				while (receiving) {
					try {
						for (String line : a_2.call("recv", 5, "from", customUserID, "type", "text")) {
							final String[] message = line.split("\t", 2);
							final String text = URLDecoder.decode(message[1], "UTF-8");
							main.post(new Runnable() {
								public void run() {
									add(LEFT, text, Long.parseLong(message[0]));
								}
							});
						}
						Thread.sleep(1000);
					} catch (Exception e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException stop) {
							return;
						}
					}
				}
			}
		}.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		receiving = false;
		super.onDetachedFromWindow();
	}

	private class MessageAdapter extends BaseAdapter {
		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Object[] message = messages.get(position);
			int kind = (Integer) message[0];
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(VERTICAL);
			row.setPadding(dp(8), dp(4), dp(8), dp(4));
			if (chatTimeVisible) {
				TextView time = new TextView(getContext());
				time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date((Long) message[2])));
				time.setTextColor(Color.GRAY);
				row.addView(time, new LayoutParams(-2, -2, 0));
				((LayoutParams) time.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
			}
			TextView bubble = new TextView(getContext());
			bubble.setText((String) message[1]);
			bubble.setTextColor(bubbleTextColor[kind]);
			bubble.setBackgroundResource(bubbleBackground[kind]);
			bubble.setPadding(dp(10), dp(6), dp(10), dp(6));
			LinearLayout line = new LinearLayout(getContext());
			line.setGravity(kind == LEFT ? Gravity.LEFT : kind == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
			if (kind == TIPS) {
				line.addView(bubble);
			} else {
				View photo = new View(getContext());
				GradientDrawable shape = new GradientDrawable();
				shape.setColor(kind == LEFT ? Color.GRAY : Color.rgb(49, 195, 124));
				shape.setCornerRadius(photoCornerRadius);
				photo.setBackground(shape);
				photo.setVisibility(userMainPhotoVisible ? VISIBLE : GONE);
				LinearLayout column = new LinearLayout(getContext());
				column.setOrientation(VERTICAL);
				column.setGravity(kind == LEFT ? Gravity.LEFT : Gravity.RIGHT);
				if (userNameVisible) {
					TextView name = new TextView(getContext());
					name.setText(kind == LEFT ? customUserID : "我");
					column.addView(name);
				}
				column.addView(bubble);
				column.setPadding(dp(6), 0, dp(6), 0);
				line.addView(photo, dp(40), dp(40));
				line.addView(column, kind == LEFT ? 1 : 0);
			}
			row.addView(line, -1, -2);
			return row;
		}
	}

	/** Gifs come from the face panel, which this stand-in keeps plain: nothing to limit. */
	public void setMaxGifCountInMessage(int count) {
	}

	public void setTitleBarVisible(boolean visible) {
		titleBar.setVisibility(visible ? VISIBLE : GONE);
		dividingLine.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setUserNameVisible(boolean visible) {
		userNameVisible = visible;
		adapter.notifyDataSetChanged();
	}

	public void setUserMainPhotoVisible(boolean visible) {
		userMainPhotoVisible = visible;
		adapter.notifyDataSetChanged();
	}

	public void setUserMainPhotoCornerRadius(int radius) {
		photoCornerRadius = radius;
		adapter.notifyDataSetChanged();
	}

	public void setTitleBarBackgroundColor(int color) {
		titleBar.setBackgroundColor(color);
	}

	public void setTitleColor(int color) {
		title.setTextColor(color);
	}

	public void setTitleGravity(int gravity) {
		title.setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setTitleBarDividinglineVisible(boolean visible) {
		dividingLine.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLeftTitleBarImage(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setChatLeftBubbleBackground(int resId) {
		bubbleBackground[LEFT] = resId;
	}

	public void setChatRightBubbleBackground(int resId) {
		bubbleBackground[RIGHT] = resId;
	}

	public void setChatLeftBubbleTextColor(int color) {
		bubbleTextColor[LEFT] = color;
	}

	public void setChatRightBubbleTextColor(int color) {
		bubbleTextColor[RIGHT] = color;
	}

	public void setChatViewBackgroundColor(int color) {
		list.setBackgroundColor(color);
	}

	public void setChatTimeVisible(boolean visible) {
		chatTimeVisible = visible;
		adapter.notifyDataSetChanged();
	}

	public void setChatSystemTipsBackground(int resId) {
		bubbleBackground[TIPS] = resId;
	}

	public void setChatSystemTipsTextColor(int color) {
		bubbleTextColor[TIPS] = color;
	}

	public void setFooterViewBackgroundColor(int color) {
		footer.setBackgroundColor(color);
	}

	public void setFaceBtnImage(int resId) {
		faceBtn.setImageResource(resId);
	}

	public void setPlusBtnImage(int resId) {
		plusBtn.setImageResource(resId);
	}

	public void setSendBtnBackground(int resId) {
		sendBtnBackground = resId;
		updateSendBtn();
	}

	public void setSendBtnWidth(int widthDp) {
		sendBtn.getLayoutParams().width = dp(widthDp);
		sendBtn.requestLayout();
	}

	public void setSendBtnVoiceImage(int resId) {
		sendBtnVoiceImage = resId;
		updateSendBtn();
	}

	public void setSendBtnKeyboardImage(int resId) {
		sendBtnKeyboardImage = resId;
		updateSendBtn();
	}

	public void setSendBtnText(String text) {
		sendBtnText = text;
		updateSendBtn();
	}

	public void setSendBtnTextColor(int color) {
		sendBtn.setTextColor(color);
	}

	public void setSendBtnTextBackground(int resId) {
		sendBtnTextBackground = resId;
		updateSendBtn();
	}

	public void setRecordBtnBackground(int resId) {
		recordBtn.setBackgroundResource(resId);
	}

	public void setRecordBtnImage(int resId) {
		recordBtn.setImageResource(resId);
	}

	public void setRecordCancleImage(int resId) {
		recordCancelImage = resId;
	}

	public void setPlusMenuPictureBtnImage(int resId) {
		((ImageView) pictureEntry.getChildAt(0)).setImageResource(resId);
	}

	public void setPlusMenuPictureBtnText(String text) {
		((TextView) pictureEntry.getChildAt(1)).setText(text);
	}

	public void setPlusMenuPictureBtnTextColor(int color) {
		((TextView) pictureEntry.getChildAt(1)).setTextColor(color);
	}

	public void setPlusMenuPhotoBtnImage(int resId) {
		((ImageView) photoEntry.getChildAt(0)).setImageResource(resId);
	}

	public void setPlusMenuPhotoBtnText(String text) {
		((TextView) photoEntry.getChildAt(1)).setText(text);
	}

	public void setPlusMenuPhotoBtnTextColor(int color) {
		((TextView) photoEntry.getChildAt(1)).setTextColor(color);
	}

	/** The images name1 .. nameCount of the app's drawables, shown while the record button is held. */
	public void setRecordingImage(String name, int count) {
		recordingImages = new int[count];
		for (int i = 0; i < count; i++) {
			recordingImages[i] = b.a(getContext(), "drawable", name + (i + 1));
		}
	}

	public void addNewPlusMenu(PlusMenu menu, OnClickListener listener) {
		addPlusEntry(menu.getMenuImageresId(), menu.getMenuName(), menu.getMenuNameColor(), listener);
	}

	/** A picked or taken picture would arrive here; pictures are not sent by this stand-in. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Back closes an open plus menu. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && plusMenu.getVisibility() == VISIBLE) {
			plusMenu.setVisibility(GONE);
			return true;
		}
		return false;
	}
}
