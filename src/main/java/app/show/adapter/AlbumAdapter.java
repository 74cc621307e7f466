/*
 * Lays out user photos four to a list row. The constructor measures the screen once and builds two
 * LayoutParams objects. getView applies them to the four cells of each newly inflated row. It then
 * maps the row position to four consecutive photo indexes, fills each cell that has a photo and
 * hides the others. Tapping a cell image goes through AlbumClickListener, which opens CardActivity
 * for that photo's uid.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AlbumPhoto;
import com.alsania.domain.AvatarSource;
import com.alsania.provider.DataInitializer;
import com.alsania.ui.CardActivity;
import com.talritix.ui.R;

import java.util.List;

/**
 * 相册相片Adapter
 */
public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Loads each photo's avatar URL into its cell image.
     */
    ImageLoader imageLoader;
    /**
     * The list is held by reference and rows are derived from its size, so a caller that changes
     * it must call notifyDataSetChanged for the grid to follow.
     */
    private List<AlbumPhoto> photos;
    /**
     * Indexed by each photo's VIP level in getView, so every level must be in 0 to 3; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    Bitmap[] placeholders = new Bitmap[4];
    /**
     * The first cell of a row gets no left margin, so the row starts flush; otherParams adds the
     * gap on the left of cells two to four.
     */
    private LinearLayout.LayoutParams firstParams;
    private LinearLayout.LayoutParams otherParams;

    public AlbumAdapter(Context context, List<AlbumPhoto> photos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.imageLoader = ImageLoader.getInstance(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // One dimension serves as both the gap between cells and the top margin of every row.
        int defaultPadding = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
        // 相册大小计算
        int cellWidth = (windowManager.getDefaultDisplay().getWidth() - defaultPadding * 3) / 4;

        // Cells are square: the WRAP_CONTENT values given to the constructor are overwritten by
        // cellWidth for both width and height.
        firstParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        firstParams.width = cellWidth;
        firstParams.height = cellWidth;
        firstParams.topMargin = defaultPadding;

        otherParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        otherParams.width = cellWidth;
        otherParams.height = cellWidth;
        otherParams.topMargin = defaultPadding;
        otherParams.leftMargin = defaultPadding;

        // Runs on every construction of this adapter, after the layout values are computed.
        DataInitializer.init();
    }

    @Override
    public int getCount() {
        // The row count is the ceiling of size / 4. For example, 10 photos give 10 / 4 = 2 plus a
        // partial row, so 3 rows. A null or empty list gives 0 rows, so getView never reads the
        // list.
        if (photos != null && photos.size() > 0) {
            if (photos.size() % 4 == 0) {
                return photos.size() / 4;
            } else {
                return photos.size() / 4 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            // View lookups and layout params happen only here, once per new row view. The holder
            // is stored with setTag, so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.board_item, null);
            holder = new AlbumViewHolder();
            holder.firstFrame = (FrameLayout) convertView.findViewById(R.id.fl_first_album);
            holder.firstAlbumImage = (ImageView) convertView.findViewById(R.id.iv_first_album);
            holder.firstAlbumName = (TextView) convertView.findViewById(R.id.tv_first_album);
            holder.firstVipState = (ImageView) convertView.findViewById(R.id.iv_vip_state1);

            holder.secondFrame = (FrameLayout) convertView.findViewById(R.id.fl_second_album);
            holder.secondAlbumImage = (ImageView) convertView.findViewById(R.id.iv_second_album);
            holder.secondAlbumName = (TextView) convertView.findViewById(R.id.tv_second_album);
            holder.secondVipState = (ImageView) convertView.findViewById(R.id.iv_vip_state2);

            holder.thirdFrame = (FrameLayout) convertView.findViewById(R.id.fl_third_album);
            holder.thirdAlbumImage = (ImageView) convertView.findViewById(R.id.iv_third_album);
            holder.thirdAlbumName = (TextView) convertView.findViewById(R.id.tv_third_album);
            holder.thirdVipState = (ImageView) convertView.findViewById(R.id.iv_vip_state3);

            holder.fourthFrame = (FrameLayout) convertView.findViewById(R.id.fl_fourth_album);
            holder.fourthAlbumImage = (ImageView) convertView.findViewById(R.id.iv_fourth_album);
            holder.fourthAlbumName = (TextView) convertView.findViewById(R.id.tv_fourth_album);
            holder.fourthVipState = (ImageView) convertView.findViewById(R.id.iv_vip_state4);

            // Every row shares the same two LayoutParams objects, so changing one at runtime would
            // resize that cell in every row.
            holder.firstFrame.setLayoutParams(firstParams);
            holder.secondFrame.setLayoutParams(otherParams);
            holder.thirdFrame.setLayoutParams(otherParams);
            holder.fourthFrame.setLayoutParams(otherParams);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        // Row position p covers photos p*4 to p*4+3. Row 2 covers indexes 8 to 11; with 10 photos,
        // indexes 10 and 11 fail the size check and their frames are set GONE.
        int index = position * 4;
        if (index < photos.size()) {
            AlbumPhoto photo = photos.get(index);
            // Visibility is set on both branches because a recycled row may have shown or hidden
            // this cell before.
            holder.firstFrame.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo.getAvatar(), holder.firstAlbumImage);
            holder.firstVipState.setImageBitmap(placeholders[photo.getVipLevel()]);
            // A new listener captures the absolute list index and replaces the one from the row's
            // earlier use.
            holder.firstAlbumImage.setOnClickListener(new AlbumClickListener(index));
            holder.firstAlbumName.setText(photo.getNickname());
        } else {
            holder.firstFrame.setVisibility(View.GONE);
        }

        // The second, third and fourth cells repeat the same steps for the next index each.
        ++index;
        if (index < photos.size()) {
            AlbumPhoto photo = photos.get(index);
            holder.secondFrame.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo.getAvatar(), holder.secondAlbumImage);
            holder.secondVipState.setImageBitmap(placeholders[photo.getVipLevel()]);
            holder.secondAlbumImage.setOnClickListener(new AlbumClickListener(index));
            holder.secondAlbumName.setText(photo.getNickname());
        } else {
            holder.secondFrame.setVisibility(View.GONE);
        }

        ++index;
        if (index < photos.size()) {
            AlbumPhoto photo = photos.get(index);
            holder.thirdFrame.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo.getAvatar(), holder.thirdAlbumImage);
            holder.thirdVipState.setImageBitmap(placeholders[photo.getVipLevel()]);
            holder.thirdAlbumImage.setOnClickListener(new AlbumClickListener(index));
            holder.thirdAlbumName.setText(photo.getNickname());
        } else {
            holder.thirdFrame.setVisibility(View.GONE);
        }

        ++index;
        if (index < photos.size()) {
            AlbumPhoto photo = photos.get(index);
            holder.fourthFrame.setVisibility(View.VISIBLE);
            imageLoader.displayImage(photo.getAvatar(), holder.fourthAlbumImage);
            holder.fourthVipState.setImageBitmap(placeholders[photo.getVipLevel()]);
            holder.fourthAlbumImage.setOnClickListener(new AlbumClickListener(index));
            holder.fourthAlbumName.setText(photo.getNickname());
        } else {
            holder.fourthFrame.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Keeps the absolute list index of the photo it was bound to. On click it reads the list again
     * at that index, so the list must still hold that index when tapped.
     */
    private class AlbumClickListener implements View.OnClickListener {
        private int position;
        public AlbumClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The AlbumPhoto is read through AvatarSource, and only its uid is used.
            AvatarSource photo = photos.get(position);
            Intent intent = new Intent(context, CardActivity.class);
            // The uid is the only extra, under the key "id".
            intent.putExtra("id", photo.getUid());
            context.startActivity(intent);
        }
    }

    /**
     * Caches the frame, image, name and VIP badge of each of the four cells.
     */
    private class AlbumViewHolder {

        FrameLayout firstFrame;
        ImageView firstAlbumImage;
        TextView firstAlbumName;
        ImageView firstVipState;

        FrameLayout secondFrame;
        ImageView secondAlbumImage;
        TextView secondAlbumName;
        ImageView secondVipState;

        FrameLayout thirdFrame;
        TextView thirdAlbumName;
        ImageView thirdAlbumImage;
        ImageView thirdVipState;

        FrameLayout fourthFrame;
        ImageView fourthAlbumImage;
        TextView fourthAlbumName;
        ImageView fourthVipState;
    }

}
