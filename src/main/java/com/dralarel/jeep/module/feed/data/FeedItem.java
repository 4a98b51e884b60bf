/*
 * Holds one feed entry as plain fields, plus three inner value types for the qualifier colour, the
 * image URLs and the expiry rule. Every String setter routes its value through assignString. Every
 * setter for the three nested objects replaces null with a fresh empty instance, and the fields
 * start non-null, so getQualifierColor, getImageUrl and getExpiry never return null. The full
 * constructor calls each setter in turn, so constructed items get the same normalisation as items
 * filled field by field. getTitleDetail derives the heading shown for an item from its qualifier
 * or, failing that, its type.
 */
package com.dralarel.jeep.module.feed.data;

import android.content.Context;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeeplibs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedItem extends BaseData {

    private static final long serialVersionUID = 5585014791077003737L;

    /**
     * Only article, news and service_reminder map to a heading in getTitleDetail. An item of type
     * video or offer, or any other string, gets an empty heading unless it has a qualifier.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_SERVICE = "service_reminder";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_OFFER = "offer";



    /**
     * Stays -1 until setIdServer assigns an id.
     */
    private int mIdServer = -1;
    /**
     * An item whose type is never set counts as news, so getTitleDetail gives it the news heading.
     */
    private String mType = TYPE_NEWS;
    private int mPriority = 0;
    private String mTime = "";
    private String mTitle = "";
    private String mQualifier = "";
    private boolean mIsBannerStyle = false;
    private String mIntro = "";
    private String mActionTitle = "";
    private String mActionLink = "";
    private String mAuthor = "";
    private int mAuthorId = 0;
    private String mDate = "";
    private String mContent = "";
    private String mExcerpt = "";
    private String mVideoUrl = "";

    /**
     * Initialised to empty instances so the getters are non-null even on a default-constructed
     * item.
     */
    private QualifierColor mQualifierColor = new QualifierColor();
    private ImageUrl mImageUrl = new ImageUrl();
    private Expiry mExpiry = new Expiry();

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * FeedItem. It can only be created through an existing item, as in item.new QualifierColor(),
     * and serializing it also serializes that item. The same holds for ImageUrl and Expiry.
     */
    public class QualifierColor implements Serializable{

        private static final long serialVersionUID = 1213682621360427703L;

        private String mHex = "";
        /**
         * Each channel is -1 until set.
         */
        private int mR = -1;
        private int mG = -1;
        private int mB = -1;

        public QualifierColor() {}

        public QualifierColor(String hex, int r, int g, int b) {
            setHex(hex);
            setB(b);
            setR(r);
            setG(g);
        }

        public String getHex() {
            return mHex;
        }
        public void setHex(String hex) {
            this.mHex = FeedItem.assignString(hex);
        }
        public int getR() {
            return mR;
        }
        public void setR(int r) {
            this.mR = r;
        }
        public int getG() {
            return mG;
        }
        public void setG(int g) {
            this.mG = g;
        }
        public int getB() {
            return mB;
        }
        public void setB(int b) {
            this.mB = b;
        }
    }

    public class ImageUrl implements Serializable {

        private static final long serialVersionUID = 8877111554389048129L;

        /**
         * Holds Objects, but addMain only ever adds strings.
         */
        private List<Object> mMains = new ArrayList<Object>();
        private String mSlider = "";
        private String mFeed = "";

        public ImageUrl() {}

        public ImageUrl(List<Object> mains, String slider, String feed) {
            setMains(mains);
            setSlider(slider);
            setFeed(feed);
        }

        public List<Object> getMains() {
            return mMains;
        }

        public void setMains(List<Object> mains) {
            // A null list becomes a new empty list so addMain cannot hit null. A non-null list is
            // kept by reference, so later changes made by the caller show through here.
            this.mMains = mains == null ? new ArrayList<Object>() : mains;
        }

        public void addMain(String sounce) {
            this.mMains.add(sounce);
        }

        public String getSlider() {
            return mSlider;
        }

        public void setSlider(String slider) {
            this.mSlider = FeedItem.assignString(slider);
        }

        public String getFeed() {
            return mFeed;
        }

        public void setFeed(String feed) {
            this.mFeed = FeedItem.assignString(feed);
        }
    }

    public class Expiry implements Serializable {

        private static final long serialVersionUID = -8113880523222106768L;

        /**
         * The name is allowed as a static member of an inner class only because it is a
         * compile-time constant.
         */
        public static final String STRATEGY_DELETE = "delete";

        private String mDateStrategy = "";
        private String mStrategy = "";

        public Expiry() {}

        public Expiry(String date, String strategy) {
            setDate(date);
            setStrategy(strategy);
        }

        public String getDate() {
            // The expiry date is stored in mDateStrategy, and setDate writes the same field.
            return mDateStrategy;
        }

        public void setDate(String date) {
            this.mDateStrategy = FeedItem.assignString(date);
        }

        public String getStrategy() {
            return mStrategy;
        }

        public void setStrategy(String strategy) {
            this.mStrategy = FeedItem.assignString(strategy);
        }
    }

    public FeedItem() {
    }

    /**
     * Every argument goes through its setter, so null strings and null nested objects are handled
     * exactly as in the individual setters.
     */
    public FeedItem(int idServer, String type, int priority, String time,
                    String title, String qualifier, QualifierColor color,
                    boolean isBanner, String intro, String actionTitle, String actionLink, ImageUrl imageUrl,
                    String author, int authorId, Expiry expiry, String date, String content, String excerpt, String videoUrl) {

        setIdServer(idServer);
        setType(type);
        setPriority(priority);
        setTime(time);
        setTitle(title);
        setQualifier(qualifier);
        setQualifierColor(color);
        setBannerStyle(isBanner);
        setIntro(intro);
        setActionTitle(actionTitle);
        setActionLink(actionLink);
        setImageUrl(imageUrl);
        setAuthor(author);
        setAuthorId(authorId);
        setExpiry(expiry);
        setDate(date);
        setContent(content);
        setExcerpt(excerpt);
        setVideoUrl(videoUrl);
    }

    public int getIdServer() {
        return mIdServer;
    }

    public void setIdServer(int idServer) {
        this.mIdServer = idServer;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = FeedItem.assignString(type);
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = FeedItem.assignString(time);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = FeedItem.assignString(title);
    }

    public String getQualifier() {
        return mQualifier;
    }

    public void setQualifier(String qualifier) {
        this.mQualifier = FeedItem.assignString(qualifier);
    }

    public QualifierColor getQualifierColor() {
        return mQualifierColor;
    }

    public void setQualifierColor(QualifierColor qualifierColor) {
        this.mQualifierColor = qualifierColor == null ? new QualifierColor() : qualifierColor;
    }

    public boolean isBannerStyle() {
        return mIsBannerStyle;
    }

    public void setBannerStyle(boolean isBannerStyle) {
        this.mIsBannerStyle = isBannerStyle;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        this.mIntro = FeedItem.assignString(intro);
    }

    public String getActionTitle() {
        return mActionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.mActionTitle = FeedItem.assignString(actionTitle);
    }

    public String getActionLink() {
        return mActionLink;
    }

    public void setActionLink(String actionLink) {
        this.mActionLink = FeedItem.assignString(actionLink);
    }

    public ImageUrl getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(ImageUrl imageUrl) {
        this.mImageUrl = imageUrl == null ? new ImageUrl() : imageUrl;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = FeedItem.assignString(author);
    }

    public int getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(int authorId) {
        this.mAuthorId = authorId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = FeedItem.assignString(date);
    }

    public Expiry getExpiry() {
        return mExpiry;
    }

    public void setExpiry(Expiry expiry) {
        this.mExpiry = expiry == null ? new Expiry() : expiry;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = FeedItem.assignString(content);
    }

    public String getExcerpt() {
        return mExcerpt;
    }

    public void setExcerpt(String excerpt) {
        this.mExcerpt = FeedItem.assignString(excerpt);
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = FeedItem.assignString(videoUrl);
    }

    public String getTitleDetail(Context context) {

        // A non-empty qualifier always wins over the type. Example: qualifier "Recall" with type
        // news returns "Recall".
        if(!mQualifier.equals("")) {
            return mQualifier;
        }

        int resId;
        if(mType.equals(TYPE_ARTICLE)) {
            resId = R.string.article;
        } else if(mType.equals(TYPE_NEWS)) {
            resId = R.string.news;
        } else if(mType.equals(TYPE_SERVICE)) {
            resId = R.string.service;
        }
        else {
            return "";
        }

        // Reached only when one of the three known types set resId, so the context is used solely
        // for this resource lookup.
        return context.getString(resId);
    }
}
