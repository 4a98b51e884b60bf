/*
 * Adapts the shared list of sponsors into grid cells, each with a small image, a one-line name and
 * a one-line blurb. Cells are recycled through a view holder, and the image size is worked out
 * from the screen width only when a cell is first inflated. Clicking a cell's highlight overlay
 * reports the sponsor to the OnClickItem given through setOnClickItem, which has to be set before
 * a click.
 */
package com.dralarel.jeep.module.sponsorship.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class SponsorshipGridViewAdapter extends ArrayAdapter<Object> {

	/**
	 * The divisor for cell width; the margin count in getView is one less than this.
	 */
	public final static int NUMBER_COLUMNS = 2;

	private OnClickItem mOnClickItem;

	public SponsorshipGridViewAdapter(Context context, int layoutResourceId,
			List<Object> data) {
		super(context, layoutResourceId, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// Inflating, sizing and theming only happen for new views; recycled views keep the sizes
		// and tag from this branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_sponsorship_gridview, parent, false);

			holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mBlurb = (TextView) convertView.findViewById(R.id.blurb);
			holder.mHighlightView = convertView.findViewById(R.id.hightlight);

			holder.mName.setMaxLines(1);
			holder.mBlurb.setMaxLines(1);

			int margin = (int) getContext().getResources().getDimension(
					R.dimen.space_sponsor_item_grid);
			int marginPaddingBorder = (int) getContext().getResources()
					.getDimension(R.dimen.padding_border_view);

			// Example with screen width 1080, spacing 20 and border padding 10: screen is 1060,
			// marin is 20*1 + 10*2 = 40, and width is 1060/2 - 40 = 490, using integer division.
			int screen = CoreApp.getScreenWidth() - margin;
			int marin = margin
					* (SponsorshipGridViewAdapter.NUMBER_COLUMNS - 1)
					+ marginPaddingBorder * 2;
			int width = screen / SponsorshipGridViewAdapter.NUMBER_COLUMNS
					- marin;
			holder.mImage.getLayoutParams().width = width;
			holder.mImage.getLayoutParams().height = ImageUtils
					.getSponsorSmallHeightFix(width);
			// Below API 11 the highlight overlay is given the image's size explicitly as well.
			if (Build.VERSION.SDK_INT < 11) {
				holder.mHighlightView.getLayoutParams().width = width;
				holder.mHighlightView.getLayoutParams().height = ImageUtils
						.getSponsorSmallHeightFix(width);
			}

			convertView.setTag(holder);

			Theme.apply(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list must hold only Sponsors, or this cast throws.
		final Sponsor item = (Sponsor) getItem(position);

		((SupportDownloadImageView) holder.mImage).bindLink(item.getImageUrl()
				.getSmall(), holder.mImage.getLayoutParams().width,
				holder.mImage.getLayoutParams().height);
		

		holder.mName.setText(item.getName());
		holder.mBlurb.setText(item.getBlurb());
		// The listener is replaced on each bind so a recycled cell reports its current sponsor; a
		// null mOnClickItem would throw at click time.
		holder.mHighlightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClickItem.onclickItem(item);
			}
		});
		return convertView;
	}



	private static class ViewHolder {
		ImageView mImage;
		TextView mName;
		TextView mBlurb;
		View mHighlightView;
	}

	public void setOnClickItem(OnClickItem onClickItem) {
		this.mOnClickItem = onClickItem;
	}

}
