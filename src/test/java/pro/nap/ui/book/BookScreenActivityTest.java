package pro.nap.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import app.book.BookType;
import pro.nap.R;

/**
 * The book opens on its contents, a page is chosen from them, and the fold turns to the next
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookScreenActivityTest {

    @Test
    public void contentsPageAndFoldToNextPage() {
        // Frames come at their times, so the fold can be seen half way.
        ShadowChoreographer.setPaused(true);
        BookScreenActivity book = Robolectric.buildActivity(BookScreenActivity.class).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, book.findViewById(R.id.scroll_tc).getVisibility());
        assertEquals(View.INVISIBLE, book.findViewById(R.id.previous_page).getVisibility());

        book.findViewById(R.id.scroll_tc_siesta).performClick();
        idle(3000);
        assertPage(book, BookType.Siesta, R.string.title_sieste);
        assertEquals(book.getString(R.string.book_typ_Siesta),
                ((TextView) book.findViewById(R.id.scroll_pattern_txt_typ)).getText().toString());
        assertEquals(View.VISIBLE, book.findViewById(R.id.previous_page).getVisibility());

        book.findViewById(R.id.next_page).performClick();
        FoldableLayoutScreen fold = book.findViewById(R.id.foldable_layout);
        idle(1700);
        // Past half way: the old page's right half is turned away, the new page's left half is
        // coming down on top.
        assertEquals(View.VISIBLE, fold.getVisibility());
        assertEquals(View.INVISIBLE, fold.firstLayout.rightPart.getVisibility());
        assertSame(fold.secondLayout, fold.frontLayout);
        float turn = fold.secondLayout.leftPart.getRotationY();
        assertTrue(turn > 0 && turn < 90);
        idle(1300);
        assertEquals(View.INVISIBLE, fold.getVisibility());
        assertEquals(0, fold.getChildCount());
        assertPage(book, BookType.Segmented, R.string.title_segmanteg);
    }

    private static void assertPage(BookScreenActivity book, BookType page, int title) {
        assertSame(page, book.currentPage);
        assertEquals(View.VISIBLE, book.findViewById(R.id.scroll_pattern).getVisibility());
        assertEquals(book.getString(R.string.book) + " - " + book.getString(title), book.titleView.getText().toString());
    }

    /** In steps of 10 ms: the paused choreographer gives one frame a step. */
    private static void idle(long millis) {
        for (long time = 0; time < millis; time += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
