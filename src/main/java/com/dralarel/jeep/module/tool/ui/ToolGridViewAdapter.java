/*
 * Binds each Tool in the list to a grid cell showing an image, an icon and a one-line name, with
 * the image sized so that two columns fit the screen width. Cells are inflated once and then
 * reused through a ViewHolder stored as the view's tag. Sizing therefore happens only at
 * inflation, while the images, the name and the click listener are redone for each position. A
 * click goes to the OnClickItem given to setOnClickItem, either from the highlight view or, when
 * highlighting is off, from the whole cell.
 */
package com.dralarel.jeep.module.tool.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.util.List;

public class ToolGridViewAdapter extends ArrayAdapter<Object> {
	/**
	 * Divides the screen width when the image width is computed.
	 */
	public static final int NUMBER_COLUMNS = 2;
	private OnClickItem mOnClickItem;

	private static class ViewHolder {
		ImageView mImage;
		TextView mName;
		ImageView mIcon;
		View mHighlightView;
	}	

	public ToolGridViewAdapter(Context context, int textViewResourceId, List<Object> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//inflate the layout 
		View v = convertView;
		ViewHolder mViewHolder;
		
		if(convertView == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.item_tool_gridview, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.mImage = (ImageView) v.findViewById(R.id.image);
			mViewHolder.mIcon = (ImageView) v.findViewById(R.id.icon);
			mViewHolder.mName = (TextView) v.findViewById(R.id.name);
			mViewHolder.mHighlightView = v.findViewById(R.id.hightlight);

			mViewHolder.mName.setMaxLines(1);
			
			int space = (int) getContext().getResources().getDimension(R.dimen.space_tool_item_grid);
			int paddingRight = (int) getContext().getResources().getDimension(R.dimen.padding_border_view);
			//get scree width
			int screenWidth = CoreApp.getScreenWidth();
			int iconWidth;
			int iconHeight;
			// Subtracts one gap from the screen, splits the rest per column, then removes another
			// gap and the padding on both sides; for example, a width of 1080, a space of 16 and a
			// padding of 8 give (1080 - 16) / 2 - 16 - 16 = 500.
			iconWidth = (screenWidth - space)/NUMBER_COLUMNS - space - paddingRight * 2;
			iconHeight = ImageUtils.getToolSmallHeightFix(iconWidth);
			//set params for imageView
			mViewHolder.mImage.getLayoutParams().width = iconWidth;
			mViewHolder.mImage.getLayoutParams().height = iconHeight;
			//set params for highlights View
			if(Config.USE_HIGHLIGHT_TOOL_GRID && android.os.Build.VERSION.SDK_INT<11){
				mViewHolder.mHighlightView.getLayoutParams().width = iconWidth;
				mViewHolder.mHighlightView.getLayoutParams().height = 
						ImageUtils.getSponsorSmallHeightFix(iconWidth);
			}
			//Set params  for imageview icon
			mViewHolder.mIcon.getLayoutParams().width = ImageUtils.getToolProfileWidth();
			mViewHolder.mIcon.getLayoutParams().height = ImageUtils.getToolProfileHeight();
			
			v.setTag(mViewHolder);
			//apply theme for selector
			Theme.apply(v);
		}else{
			// A reused cell keeps the sizes set when it was inflated, and only its content is
			// rebound below.
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		//get item for binding
		final Tool item = (Tool) getItem(position);
		
		((SupportDownloadImageView)mViewHolder.mImage).bindLink(item.getImage(), mViewHolder.mImage.getLayoutParams().width, mViewHolder.mImage.getLayoutParams().height);
		((SupportDownloadImageView)mViewHolder.mIcon).bindLink(item.getIcon(),ImageUtils.getToolProfileWidth(),ImageUtils.getToolProfileHeight());
		mViewHolder.mName.setText(item.getName());
		
		//handle click for one row
		View mCliclableView = mViewHolder.mHighlightView;

		//check enable functional highlight
		if(!Config.USE_HIGHLIGHT_TOOL_GRID){
			mViewHolder.mHighlightView.setVisibility(View.GONE);
			// With highlighting off, the highlight view is hidden and the whole cell takes the
			// click instead.
			mCliclableView = v;
		}
		
		mCliclableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mOnClickItem is null until setOnClickItem is called, so a click before that call
				// throws.
				mOnClickItem.onclickItem(item);
			}
		});		
		return(v);
	}

	public void setOnClickItem(OnClickItem mOnClickItem) {
		this.mOnClickItem = mOnClickItem;
	}	

}
