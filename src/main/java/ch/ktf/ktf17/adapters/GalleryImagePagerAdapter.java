package ch.ktf.ktf17.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ch.ktf.ktf17.fragment.GalleryImagePageFragment;
import ch.ktf.ktf17.models.feeds.MediaModel;

/**
 * Adapter used as pager adapter for the gallery image detail view
 */
public class GalleryImagePagerAdapter extends FragmentStatePagerAdapter {

    //properties
    private MediaModel model;

    /**
     * Constructor
     * @param fm fragment manager
     * @param model model with all images
     */
    public GalleryImagePagerAdapter(FragmentManager fm, MediaModel model) {
        // getCount and getItem both read model.getImages(), so that list must not change size
        // without notifyDataSetChanged.
        super(fm);
        this.model = model;
    }

    /**
    * Method returns a instance of the {@link ch.ktf.ktf17.fragment.GalleryImagePageFragment} for a index in the image array
    *
    * @param position index of the item
    * @return gallery fragment instance
    */
    @Override
    public Fragment getItem(int position) {
        //get item in position
        String image = model.getImages().get(position);

        //creates pass arguments
        Bundle args = new Bundle();
        args.putString(GalleryImagePageFragment.KEY_IMAGE_URL, image);

        //creates the image page fragment
        GalleryImagePageFragment fragment = new GalleryImagePageFragment();
        fragment.setArguments(args);

        // A new fragment is built on every call. FragmentStatePagerAdapter may destroy off-screen
        // pages and call this again for the same position.
        return fragment;
    }

    /**
     * Method returns the number of items the adapter can handle
     *
     * @return number of items
     */
    @Override
    public int getCount() {
        return model.getImages().size();
    }
}
