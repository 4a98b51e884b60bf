/*
 * Holds one sponsor's server id, name, blurb, link, biography texts and a nested set of image
 * URLs. The list download fills the basic fields and images, and the per-sponsor download adds the
 * excerpt, full bio and intro later. String setters route through assignString. Neither
 * constructor nor setImageUrl leaves the image holder null.
 */
package com.dralarel.jeep.module.sponsorship.data;

import com.dralarel.jeep.core.data.BaseData;

import java.io.Serializable;

public class Sponsor extends BaseData {

    private static final long serialVersionUID = -5603724328679044727L;
    private int mIdServer;
    private String mName;
    private String mBlurb;
    private String mHref;
    private String mBioExcerpt;
    private String mBioFull;
    private String mIntro;

    private ImageUrl mImageUrl;

    public Sponsor() {
        // -1 marks a sponsor without a server id; downloaded ids are matched against this field.
        mIdServer = -1;
        mName = "";
        mBlurb = "";
        mHref = "";
        mBioExcerpt = "";
        mBioFull = "";
        mIntro = "";

        // Starts with an empty image holder so getImageUrl returns an object before any images are
        // set.
        mImageUrl = new ImageUrl();
    }

    /**
     * Every value goes through its setter, so this constructor applies the same string handling
     * and null-image replacement as later updates.
     */
    public Sponsor(int idServer, String name, String blurb, String href, ImageUrl imageUrl,
            int imgResource, String bioE, String bioF, String intro) {
        setBlurb(blurb);
        setHref(href);
        setIdServer(idServer);
        setImageUrl(imageUrl);
        setName(name);
        setBioExcerpt(bioE);
        setBioFull(bioF);
        setIntro(intro);
    }

    public int getIdServer() {
        return mIdServer;
    }

    public void setIdServer(int idServer) {
        mIdServer = idServer;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = assignString(name);
    }

    public String getBlurb() {
        return mBlurb;
    }

    public void setBlurb(String blurb) {
        mBlurb = assignString(blurb);
    }

    public String getHref() {
        return mHref;
    }

    public void setHref(String href) {
        mHref = assignString(href);
    }

    public ImageUrl getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(ImageUrl imageUrl) {
        // A null argument becomes an empty ImageUrl, so callers can read the URLs without a null
        // check.
        mImageUrl = imageUrl == null ? new ImageUrl() : imageUrl;
    }

    public String getBioExcerpt() {
        return mBioExcerpt;
    }

    public void setBioExcerpt(String bio_e) {
        mBioExcerpt = assignString(bio_e);
    }

    public String getBioFull() {
        return mBioFull;
    }

    public void setBioFull(String bio_f) {
        mBioFull = assignString(bio_f);
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        mIntro = assignString(intro);
    }

    /**
     * An inner, not static, class: each instance is created through a Sponsor, as in sponsor.new
     * ImageUrl(), and serializing it also writes that enclosing Sponsor.
     */
    public class ImageUrl implements Serializable {

        private static final long serialVersionUID = 5090082925114880685L;
        private String mFullPortrait;
        private String mProfile;
        private String mSmall;
        private String mMedium;

        public ImageUrl() {
            mFullPortrait = "";
            mProfile = "";
            mSmall = "";
            mMedium = "";
        }

        /**
         * The setter order differs from the parameter order, which has no effect because each
         * setter touches only one field.
         */
        public ImageUrl(String fullPortrait, String profile, String small, String medium) {
            setFullPortrait(fullPortrait);
            setMedium(medium);
            setProfile(profile);
            setSmall(small);
        }

        public String getFullPortrait() {
            return mFullPortrait;
        }

        public void setFullPortrait(String fullPortrait) {
            mFullPortrait = assignString(fullPortrait);
        }

        public String getProfile() {
            return mProfile;
        }

        public void setProfile(String profile) {
            mProfile = assignString(profile);
        }

        public String getSmall() {
            return mSmall;
        }

        public void setSmall(String small) {
            mSmall = assignString(small);
        }

        public String getMedium() {
            return mMedium;
        }

        public void setMedium(String medium) {
            mMedium = assignString(medium);
        }
    }
}
