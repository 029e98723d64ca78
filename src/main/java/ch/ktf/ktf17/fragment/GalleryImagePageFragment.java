/*
 * Shows one zoomable image loaded from a URL, with a spinner while it loads and an error area when
 * loading fails. onCreateView inflates the layout and binds the fields. Only then does
 * onActivityCreated read the URL from the arguments and start the first load, because loadImage
 * uses those bound views. A reload tap calls the same loadImage, which resets the three views
 * before each request.
 */
package ch.ktf.ktf17.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ktf.ktf17.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * A fragment representing a page with a single zoomable image.
 */
public class GalleryImagePageFragment extends Fragment {

    /**
     * Arguments key under which whoever creates the fragment stores the image URL as a string.
     */
    public static final String KEY_IMAGE_URL = "GalleryImagePageFragment.ImageModel";

    @Bind(R.id.imgView)
    SubsamplingScaleImageView imgView;

    @Bind(R.id.loadIndicator)
    ProgressBar loadIndicator;

    @Bind(R.id.errorCont)
    ViewGroup errorCont;

    private String imageUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_image_page, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageUrl = getArguments().getString(KEY_IMAGE_URL);
        loadImage();
    }

    @OnClick(R.id.reloadBtn)
    public void reloadBtnTapped() {
        loadImage();
    }

    private void loadImage() {
        // Setting transparency instead of visibility keeps the image view in the layout, so a
        // finished load can fade it back in from alpha 0.
        imgView.setAlpha(0f);
        errorCont.setVisibility(View.GONE);
        loadIndicator.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide delivers the decoded bitmap, which is wrapped as an image source
                        // for the zoomable view before it fades in.
                        imgView.setImage(ImageSource.bitmap(resource));
                        imgView.animate().alpha(1);
                        loadIndicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // On failure the image stays transparent; the error container is shown and
                        // the spinner hidden.
                        errorCont.setVisibility(View.VISIBLE);
                        loadIndicator.setVisibility(View.GONE);
                    }
                });
    }
}
