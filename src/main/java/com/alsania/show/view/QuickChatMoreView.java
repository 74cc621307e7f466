/*
 * Hosts a data-bound pager and page indicator stacked vertically, filled through setMoreList from
 * a list of quick-chat entries.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.QuickChatMoreBinding;
import com.alsania.show.bean.QuickChatMoreBean;
import com.talritix.ui.R;

import app.ui.adapter.QuickChatPagerAdapter;
import app.live.room.model.EventSink;

import java.util.ArrayList;

/** 
 * [快捷聊天更多View]<br/>
 */
public class QuickChatMoreView extends LinearLayout {
	
	private QuickChatMoreBinding binding;
	
	private ArrayList<QuickChatMoreBean> quickChatMores = new ArrayList<>();
	private EventSink listener;

	public QuickChatMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		binding = DataBindingUtil.inflate(inflater, R.layout.quick_chat_more_view, this, true);
		initView();
	}
	
	/** 
	 * initView:加载视图. <br/> 
	 */
	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Each call copies the list for the indicator (null or empty gives an empty list) and builds a
	 * new adapter from the list passed in; the adapter takes the listener when it is built, so
	 * setListener must be called first.
	 */
	public void setMoreList(ArrayList<QuickChatMoreBean> quickChatMores) {
		this.quickChatMores.clear();
		if (quickChatMores != null && quickChatMores.size() > 0)
			this.quickChatMores.addAll(quickChatMores);
		binding.indicator.setViewPager(binding.pager, this.quickChatMores);
		QuickChatPagerAdapter adapter = new QuickChatPagerAdapter(getContext(), quickChatMores);
		adapter.setCallback(listener);
		binding.pager.setAdapter(adapter);
	}
	
	public void setListener(EventSink listener) {
		this.listener = listener;
	}

}
