/*
 * Binds a list of lesson maps to rows built from item_lesson for an Android list view, caching
 * each row's child views in a ViewHolder kept as the row's tag. For each position it fills the
 * image, name, content, comment count and price from fixed map keys. The title header appears only
 * on row 0 when pageType is "LessonCenter" and is hidden for "LessonList". Tapping the comment
 * area opens LessonComment with the lesson's Subject_Id, and tapping the content area opens
 * CourseCenter with the whole map as the "show" extra.
 */
package com.example.tjgym.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.tjgym.CourseCenter;
import com.example.tjgym.LessonComment;
import com.example.tjgym.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LessonAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String,Object>> list=null;
	private String pageType;

	/**
	 * The list is stored by reference, not copied, so later changes to it show up after the view
	 * is refreshed.
	 */
	public LessonAdapter(Context mContext,List<Map<String,Object>> list,String pageType){
		this.mContext=mContext;
		this.list=list;
		this.pageType=pageType;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called with a position into it.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// saved in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_lesson, null);
			holder.lessonmain=(TextView) convertView.findViewById(R.id.lessonmain);
			holder.lessonname=(TextView) convertView.findViewById(R.id.lessonname);
			holder.lessonphoto=(ImageView) convertView.findViewById(R.id.lessonphoto);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.LCnum=(TextView) convertView.findViewById(R.id.LCnum);
			holder.lessonCom=(LinearLayout) convertView.findViewById(R.id.lessonCom);
			holder.Lmoney=(TextView) convertView.findViewById(R.id.Lmoney);
			holder.lcontent=(LinearLayout) convertView.findViewById(R.id.lcontent);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set visibility explicitly because a recycled row keeps its old state, e.g.
		// in LessonCenter row 0 shows the title and row 3 hides it.
		if(pageType.equals("LessonCenter")){
			if(position==0){
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
		}else if(pageType.equals("LessonList")){
			holder.title.setVisibility(View.GONE);
		}
		// Each value is cast to String, so map entries under these keys must be Strings or a
		// ClassCastException is thrown.
		String url=(String) list.get(position).get("Subject_Img");
		ImageLoader.getInstance().displayImage(url,holder.lessonphoto);
		holder.lessonname.setText((String) list.get(position).get("Subject_Name"));
		holder.lessonmain.setText((String)list.get(position).get("Subject_Content"));
		holder.LCnum.setText((String) list.get(position).get("Subject_ComNum"));
		holder.Lmoney.setText((String)list.get(position).get("Subject_Money"));
		// Listeners are set again on every bind so the captured position matches the row now
		// shown, not the row the view was first made for.
		holder.lessonCom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent lessonCom=new Intent(mContext,LessonComment.class);
				lessonCom.putExtra("Subject_Id", (String)list.get(position).get("Subject_Id"));
				
				mContext.startActivity(lessonCom);
			}
		});
		holder.lcontent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent courseCenter=new Intent(mContext,CourseCenter.class);
				// The map is passed as a Serializable extra, so its runtime type and contents must
				// be serializable.
				courseCenter.putExtra("show",(Serializable)list.get(position));
				mContext.startActivity(courseCenter);
			}});
		return convertView;
	}
	/**
	 * Holds the looked-up child views of one row so binding skips repeated findViewById calls.
	 */
	public class ViewHolder{
		private TextView title;
		private TextView LCnum;
		private LinearLayout lessonCom;
		private LinearLayout lcontent;
		private TextView Lmoney;
		private ImageView lessonphoto;
		private TextView lessonname;
		private TextView lessonmain;
	}
	protected void startActivity(Intent lessonCom) {
	}
}
