/*
 * Shows a titled text as a swipeable pager of HTML page views, with previous/next buttons and an
 * "n/total" counter. initialize reads the title and text from the launching extras and splits the
 * text into pages. It then shows a loading dialog and attaches the adapter; the view built for the
 * page that is current at that moment dismisses the dialog once its HTML has loaded. Each page
 * selection calls updateNavigation to refresh the counter and the button states. The current page
 * index is captured in onPause, reapplied in onResume and written to the instance state bundle.
 */
package com.dalmero.stoptabaco.screens.book;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import com.renroren.widget.ITContextView;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.LoadingDialog;
import com.dalmero.stoptabaco_free.R;
import app.util.FontScaler;

public class BookActivity extends ScreenActivity {

    TextView titleLabel;
    ViewPager viewPager;
    ViewGroup pageNavigationLayout;
    AppCompatImageButton previousButton;
    TextView pageLabel;
    AppCompatImageButton nextButton;
    FrameLayout topBannerContainer;
    FrameLayout bottomBannerContainer;


    String title;
    String text;
    boolean autoShowNextButton = true;

    /**
     * Index of the pager's current item; it is captured in onPause and applied again in onResume.
     */
    int page;
    /**
     * One HTML fragment per pager item; it stays null until splitPages runs, which is why getCount
     * checks for null.
     */
    String[] pages;

    LoadingDialog loadingDialog;


    View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The previous button is disabled on the first page by updateNavigation, so this
            // normally steps back from an index of 1 or more.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    };
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    };

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.title = savedInstanceState.getString("com.dalmero.stoptabaco_free.EXTRA_TITLE");
            this.text = savedInstanceState.getString("com.dalmero.stoptabaco_free.EXTRA_TEXT");
            // BookIntent never puts this key, so a screen opened through it shows the screen-level
            // next button only when nextAction is set. A missing page key reads as 0, so the book
            // then opens on the first page.
            this.autoShowNextButton = savedInstanceState.containsKey("com.dalmero.stoptabaco_free.EXTRA_AUTO_SHOW_NEXT_BUTTON")
                    ? savedInstanceState.getBoolean("com.dalmero.stoptabaco_free.EXTRA_AUTO_SHOW_NEXT_BUTTON") : this.nextAction != null;
            this.page = savedInstanceState.getInt("com.dalmero.stoptabaco_free.EXTRA_PAGE");
        }
    }
    /**
     * Example with 3 pages at position 2: the label reads "3/3", previous is enabled and next is
     * disabled. The screen's next button, set through setNextButtonVisible, is shown only on the
     * last page and only when autoShowNextButton is true.
     */
    private void updateNavigation() {
        int position = viewPager.getCurrentItem();

        setNextButtonVisible(autoShowNextButton && position == this.pages.length - 1);

        pageLabel.setText(String.format("%d/%d", position + 1, this.pages.length));

        previousButton.setEnabled(position != 0);
        nextButton.setEnabled(position != this.pages.length -1);
    }
    private class BookPageAdapter extends app.view.PageAdapter {
        @Override
        public int getCount() {
            if (BookActivity.this.pages != null) {
                return BookActivity.this.pages.length;
            }
            return 0;
        }

        @Override
        public View createPage(int position, ViewPager pager) {
            return BookActivity.this.createPageView(position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            updateNavigation();
        }
    };
    /**
     * Pages are separated by a line holding only <newpage>; the remaining newlines become <br/> so
     * line breaks survive HTML rendering. For example, "A\n<newpage>\nB\nC" gives ["A",
     * "B<br/>C"]. Text without the marker yields a single page, and the text must not be null.
     */
    private void splitPages(String text) {
        this.pages = text.split("\n<newpage>\n");
        for (int i = 0; i < this.pages.length; i++) {
            this.pages[i] = this.pages[i].replace("\n", "<br/>");
        }
    }
    /**
     * The base URL makes relative references in the page HTML resolve under the web folder in
     * assets, and the dimen-based font size is converted through FontScaler.
     */
    private ITContextView createPageView(final int position) {
        String text = this.pages[position];

        FontScaler scaler = new FontScaler(this);

        ITContextView webView = new ITContextView(this);
        webView.setBaseUrl("file:///android_asset/web/");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setTextSize(scaler.pixelsToTextSize(getResources().getDimensionPixelSize(R.dimen.book_font_size)));
        webView.setHtmlText(text);

        int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.default_spacing);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(defaultSpacing, 0, defaultSpacing, 0);
        webView.setLayoutParams(lp);

        // Only the page that is current when it is built dismisses the loading dialog. Clearing
        // the client after the first finished load stops later loads from calling dismiss again.
        // Pages created off-screen never touch the dialog.
        if (position == this.viewPager.getCurrentItem()) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    BookActivity.this.loadingDialog.dismiss();
                    view.setWebViewClient(null);
                }
            });
        }

        return webView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.page = this.viewPager.getCurrentItem();
    }

    private void onPagesReady() {}

    @Override
    protected void onResume() {
        super.onResume();
        this.viewPager.setCurrentItem(this.page);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.dalmero.stoptabaco_free.EXTRA_PAGE", this.viewPager.getCurrentItem());
    }

    /**
     * The order matters. The views are looked up before updateNavigation uses them. restoreState
     * fills text before splitPages needs it. loadingDialog is assigned before the adapter, so the
     * current page's finish callback always finds it.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_book);

        titleLabel = findViewById(R.id.titleLabel);
        viewPager = findViewById(R.id.viewPager);
        pageNavigationLayout = findViewById(R.id.pageNavigationLayout);
        previousButton = findViewById(R.id.previousButton);
        previousButton.setOnClickListener(this.previousClickListener);
        pageLabel = findViewById(R.id.pageLabel);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this.nextClickListener);

        topBannerContainer = findViewById(R.id.topBannerContainer);
        bottomBannerContainer = findViewById(R.id.bottomBannerContainer);

        setTaskViews(
                findViewById(R.id.frameHeader), pageNavigationLayout, previousButton, pageLabel, nextButton
        );

        Bundle extras = getExtrasBundle();
        restoreState(extras);

        if (this.title != null && !this.title.isEmpty()) {
            this.titleLabel.setText(this.title);
        } else {
            this.titleLabel.setVisibility(View.GONE);
        }
        splitPages(this.text);

        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.show();
        viewPager.setAdapter(new BookPageAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);

        // With a single page there is nothing to navigate, so the whole navigation row is hidden.
        if (this.pages.length < 2) {
            pageNavigationLayout.setVisibility(View.GONE);
        }

        // This is called once by hand because onPageSelected does not fire for the initial item.
        updateNavigation();

        this.onPagesReady();
    }

    /**
     * Carries only a title and a text; the page index and the auto-show flag are left to their
     * defaults in restoreState.
     */
    public static class BookIntent extends ScreenIntent {
        public BookIntent(Context context, String title, String text) {
            super(context, BookActivity.class);
            this.putExtra("com.dalmero.stoptabaco_free.EXTRA_TITLE", title);
            this.putExtra("com.dalmero.stoptabaco_free.EXTRA_TEXT", text);
        }
    }
}
