package com.dralarel.jeep.module.feed.data;

import com.dralarel.jeep.core.data.BaseData;

/**
 * One page of the detail slider: a main image and the item's video, "" when there is none.
 */
public class FeedDetailItem extends BaseData {

    private static final long serialVersionUID = 3262374710873401751L;

    private String mImageURL = "";
    private String mVideoURL = "";

    public FeedDetailItem(String imageURL, String videoURL) {
        mImageURL = assignString(imageURL);
        mVideoURL = assignString(videoURL);
    }

    public String getImageURL() {
        return mImageURL;
    }

    public String getVideoURL() {
        return mVideoURL;
    }
}
