/*
 * Opens a one-to-one chat screen with the chat SDK's IMChatView for the peer named in the intent
 * extras. onCreate reads CustomUserID, UserName and UserHeadImg and builds the view for that peer.
 * It sets the view as content, then styles the title bar, bubbles, footer, send and record buttons
 * and plus menu. An extra plus-menu entry sends a fixed JSON custom text to the peer. Activity
 * results and key presses are forwarded to the chat view.
 */
package com.example.tjgym;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import imsdk.data.IMMyself;
import imsdk.data.custommessage.IMMyselfCustomMessage;
import imsdk.views.IMChatView;
import imsdk.views.model.PlusMenu;

public class ChatActivity extends Activity {
	private IMChatView mChatView;
	private String mCustomUserID,UserName,UserHeadImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys control the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requestWindowFeature has to run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除title
		mCustomUserID = getIntent().getStringExtra("CustomUserID");
		UserName = getIntent().getStringExtra("UserName");
		UserHeadImg = getIntent().getStringExtra("UserHeadImg");
		mChatView = new IMChatView(this, mCustomUserID);// 传递第三方对方系统UserID,聊天页面建立
		mChatView.setMaxGifCountInMessage(10);// 消息中gif动画的最大数量
		mChatView.setTitleBarVisible(true);// 是否显示标题栏
		mChatView.setUserNameVisible(false);// 是否显示聊天界面名字
		mChatView.setUserMainPhotoVisible(true);// 是否显示头像
		mChatView.setUserMainPhotoCornerRadius(100);// 设置头像圆角角度
		// The content is set before the styling calls, so the setters below act on the attached
		// view.
		setContentView(mChatView);
		
		mChatView.setTitleBarBackgroundColor(Color.parseColor("#1A1A1A"));
		mChatView.setTitleColor(getResources().getColor(R.color.white));
		mChatView.setTitleGravity(Gravity.CENTER);
		mChatView.setTitleBarDividinglineVisible(false);
		mChatView.setLeftTitleBarImage(R.drawable.im_back_select_btn);
		// UserName from the intent becomes the title bar text.
		mChatView.setTitle(UserName);
		mChatView.setChatLeftBubbleBackground(R.drawable.tt_chatfrom_bg_normal);
		mChatView.setChatRightBubbleBackground(R.drawable.tt_chatto_bg_normal);
		mChatView.setChatLeftBubbleTextColor(Color.BLACK);
		mChatView.setChatRightBubbleTextColor(Color.WHITE);
		mChatView.setChatViewBackgroundColor(Color.parseColor("#ffffff"));
		mChatView.setChatTimeVisible(true);
		mChatView.setChatSystemTipsBackground(R.drawable.tt_chatsystem_bg);
		mChatView.setChatSystemTipsTextColor(Color.rgb(196, 196, 196));
		mChatView.setFooterViewBackgroundColor(Color.WHITE);
		mChatView.setFaceBtnImage(R.drawable.tt_face);
		mChatView.setPlusBtnImage(R.drawable.tt_plus);
		mChatView.setSendBtnBackground(0);
		mChatView.setSendBtnWidth(40);
		mChatView.setSendBtnVoiceImage(R.drawable.tt_send_voice);
		mChatView.setSendBtnKeyboardImage(R.drawable.tt_send_keyboard);
		mChatView.setSendBtnText("发送");
		mChatView.setSendBtnTextColor(Color.BLACK);
		mChatView.setSendBtnTextBackground(R.drawable.im_chatting_send_btn_bg);
		mChatView.setRecordBtnBackground(0);
		mChatView.setRecordBtnImage(R.drawable.tt_record);
		mChatView.setRecordCancleImage(R.drawable.tt_record_cancel);
		mChatView.setPlusMenuPictureBtnImage(R.drawable.tt_menu_picture);
		mChatView.setPlusMenuPictureBtnText("图片");
		mChatView.setPlusMenuPictureBtnTextColor(getResources().getColor(R.color.plus_menu));
		mChatView.setPlusMenuPhotoBtnImage(R.drawable.tt_menu_photo);
		mChatView.setPlusMenuPhotoBtnText("拍照");
		mChatView.setPlusMenuPhotoBtnTextColor(getResources().getColor(R.color.plus_menu));
		mChatView.setRecordingImage("tt_amp",6);
		PlusMenu plusmenu = new PlusMenu();
		// The extra menu entry gets its icon, label and label colour before addNewPlusMenu
		// attaches it with its click listener.
		PlusMenu newPlusMenu = new PlusMenu();
		newPlusMenu.setMenuImageresId(R.drawable.tt_menu_card);
		newPlusMenu.setMenuName("邀请卡");
		newPlusMenu.setMenuNameColor(getResources().getColor(R.color.plus_menu));
		mChatView.addNewPlusMenu(newPlusMenu, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(ChatActivity.this, "您点击了测试2", Toast.LENGTH_SHORT).show();
				String sendData = "{\"name\":\"三只松鼠牛肉串\",\"price\":\"￥120.0\",\"image\":\"http://xxx/a.jpg\"}";
				// Sends the JSON string as a custom text to mCustomUserID. Both callbacks are
				// empty, so success or failure is never shown to the user.
				IMMyselfCustomMessage.sendText(true, sendData, mCustomUserID, 10,new IMMyself.OnActionListener() {
					@Override
					public void onSuccess() {
						// 发送成功之后的回调
					}
					@Override
					public void onFailure(String error) {
						// 发送失败之后的回调
					}
				});
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the chat view after the default handling.
		mChatView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The chat view sees every key first, but its return value is ignored and the default
		// handling always runs.
		mChatView.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
