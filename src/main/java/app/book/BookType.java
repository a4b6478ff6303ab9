/*
 * Lists the pages of an in-app book about sleep schedules in reading order, with a sentinel
 * constant at each end. bindContent fills an image view and two text views with the drawable, body
 * text and type label of a schedule page, and getTitleResId picks each page's title string.
 * previous and next step through the constants by ordinal using the cached ALL array. They return
 * NoPrevious or NoNext once a step would leave the array, so a caller can keep paging without
 * range checks.
 */
package app.book;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import pro.nap.R;

/**
 * Declaration order is the paging order, because next and previous move by ordinal, so inserting
 * or reordering constants changes which page follows which. NoPrevious must stay first (ordinal 0)
 * and NoNext last (ordinal 17 of 18).
 */
public enum BookType {
    NoPrevious,
    TextContent,
    Introduction,
    Siesta,
    Segmented,
    Biphasic,
    Triphasic,
    Dc1,
    Dc2,
    Dc3,
    Ev2,
    Ev3,
    Ev4,
    Uberman,
    Dymaxion,
    Zibiphasic,
    Monophasic,
    NoNext;



    /**
     * Sets all three views only for the schedule pages from Siesta to Monophasic. Introduction,
     * TextContent and both sentinels leave the views exactly as they were, so the caller must fill
     * or hide them for those pages.
     */
    public final void bindContent(@NonNull ImageView imageView,
                                  @NonNull TextView txt_body,
                                  @NonNull TextView txt_typ) {
        switch (this) {
            case Introduction:
                break;
            case Siesta:
                txt_body.setText(R.string.book_body_Siesta);
                imageView.setImageResource(R.drawable.siesta);
                txt_typ.setText(R.string.book_typ_Siesta);
                break;
            case Segmented:
                txt_body.setText(R.string.book_body_Segmented);
                imageView.setImageResource(R.drawable.segmanteg);
                txt_typ.setText(R.string.book_typ_Segmented);
                break;
            case Biphasic:
                txt_body.setText(R.string.book_body_Biphasic);
                imageView.setImageResource(R.drawable.biphasic);
                txt_typ.setText(R.string.book_typ_Biphasic);
                break;
            case Triphasic:
                txt_body.setText(R.string.book_body_Triphasic);
                imageView.setImageResource(R.drawable.triphasic);
                txt_typ.setText(R.string.book_typ_Triphasic);
                break;
            case Dc1:
                txt_body.setText(R.string.book_body_DC1);
                imageView.setImageResource(R.drawable.dc1);
                txt_typ.setText(R.string.book_typ_DC1);
                break;
            case Dc2:
                txt_body.setText(R.string.book_body_DC2);
                imageView.setImageResource(R.drawable.dc2);
                txt_typ.setText(R.string.book_typ_DC2);
                break;
            case Dc3:
                txt_body.setText(R.string.book_body_DC3);
                imageView.setImageResource(R.drawable.dc3);
                txt_typ.setText(R.string.book_typ_DC3);
                break;
            case Ev2:
                txt_body.setText(R.string.book_body_Everyman2);
                imageView.setImageResource(R.drawable.everyman2);
                txt_typ.setText(R.string.book_typ_Everyman2);
                break;
            case Ev3:
                txt_body.setText(R.string.book_body_Everyman3);
                imageView.setImageResource(R.drawable.everyman3);
                txt_typ.setText(R.string.book_typ_Everyman3);
                break;
            case Ev4:
                txt_body.setText(R.string.book_body_Everyman4);
                imageView.setImageResource(R.drawable.everyman4);
                txt_typ.setText(R.string.book_typ_Everyman4);
                break;
            case Uberman:
                txt_body.setText(R.string.book_body_Uberman);
                imageView.setImageResource(R.drawable.uberman);
                txt_typ.setText(R.string.book_typ_Uberman);
                break;
            case Dymaxion:
                txt_body.setText(R.string.book_body_Dymaxion);
                imageView.setImageResource(R.drawable.dymaxion);
                txt_typ.setText(R.string.book_typ_Dymaxion);
                break;
            case Zibiphasic:
                txt_body.setText(R.string.book_body_Zibiphasic);
                imageView.setImageResource(R.drawable.zibiphasic);
                txt_typ.setText(R.string.book_typ_Zibiphasic);
                break;
            case Monophasic:
                txt_body.setText(R.string.book_body_Monophasic);
                imageView.setImageResource(R.drawable.monophasic);
                txt_typ.setText(R.string.book_typ_Monophasic);
                break;

            case TextContent:
                break;
            case NoPrevious:
                break;
            case NoNext:
                break;
        }
    }
    /**
     * Maps every constant to a title string resource. Both sentinels share the content_text title
     * through the grouped cases and the default.
     */
    public final int getTitleResId() {
        switch (this) {
            case Segmented:
                return R.string.title_segmanteg;
            case Siesta:
                return R.string.title_sieste;
            case Biphasic:
                return R.string.title_biphasic;
            case Triphasic:
                return R.string.title_triphasic;
            case Dc1:
                return R.string.title_dc1;
            case Dc2:
                return R.string.title_dc2;
            case Dc3:
                return R.string.title_dc3;
            case Ev2:
                return R.string.title_everyman2;
            case Ev3:
                return R.string.title_everyman3;
            case Ev4:
                return R.string.title_everyman4;
            case Uberman:
                return R.string.title_uberman;
            case Dymaxion:
                return R.string.title_dymoxion;
            case Zibiphasic:
                return R.string.title_zibiphasic;
            case Monophasic:
                return R.string.title_monophasic;
            case Introduction:
                return R.string.introduction;
            case TextContent:
                return R.string.title_table_contets;

            case NoPrevious:
            case NoNext:
            default:
                return R.string.content_text;
        }
    }
    /**
     * Steps one page back. From NoPrevious (ordinal 0) the index becomes -1, so the result is
     * NoPrevious again; Siesta (3) goes back to Introduction (2).
     */
    @NonNull
    public final BookType previous() {
        return next(-1);
    }

    @NonNull
    public final BookType next() {
        return next(1);
    }

    /**
     * Adds n to the ordinal and clamps the result: below 0 gives NoPrevious, and 18 or more gives
     * NoNext. For example, Monophasic (16) plus 1 gives 17, which is NoNext itself, and NoNext
     * plus 1 gives 18, which also returns NoNext. Inside the range the modulo leaves the index
     * unchanged.
     */
    @NonNull
    private BookType next(int n) {
        int index = this.ordinal() + n;
        if (index < 0) return NoPrevious;
        if (index >= ALL.length) return NoNext;
        return ALL[index % ALL.length];
    }

    /**
     * Holds every constant in ordinal order and is filled once in the static block. Paging
     * therefore does not call values(), which builds a new array on each call.
     */
    public final static BookType[] ALL;

    static {
        BookType[] values = values();
        ALL = values;
    }


}
