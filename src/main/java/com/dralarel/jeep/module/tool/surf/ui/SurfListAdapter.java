/*
 * Feeds a list of surf spots into a ListView, framed by a title row at the top and a provider-logo
 * row at the bottom. getCount adds the two extra rows, getItem shifts positions back by one, and
 * getItemViewType picks the title, logo or spot layout from the position. getView builds each kind
 * of row. For spot rows it binds the name, condition icon, temperature, wind text, swell summary,
 * rating stars and a rotated wind-direction arrow, with the child views cached in a ViewHolder
 * kept as the row's tag.
 */
package com.dralarel.jeep.module.tool.surf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.util.List;
import java.util.Locale;

public class SurfListAdapter extends ArrayAdapter<Surf> {
	private class ViewHolder {
		TextView mLocationName;
		LinearLayout mListStar;
		SupportDownloadImageView mTemperature;
		TextView mTemperatureText;
		TextView mTemperatureO;
		ImageView mDirection;
		TextView mDirectionText;
		ImageView mSwell;
		TextView mSwellText;
		View mViewHighlight;
	}

	/**
	 * TOTAL_VIEW_TYPE also drives the row count: getCount adds TOTAL_VIEW_TYPE - 1 extra rows, so
	 * changing the number of view types changes the row count too.
	 */
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_COMPANY = 1;
	public static final int VIEW_TYPE_TITLE = 2;
	public static final int TOTAL_VIEW_TYPE = 3;
	
	/**
	 * Decoded once per adapter and used only below API 11, where the arrow is drawn as a rotated
	 * copy of this bitmap. getContext works here because field initialisers run after the
	 * ArrayAdapter constructor has stored the context.
	 */
	private Bitmap source = BitmapFactory.decodeResource(getContext()
			.getResources(), R.drawable.direction);

	public SurfListAdapter(Context context, int resource, List<Surf> objects) {
		super(context, resource, objects);
	}

	@Override
	public int getViewTypeCount() {
		return TOTAL_VIEW_TYPE;
	}

	@Override
	public Surf getItem(int position) {
		// Maps list positions to data indexes. With 3 spots, position 1 gives spot 0 and position
		// 3 gives spot 2, while the title at 0 and the logo at 4 give null.
		return position > 0 && position < getCount() - 1 ? super.getItem(position - 1) : null;
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		if(count == 0){
			return 0;
		}else{
			return super.getCount() + TOTAL_VIEW_TYPE - 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return position <= 0 ? VIEW_TYPE_TITLE : position == getCount() - 1 ? VIEW_TYPE_COMPANY : VIEW_TYPE_NORMAL;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		Resources resources = getContext().getResources();
		// Title and logo rows are built in code and returned at once. A recycled view that
		// ListView passes in later has the same view type, so the fall-through below returns it
		// unchanged.
		if (convertView == null) {
			if(viewType == VIEW_TYPE_TITLE){
				TextView textView = new TextView(getContext());
				
				textView.setTextColor(resources.getColor(R.color.account_title));
				textView.setText(resources.getString(R.string.favourites).toUpperCase(Locale.getDefault()));
				textView.setContentDescription(resources.getString(R.string.font_tool_packing_hour));
				textView.setTag(resources.getString(R.string.theme_fontsize_medium_17));
				textView.setPadding(resources.getDimensionPixelSize(R.dimen.padding_left_tool_detail_sub_view),
						resources.getDimensionPixelSize(R.dimen.margin_top_surf_title), 0, resources.getDimensionPixelSize(R.dimen.margin_bottom_surf_title));
				Theme.apply(textView);
				
				return textView;
			}else if (viewType == VIEW_TYPE_COMPANY) {
				final LinearLayout layout = new LinearLayout(getContext());
				
				SupportDownloadImageView logo = new SupportDownloadImageView(getContext());
				
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.bottomMargin = layoutParams.topMargin = 40;
				layout.addView(logo, layoutParams);
				
				final Setting.Provider provider = CoreApp.getSetting().getSurfProvider();
				// Without a provider from the settings, the logo gets no image and no click
				// listener.
				if (provider != null) {
					logo.bindLink(provider.getImage(),
							Config.IMAGE_TOOL_COMPANY[0],
							Config.IMAGE_TOOL_COMPANY[1]);
					logo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.startWeb(getContext(), provider.getUrl(),
									getContext().getString(R.string.back),
									provider.getName());
						}
					});
				}
				
				return layout;
			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.item_tool_surf, null);
				ViewHolder holder = new ViewHolder();
				holder.mLocationName = (TextView) convertView
						.findViewById(R.id.location_name);
				holder.mListStar = (LinearLayout) convertView
						.findViewById(R.id.listStar);
				holder.mTemperature = (SupportDownloadImageView) convertView
						.findViewById(R.id.temperature);
				holder.mTemperatureText = (TextView) convertView
						.findViewById(R.id.temperatureText);
				holder.mTemperatureO = (TextView) convertView
						.findViewById(R.id.temperatureO);
				holder.mDirection = (ImageView) convertView
						.findViewById(R.id.direction);
				holder.mDirectionText = (TextView) convertView
						.findViewById(R.id.directionText);
				holder.mSwell = (ImageView) convertView
						.findViewById(R.id.swell);
				holder.mSwellText = (TextView) convertView
						.findViewById(R.id.swellText);
				holder.mViewHighlight = convertView.findViewById(R.id.hightlight);
				// The superscript "o" degree mark does not depend on the spot, so it is set once
				// when the row is created.
				Editable editable = new SpannableStringBuilder("");
				editable.append(Html.fromHtml("<sup>o</sup>"));
				holder.mTemperatureO.setText(editable);
				convertView.setTag(holder);
				Theme.apply(convertView);
			}
		}

		convertView.setClickable(false);

		if (viewType == VIEW_TYPE_COMPANY || viewType == VIEW_TYPE_TITLE) {
			return convertView;
		} else {
			// The holder comes from the tag set when this spot row was inflated. Only this branch
			// creates spot-type views, so recycled ones carry a holder too.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			Surf surf = getItem(position);
			if (surf != null) {
				// The text reads "name, location", for example "Reef, Coast". The span code below
				// reads it back and styles everything after the first comma.
				holder.mLocationName.setText(surf.getName() + ", "
						+ surf.getFullLocation().getName());
				String temperatureUrl = surf.getCondition().getIconUrl();
				int size = (int) getContext().getResources().getDimension(
						R.dimen.image_surf_temperature);
				holder.mTemperature.bindLink(temperatureUrl, size, size);
				holder.mTemperatureText.setText(String.valueOf(surf.getCondition()
						.getMaxTemperature()));
				holder.mDirectionText.setText(surf.getWindSpeedString());

				holder.mSwell.setImageResource(R.drawable.swell);
				holder.mSwellText.setText(surf.getSwell().getSummary());
				
				int countStarRed = surf.getSolidRating();
				int countStarBlack = surf.getFadedRating();
				// Recycled rows still hold the previous spot's stars, so they are cleared first.
				// Red stars for the solid rating are added, then black stars for the faded rating;
				// a rating of 0 or less adds none.
				holder.mListStar.removeAllViews();
				int starSize = getContext().getResources().getDimensionPixelSize(R.dimen.surf_star_size);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starSize, starSize);
				params.leftMargin = 2;
				for(int i=0; i<countStarRed; i++){
					ImageView imageView = createImageViewStar(R.drawable.star_red);
					holder.mListStar.addView(imageView, params);
				}
				for(int i=0; i<countStarBlack; i++){
					ImageView imageView = createImageViewStar(R.drawable.star_black);	
					holder.mListStar.addView(imageView, params);
				}
				
				// Style the location part after the comma with a lighter, smaller font
				String spot = holder.mLocationName.getText().toString();
				SpannableStringBuilder fontSpan = new SpannableStringBuilder(spot);
				// indexOf finds the first comma. For "Reef, Coast" the comma is at 4, so the
				// styling covers index 5 to the end, " Coast". A comma inside the spot name moves
				// the start earlier.
				int startLength = spot.indexOf(",");
				if (Config.USE_CUSTOM_FONT) {
					fontSpan.setSpan(Theme.loadFont("fonts/ProximaNovaLight.ttf").getStyle(), startLength + 1, spot.length(), 0);
				}
				fontSpan.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_small_13)), startLength + 1, spot.length(), 0);
				
				// View.setRotation exists only from API 11, so older devices get a rotated bitmap
				// copy instead. The arrow turns by direction + 180; a direction of 90 gives 270
				// degrees.
				final int SDK_INT = android.os.Build.VERSION.SDK_INT;
				if (SDK_INT < 11) {
					holder.mDirection
							.setImageBitmap(Utils.rotateBitmap(source, surf
									.getWind().getDirection() + 180));
				} else {
					holder.mDirection.setImageResource(R.drawable.direction);
					holder.mDirection.setRotation(surf.getWind().getDirection() + 180);
				}
				
				View view = holder.mViewHighlight;
				if (SDK_INT < 11) {
					holder.mViewHighlight.setVisibility(View.GONE);
				}
				
				holder.mLocationName.setText(fontSpan);
				
				return convertView;
			}
		}
		return null;
	}

	private ImageView createImageViewStar(int resDrawable) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(resDrawable);
		return imageView;
	}
}
