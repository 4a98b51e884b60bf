/*
 * Base activity that wraps subclass content under a custom action bar view. onCreate inflates the
 * main layout and finds the content_activity container. It then adds the bar either as that
 * container's first child or, in overlay mode, to the container's parent. Every setContentView
 * overload appends subclass views into the container. Each side of the bar shows either an image
 * button or a text key, never both. Scroll callbacks slide the bar out and back in.
 */
package com.dralarel.jeep.core.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.component.scroll.OnScrollListenner;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

public class ActionBarIntegratedActivity extends BaseActivity implements OnScrollListenner {

    public static final int ICON_NAVIGATION = R.drawable.ic_drawer;
    public static final int ICON_GRID = R.drawable.ic_gridview;
    public static final int ICON_BACK = R.drawable.ic_back;

    private View mActionBarView;
    private ViewGroup mContentView;
    private TextView mActionBarTitle;
    private TextView mActionBarTitleHome;
    private TextView mActionBarTextRight;
    private TextView mActionBarTextLeft;

    /**
     * These fade copies are only ever set INVISIBLE or GONE here, so their text affects layout
     * size but is never drawn.
     */
    private TextView mActionBarTitleHomeFade;
    private TextView mActionBarTextRightFade;
    private TextView mActionBarTextLeftFade;

    private ImageButton mActionBarButtonRight;
    private ImageButton mActionBarButtonLeft;

    /**
     * This flag records the requested state and changes before the animation runs, so repeated
     * hide or show calls are no-ops.
     */
    private boolean mIsActionShowed = true;

    /**
     * This is read once in onCreate, so setActionBarOverLay must be called before then, for
     * example from onPreCreate; a later change does not move the bar.
     */
    private boolean mIsActionBarOverLay = false;
    /**
     * While this is true, setActionKeyLeft does nothing, so a text key cannot replace the back
     * button.
     */
    private boolean mIsActionBarShowHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onPreCreate runs before the main view is inflated. setMainView must supply a view with
        // id content_activity, because it is looked up right after.
        this.onPreCreate();
        this.setMainView();

        // The bar is inflated without a parent. Its full-width layout params, with a height taken
        // from the height_action_bar dimension, are supplied when it is added below.
        mActionBarView = getLayoutInflater().inflate(R.layout.action_bar, null);
        mContentView = (ViewGroup) findViewById(R.id.content_activity);

        int actionBarH = getActionBarHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, actionBarH);

        // In overlay mode the bar is a sibling of the content container, so it is not placed above
        // the content. Otherwise index 0 puts it before the content inside the container.
        if (mIsActionBarOverLay) {
            ViewGroup root = (ViewGroup) mContentView.getParent();
            root.addView(mActionBarView, layoutParams);
        } else {
            mContentView.addView(mActionBarView, 0, layoutParams);
        }

        mActionBarTitle = (TextView) mActionBarView.findViewById(R.id.bar_title);
        mActionBarTitleHome = (TextView) mActionBarView.findViewById(R.id.bar_title_home);
        mActionBarTextLeft = (TextView) mActionBarView.findViewById(R.id.bar_text_left);
        mActionBarTextRight = (TextView) mActionBarView.findViewById(R.id.bar_text_right);
        mActionBarButtonRight = (ImageButton) mActionBarView.findViewById(R.id.bar_button_right);
        mActionBarButtonLeft = (ImageButton) mActionBarView.findViewById(R.id.bar_button_left);

        mActionBarTitleHomeFade = (TextView) mActionBarView.findViewById(R.id.bar_title_home_fade);
        mActionBarTextLeftFade = (TextView) mActionBarView.findViewById(R.id.bar_text_left_fade);
        mActionBarTextRightFade = (TextView) mActionBarView.findViewById(R.id.bar_text_right_fade);

        Bitmap bd = BitmapFactory.decodeResource(getResources(), R.drawable.action_bar_bg);
        Drawable drawable = new BitmapDrawable(getResources(), bd);

        Utils.setBackground(mActionBarView, drawable);

        // Both sides start with neither a button nor a key shown. The fade copies start INVISIBLE
        // so they can still take layout space.
        mActionBarButtonRight.setVisibility(View.GONE);
        mActionBarButtonLeft.setVisibility(View.GONE);
        mActionBarTitleHome.setVisibility(View.GONE);

        mActionBarTextLeft.setVisibility(View.GONE);
        mActionBarTextRight.setVisibility(View.GONE);

        mActionBarTitleHomeFade.setVisibility(View.INVISIBLE);
        mActionBarTextLeftFade.setVisibility(View.INVISIBLE);
        mActionBarTextRightFade.setVisibility(View.INVISIBLE);

        // This call must come after the view lookups, because the setTitle override writes into
        // mActionBarTitle.
        setTitle(getIntent().getStringExtra("title"));
        String title_home = getIntent().getStringExtra("title_home");

        // A non-empty "title_home" extra adds a back button that finishes the activity. When
        // Config.USE_ACTION_BAR_TEXT_HOME is set, the home text also finishes it on tap; otherwise
        // the home fade copy is removed from layout.
        if (!TextUtils.isEmpty(title_home)) {
            setActionButtonLeft(ICON_BACK, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (Config.USE_ACTION_BAR_TEXT_HOME) {
                setTextHome(title_home);
                mActionBarTitleHome.setVisibility(View.VISIBLE);
                mActionBarTitleHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                mActionBarTitleHomeFade.setVisibility(View.GONE);
            }

            mIsActionBarShowHome = true;
        }
    }

    public String getHomeTitle() {
        return mActionBarTitleHome.getText().toString();
    }

    /**
     * The dimension is converted to pixels and truncated by the int cast.
     */
    public int getActionBarHeight() {
        return (int) getResources().getDimension(R.dimen.height_action_bar);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * The fade copy takes a tail of the home text. With "Dashboard" and a title of 14 characters
     * or fewer, substring(6) gives "ard". A longer title gives substring(2), "shboard". Home texts
     * of 5 characters or fewer, and empty input, leave the fade text unchanged.
     */
    private void setTextHome(String textHome) {
        if (!TextUtils.isEmpty(textHome)) {
            mActionBarTitleHome.setText(textHome);
            if (textHome.length() > 5) {
                String title = mActionBarTitle.getText().toString();
                mActionBarTitleHomeFade.setText(textHome.substring(title.length() > 14 ? 2 : 6));
            }
        }
    }

    /**
     * Since setTextHome ignores empty text, the old text stays in place and only the visibility
     * changes hide it. Clearing the flag lets setActionKeyLeft work again.
     */
    public void removeHomeTitle() {
        setTextHome("");
        mActionBarTitleHome.setVisibility(View.GONE);
        mActionBarButtonLeft.setVisibility(View.GONE);
        setActionBarShowHome(false);
    }

    protected void onPreCreate() {

    }

    /**
     * An override must still provide the content_activity container that onCreate looks up.
     */
    protected void setMainView() {
        super.setContentView(R.layout.base_activity_action_bar);
    }

    /**
     * This goes straight to the framework and replaces the whole window content, bypassing the
     * container redirect.
     */
    protected final void setContentViewDefault(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The theme is applied again on every resume, to both the bar and the content.
        Theme.apply(mActionBarView);
        Theme.apply(mContentView);
    }

    /**
     * Each overload appends to mContentView instead of replacing its content. They must be called
     * after onCreate has assigned the container, that is, after super.onCreate in a subclass.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view;

        view = getLayoutInflater().inflate(layoutResID, null);

        setContentInternal(view, param);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentInternal(view, param);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams param) {
        setContentInternal(view, param);
    }

    private void setContentInternal(View view, ViewGroup.LayoutParams param) {
        mContentView.addView(view, param);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mActionBarTitle.setText(title);

        if (Config.USE_ACTION_BAR_TEXT_HOME) {
            setTextHome(mActionBarTitleHome.getText().toString());
        }
    }

    @Override
    public void setTitle(int titleId) {
        String title = this.getString(titleId);
        this.setTitle(title);
    }

    /**
     * Showing the button hides the right text key. The left setter below does the same for its
     * side.
     */
    public void setActionButtonRight(int resourceDrawable,
                                     View.OnClickListener listener) {
        mActionBarButtonRight.setImageResource(resourceDrawable);
        mActionBarButtonRight.setOnClickListener(listener);
        showActionBarButtonRight(true);
        showActionBarKeyRight(false);
    }

    public void setActionButtonLeft(int resourceDrawable,
                                    View.OnClickListener listener) {
        mActionBarButtonLeft.setImageResource(resourceDrawable);
        mActionBarButtonLeft.setOnClickListener(listener);
        showActionBarButtonLeft(true);
        showActionBarKeyLeft(false);
    }

    public void showActionBarButtonRight(boolean visible) {
        mActionBarButtonRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mActionBarTextRight.setVisibility(View.GONE);
        }
    }

    public void showActionBarButtonLeft(boolean visible) {
        mActionBarButtonLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mActionBarTextLeft.setVisibility(View.GONE);
        }
    }

    public void showActionBarKeyRight(boolean visible) {
        mActionBarTextRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateFadeTexts();
        if (visible) {
            mActionBarButtonRight.setVisibility(View.GONE);
        }
    }

    /**
     * Both fade copies always get the same text: the key that is visible, or the longer of the two
     * when both are. With "Back" on the left and "Save" on the right, both copies get "Save",
     * because only a strictly longer left key wins. With neither key visible, both copies are
     * cleared.
     */
    private void updateFadeTexts() {
        boolean disLeft = mActionBarTextLeft.getVisibility() == View.VISIBLE;
        boolean disRight = mActionBarTextRight.getVisibility() == View.VISIBLE;

        if (disLeft || disRight) {
            String key = mActionBarTextRight.getText().toString();
            String key_left = mActionBarTextLeft.getText().toString();

            if (!disLeft) {
                mActionBarTextLeftFade.setText(key);
                mActionBarTextRightFade.setText(key);
            } else if (!disRight) {
                mActionBarTextLeftFade.setText(key_left);
                mActionBarTextRightFade.setText(key_left);
            } else {
                if (key_left.length() > key.length()) {
                    key = key_left;
                }
                mActionBarTextLeftFade.setText(key);
                mActionBarTextRightFade.setText(key);
            }

        } else {
            mActionBarTextLeftFade.setText("");
            mActionBarTextRightFade.setText("");
        }
    }

    /**
     * Unlike the right-side method, this also switches both fade copies between INVISIBLE (key
     * shown) and GONE (key hidden).
     */
    protected void showActionBarKeyLeft(boolean visible) {
        mActionBarTextLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateFadeTexts();
        mActionBarTextRightFade.setVisibility(visible ? View.INVISIBLE : View.GONE);
        mActionBarTextLeftFade.setVisibility(visible ? View.INVISIBLE : View.GONE);
        if (visible) {
            mActionBarButtonLeft.setVisibility(View.GONE);
        }
    }

    /**
     * The button is hidden before the key is shown. showActionBarKeyRight then refreshes the fade
     * texts with the new key visible.
     */
    public void setActionKeyRight(int resourceString,
                                  View.OnClickListener listener) {
        setTextKeyRight(resourceString);
        mActionBarTextRight.setOnClickListener(listener);
        showActionBarButtonRight(false);
        showActionBarKeyRight(true);
    }

    private void setTextKeyRight(int resourceString) {
        mActionBarTextRight.setText(resourceString);
        updateFadeTexts();
    }

    /**
     * The argument goes directly to setTextColor, which treats it as a color value.
     */
    public void setActionKeyRightColor(int resourceColor) {
        mActionBarTextRight.setTextColor(resourceColor);
    }

    protected void setActionKeyLeftColor(int resourceColor) {
        mActionBarTextLeft.setTextColor(resourceColor);
    }

    /**
     * Does nothing while the home back button is active; see removeHomeTitle.
     */
    protected void setActionKeyLeft(int resourceString,
                                    View.OnClickListener listener) {
        if (!isActionBarShowHome()) {
            setTextKeyLeft(resourceString);
            mActionBarTextLeft.setOnClickListener(listener);
            showActionBarButtonLeft(false);
            showActionBarKeyLeft(true);
        }
    }

    private void setTextKeyLeft(int resourceString) {
        mActionBarTextLeft.setText(resourceString);
        updateFadeTexts();
    }

    /**
     * The view stays visible until the hide animation ends and only then becomes GONE.
     */
    public void hideActionBar() {
        if (mIsActionShowed) {
            mIsActionShowed = false;
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_up);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mActionBarView.setVisibility(View.GONE);
                }
            });
            mActionBarView.startAnimation(anim);
        }
    }

    public void showActionBar() {
        if (!mIsActionShowed) {
            mIsActionShowed = true;
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_down);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mActionBarView.setVisibility(View.VISIBLE);
                }
            });
            // The view is made visible before the animation starts, so the slide-down is drawn.
            mActionBarView.setVisibility(View.VISIBLE);
            mActionBarView.startAnimation(anim);
        }
    }

    public boolean isActionBarOverLay() {
        return mIsActionBarOverLay;
    }

    public void setActionBarOverLay(boolean isActionBarOverLay) {
        this.mIsActionBarOverLay = isActionBarOverLay;
    }

    public boolean isActionBarShowHome() {
        return mIsActionBarShowHome;
    }

    public void setActionBarShowHome(boolean mIsActionBarShowHome) {
        this.mIsActionBarShowHome = mIsActionBarShowHome;
    }

    /**
     * Scrolling up brings the bar back, and scrolling down hides it.
     */
    @Override
    public void onScrollUp() {
        showActionBar();
    }

    @Override
    public void onScrollDown() {
        hideActionBar();
    }
}
