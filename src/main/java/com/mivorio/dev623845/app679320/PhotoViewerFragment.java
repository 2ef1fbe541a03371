/*
 * A fragment that renders one viewer page from its arguments: the asset path, title, caption and
 * whether the caption shows. The image comes from an ImageLoader that is handed in, or created
 * when the fragment was rebuilt without one. The caption state is written back into the arguments
 * on every change, so a page whose view is destroyed and rebuilt comes back in the latest state.
 */
package com.mivorio.dev623845.app679320;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
  /**
   * Argument keys; the asset path is what the loader fetches.
   */
  private static final String ASSET_PATH = "assetPath";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTION_VISIBLE = "captionVisible";

  /**
   * Held in a field rather than in the arguments, so it is lost whenever the framework rebuilds
   * the fragment from its arguments.
   */
  private ImageLoader loader;
  /**
   * Non-null only between onCreateView and onDestroyView.
   */
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
    boolean captionVisible, ImageLoader loader) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTION_VISIBLE, captionVisible);
    fragment.setArguments(args);
    fragment.loader = loader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_page, container, false);
    final ImageView image = view.findViewById(R.id.image);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captionPanel = view.findViewById(R.id.caption_panel);
    captionPanel.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
    // A page restored by the pager after a recreate has no loader handed in.
    if (loader == null) {
      loader = ImageLoader.create(getActivity());
    }
    // The callback sets the image whenever the loader delivers it later; a drawable returned at
    // once is shown straight away below.
    BitmapDrawable drawable = loader.load(args.getString(ASSET_PATH), new ImageLoader.LoadCallback() {
      @Override
      public void onLoaded(BitmapDrawable loaded) {
        image.setImageDrawable(loaded);
      }
    });
    if (drawable != null) {
      image.setImageDrawable(drawable);
    }
    // The long-press menu on the photo belongs to the activity, which handles its items.
    getActivity().registerForContextMenu(image);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropped so that setCaptionVisible, when called without a view, only updates the arguments.
    captionPanel = null;
  }

  /**
   * Shows or hides the caption panel; toggle marks the user's own toggle on the visible page,
   * which fades.
   */
  public void setCaptionVisible(boolean show, boolean toggle) {
    // Stored before the null check, so pages without a live view still pick up the change when
    // their view is rebuilt.
    getArguments().putBoolean(CAPTION_VISIBLE, show);
    if (captionPanel == null) {
      return;
    }
    // Only the user's own toggle fades; pages updated along with it switch instantly.
    if (toggle) {
      AlphaAnimation fade = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
      fade.setDuration(200);
      captionPanel.startAnimation(fade);
    }
    captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
