/*
 * RecyclerView adapter that shows one banner image per ActivityInfo entry and opens that entry's
 * activity_url when its row is tapped. onCreateViewHolder and onBindViewHolder forward to public
 * typed helpers, which inflate the item layout and load activity_img through the shared
 * ImageLoader with a placeholder drawable.
 */
package com.didi.beatles.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.ActivityNavigator;
import com.didi.beatles.im.utils.imageloader.ImageLoader;

public class ActivityGalleryAdapter extends RecyclerView.Adapter {
	public IMNewstandResponse.ActivityInfo[] activities;
	public Context context;
	private LayoutInflater inflater;

	public ActivityGalleryAdapter(Context context, IMNewstandResponse.ActivityInfo[] activities) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activities = activities;
	}

	@Override
	public int getItemCount() {
		// The array must be non-null here; an empty array shows no rows.
		return activities.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createGalleryViewHolder(parent, viewType);
	}

	public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row uses the same layout.
		View view = inflater.inflate(R.layout.activity_index_gallery_item, parent, false);
		GalleryViewHolder holder = new GalleryViewHolder(view);
		holder.imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever returns GalleryViewHolder instances.
		bindViewHolder((GalleryViewHolder)holder, position);
	}

	public void bindViewHolder(GalleryViewHolder holder, final int position) {
		ImageLoader.getInstance().loadBanner(activities[position].activity_img, holder.imageView, R.drawable.im_activity_img_holder);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reads the activities field at click time, not bind time, so if the array was
                // replaced the tap uses the new one.
                ActivityNavigator.navigate(context, activities[position].activity_url);
			}
		});
	}

	public static class GalleryViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;

		public GalleryViewHolder(View itemView) {
			super(itemView);
		}
	}
}
