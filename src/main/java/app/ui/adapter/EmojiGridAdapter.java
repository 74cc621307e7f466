/*
 * Backs one page of the emoji grid. The constructor walks EmojiManager.emojiMap in iteration order
 * and keeps entries whose index is in [start, end), each turned into an EmojiBean with its code
 * and static image URL. getView shows each emoji from EmojiManager's bitmap cache, or asks the
 * ImageLoader for it and caches the result. A tap passes the emoji's code to the select listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.emoji.EmojiManager;
import com.alsania.ui.view.EmojiView;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * GridView内容适配器
 */
public class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener {

	
	/**
	 * Caches the row's ImageView in the view tag so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
	}
	
	private ArrayList<EmojiBean> emojis;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader;
	private EmojiView.EmojiSelectListener listener;
	
	public EmojiGridAdapter(Context context,int start,int end,EmojiView.EmojiSelectListener listener) {
		this.emojis = new ArrayList<EmojiBean>();
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		int index = 0;
		// Paging depends on the map giving the same order on every pass. Example: start 24, end 48
		// keeps the entries at indices 24 through 47.
		Iterator iter = EmojiManager.emojiMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Indices outside the range are still counted so later entries keep their absolute
			// position.
			if(index>=start && index<end){
				EmojiBean emoji = new EmojiBean();
				emoji.setCode((String)key);
				emoji.setStatic_url((String) val);
				emojis.add(emoji);
			}
			index ++;
		}
	}
	
	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		View view = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the grid attaches the view and the layout's root
			// params are not applied.
			view = inflater.inflate(R.layout.emoji_grid_item, null);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_emoji);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		EmojiBean emoji = emojis.get(position);
		String imagePath = emoji.getStatic_url();
		// A cache hit shows the bitmap at once; otherwise the load result is cached by URL for
		// later pages and rebinds.
		Bitmap  bmp = EmojiManager.getCachedBitmap(imagePath);
		if(bmp!=null){			
			viewHolder.imageView.setImageBitmap(bmp);
		}else{
			imageLoader.displayImage(imagePath, viewHolder.imageView, new EmojiImageListener(viewHolder.imageView, imagePath));
		}
		// The code tag is reset on each bind, so a recycled cell reports the emoji it now shows
		// when onClick reads it back.
		viewHolder.imageView.setTag(emoji.getCode());
		viewHolder.imageView.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped when no listener was given.
		if(listener!=null){
			listener.onEmojiSelected((String)v.getTag());
		}
	}
	
	private class EmojiImageListener implements ImageLoader.ImageListener {
		
		private ImageView view;
		private String url;
		
		public EmojiImageListener(ImageView view, String url) {
			this.view = view;
			this.url = url;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			view.setImageBitmap(imageContainer.getBitmap());
			EmojiManager.cacheBitmap(url, imageContainer.getBitmap());
		}
		
	}

}
