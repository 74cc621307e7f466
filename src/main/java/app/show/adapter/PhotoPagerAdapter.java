/*
 * Feeds a pager with ImageDetailFragment pages built from a list of PhotoInfo.
 * FragmentStatePagerAdapter may drop and later rebuild pages, and getItem builds a new fragment on
 * each call from the list and the shared bundle.
 */
package app.show.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.fragments.ImageDetailFragment;

import java.util.List;

/**
 * One ImageDetailFragment per photo. Each page gets the shared arguments plus its photo and index.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private List<PhotoInfo> photos;
    private Bundle args;

    public PhotoPagerAdapter(FragmentManager fm, List<PhotoInfo> photos, Bundle args) {
        super(fm);
        this.photos = photos;
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        // The shared bundle is copied so that writing photo and index here does not alter the
        // bundle the other pages copy from.
        Bundle pageArgs = new Bundle(args);
        pageArgs.putSerializable("photo", photos.get(position));
        pageArgs.putInt("index", position);
        return ImageDetailFragment.newInstance(pageArgs);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return photos == null ? 0 : photos.size();
    }
}
