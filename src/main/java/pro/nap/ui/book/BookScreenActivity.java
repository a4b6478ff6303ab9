/*
 * Book reader screen that pages through BookType entries with a fold animation. It keeps a sliding
 * window of previous, current and next pages. Each click updates that window, rebinds the title
 * and pattern text, shows the scroll view that fits the page, then posts a fold on
 * FoldableLayoutScreen. Before the state changes, a bitmap of the page being left goes to the fold
 * layout; a short delay later, a snapshot of the new page starts the fold along with its
 * neighbours.
 */
package pro.nap.ui.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.book.BookType;
import app.book.ShadeDecorator;
import app.dial.ActionBarHelper;

import java.util.HashMap;

import pro.nap.R;

public final class BookScreenActivity extends AppCompatActivity implements View.OnClickListener {

    // ----------------------------------------------------------------------
    public BookType previousPage = BookType.NoPrevious;
    /**
     * Together with previousPage, the window starts on the table of contents, with no previous
     * page and the introduction next.
     */
    public BookType currentPage = BookType.TextContent;
    public BookType nextPage = BookType.Introduction;

    public TextView titleView;

    // ----------------------------------------------------------------------

    public View findViewCached(int id) {
        // The cache is built on first use and each id is looked up once. A null result is stored
        // but retried on the next call, because get returns null for it.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public final void updateTitle() {
        // Scrolling view to 0.
        ((ScrollView)findViewCached(R.id.scroll_pattern)).scrollTo(0, 0);
        // Binding scroll view.
        currentPage.bindContent((AppCompatImageView)findViewCached(R.id.scroll_pattern_img),
                (TextView)findViewCached(R.id.scroll_pattern_txt_body),
                (TextView)findViewCached(R.id.scroll_pattern_txt_typ));
        // Building new title.
        String title = this.getResources().getString(R.string.book);
        // The title is the book string, a spaced dash, then the current page's title.
        title = title + " - " + getResources().getString(currentPage.getTitleResId());
        titleView.setText(title);
    }

    /**
     * Snapshots the visible part of the scroll view that shows the given page. The table of
     * contents and the introduction have their own views, and every other page uses the pattern
     * view. The view must already be laid out with a nonzero size, because createBitmap rejects
     * zero dimensions.
     */
    public final Bitmap captureScreen(BookType pageEnum) {
        ScrollView view;
        switch(pageEnum) {
            case TextContent:
                view = (ScrollView)this.findViewCached(R.id.scroll_tc);
                break;
            case Introduction:
                view = (ScrollView)this.findViewCached(R.id.scroll_plain);
                break;
            default:
                view = (ScrollView)this.findViewCached(R.id.scroll_pattern);
        }

        // Focus and pressed highlights are cleared so that they do not appear in the snapshot.
        view.clearFocus();
        view.setPressed(false);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset draws what is on screen: with scrollY 300, content row 300
        // lands at the bitmap's top.
        canvas.translate((float)(-view.getScrollX()), (float)(-view.getScrollY()));
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Leaves exactly one of the three page scroll views visible: scroll_tc for the table of
     * contents, scroll_plain for the introduction, and scroll_pattern for any other page.
     */
    public final void updateScrollVisibility() {
        if (currentPage.equals(BookType.TextContent)) {
            ScrollView view = (ScrollView)this.findViewCached(R.id.scroll_plain);
            view.setVisibility(View.INVISIBLE);
            view = (ScrollView)this.findViewCached(R.id.scroll_pattern);
            view.setVisibility(View.INVISIBLE);
            view = (ScrollView)this.findViewCached(R.id.scroll_tc);
            view.setVisibility(View.VISIBLE);
        } else {
            if (currentPage.equals(BookType.Introduction)) {
                ScrollView view = (ScrollView)this.findViewCached(R.id.scroll_plain);
                view.setVisibility(View.VISIBLE);
                view = (ScrollView)this.findViewCached(R.id.scroll_pattern);
                view.setVisibility(View.INVISIBLE);
            } else {
                ScrollView view = (ScrollView)this.findViewCached(R.id.scroll_plain);
                view.setVisibility(View.INVISIBLE);
                view = (ScrollView)this.findViewCached(R.id.scroll_pattern);
                view.setVisibility(View.VISIBLE);
            }

            ScrollView view = (ScrollView)this.findViewCached(R.id.scroll_tc);
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The leaving page is captured before currentPage changes; capturing afterwards would snapshot
     * the new page. The neighbours are then derived from the chosen page, using the same capture
     * arguments as the next-page button.
     */
    public final void changePage(BookType page) {
        ((FoldableLayoutScreen)findViewCached(R.id.foldable_layout)).setCurrentPage(this.captureScreen(this.currentPage), false, 5);
        currentPage = page;
        nextPage = page.next();
        previousPage = page.previous();
    }

    /**
     * Starts the fold animation shortly after the page views have been updated.
     */
    public final void flipPage() {
        // Reads the page fields when it runs, not when it is posted, so it sees the window the
        // click handler left.
        Runnable doRunnable = new Runnable() {
            public void run() {
                ((FoldableLayoutScreen)findViewCached(R.id.foldable_layout)).startFold(captureScreen(getCurrentPage(BookScreenActivity.this)), getNextPage(BookScreenActivity.this), getPreviousPage(BookScreenActivity.this));
            }
        };
        (new Handler()).postDelayed(doRunnable, 10L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Navigate to previous page.
            case R.id.previous_page:
                // Animation for change page
                ((FoldableLayoutScreen)findViewCached(R.id.foldable_layout)).setCurrentPage(captureScreen(currentPage), false, 3);
                // Building next Pagers.
                nextPage = currentPage;
                // The window slides back one step: the old current becomes next, and the new
                // previous is the page before the new current.
                currentPage = currentPage.previous();
                previousPage = currentPage.previous();
                break;
            case R.id.next_page:
                // Animation for change page
                ((FoldableLayoutScreen)findViewCached(R.id.foldable_layout)).setCurrentPage(captureScreen(currentPage), false, 5);
                // Building next Pagers.
                previousPage = currentPage;
                // Mirror of the previous case: the old current becomes previous, and next is
                // looked up from the new current.
                currentPage = currentPage.next();
                nextPage = currentPage.next();
                break;
            // Table-of-contents entries jump straight to a page through changePage, which captures
            // the old page and resets the window in one step.
            case R.id.scroll_tc_biphasic:
                changePage(BookType.Biphasic);
                break;
            case R.id.scroll_tc_dc1:
                changePage(BookType.Dc1);
                break;
            case R.id.scroll_tc_dc2:
                changePage(BookType.Dc2);
                break;
            case R.id.scroll_tc_dc3:
                changePage(BookType.Dc3);
                break;
            case R.id.scroll_tc_dymaxion:
                changePage(BookType.Dymaxion);
                break;
            case R.id.scroll_tc_ev2:
                changePage(BookType.Ev2);
                break;
            case R.id.scroll_tc_ev3:
                changePage(BookType.Ev3);
                break;
            case R.id.scroll_tc_ev4:
                changePage(BookType.Ev4);
                break;
            case R.id.scroll_tc_introduction:
                changePage(BookType.Introduction);
                break;
            case R.id.scroll_tc_monophasic:
                changePage(BookType.Monophasic);
                break;
            case R.id.scroll_tc_segmented:
                changePage(BookType.Segmented);
                break;
            case R.id.scroll_tc_siesta:
                changePage(BookType.Siesta);
                break;
            case R.id.scroll_tc_triphasic:
                changePage(BookType.Triphasic);
                break;
            case R.id.scroll_tc_uberman:
                changePage(BookType.Uberman);
                break;
            case R.id.scroll_tc_zibiphasic:
                changePage(BookType.Zibiphasic);
                break;
        }

        // Updating page.
        updateTitle();
        // These view changes must come before flipPage so that the delayed capture shows the new
        // page. Any id reaching this handler, even one not matched above, still triggers an update
        // and a fold.
        updateScrollVisibility();
        flipPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_full_layout);

        // The custom action bar's title starts as the book name alone, and its close button goes
        // through onBackPressed.
        View actionBar = ActionBarHelper.inflateActionBarView(R.layout.actionbar_book, this);
        titleView = (TextView)actionBar.findViewById(R.id.name);
        titleView.setText(this.getResources().getString(R.string.book));
        actionBar.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackPressed();
            }
        });

        // The activity is the click listener for both page buttons and every table-of-contents
        // entry; onClick tells them apart by view id.
        findViewCached(R.id.previous_page).setOnClickListener(this);
        findViewCached(R.id.next_page).setOnClickListener(this);
        // Setting up listeners for different TextViews.
        this.findViewCached(R.id.scroll_tc_introduction).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_siesta).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_segmented).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_biphasic).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_triphasic).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_dc1).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_dc2).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_dc3).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_ev2).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_ev3).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_ev4).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_uberman).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_dymaxion).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_zibiphasic).setOnClickListener(this);
        this.findViewCached(R.id.scroll_tc_monophasic).setOnClickListener(this);
        // Preparing visibility.
        ScrollView view = (ScrollView)this.findViewCached(R.id.scroll_plain);
        view.setVisibility(View.INVISIBLE);
        view = (ScrollView)this.findViewCached(R.id.scroll_pattern);
        view.setVisibility(View.INVISIBLE);
        final ScrollView suggest = (ScrollView)this.findViewCached(R.id.scroll_tc);
        suggest.setVisibility(View.VISIBLE);

        final RelativeLayout previous = (RelativeLayout)findViewCached(R.id.previous_page);
        final RelativeLayout next = (RelativeLayout)findViewCached(R.id.next_page);

        // With the initial window, the previous button starts hidden and the next button visible;
        // the code sets these only here.
        previous.setVisibility(previousPage == BookType.NoPrevious ? View.INVISIBLE : View.VISIBLE);
        next.setVisibility(nextPage == BookType.NoNext ? View.INVISIBLE : View.VISIBLE);

        // The fold layout is then given the two buttons, the starting next and previous pages, and
        // scroll_flip_for_folding.
        new ShadeDecorator();
        ((FoldableLayoutScreen)findViewCached(R.id.foldable_layout)).setForAnimation(previous, next, nextPage, previousPage, (ScrollView)findViewCached(R.id.scroll_flip_for_folding));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Created lazily by findViewCached; its keys are view ids boxed to Integer.
     */
    public HashMap viewCache;

    /**
     * Static accessors for the page fields, read by the delayed fold in flipPage.
     */
    public static final BookType getPreviousPage(BookScreenActivity activity) {
        return activity.previousPage;
    }

    public static final BookType getCurrentPage(BookScreenActivity activity) {
        return activity.currentPage;
    }

    public static final BookType getNextPage(BookScreenActivity activity) {
        return activity.nextPage;
    }

}
