package pro.nap.ui.dramelin_setup.busytime.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

import app.schedule.slot.TimeSlot;
import app.schedule.model.Slot;
import app.schedule.busy.BusyType;

import java.util.LinkedList;
import java.util.List;

/**
 * Table with one column per slice and three rows: start time, length and end time. All sizes are
 * computed in layoutSlices and only read in onDraw.
 */
public final class TimeDownPanel extends LinearLayout {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int rowHeight;
    public int sliceWidth;
    public int textSize;
    public int textPadding;
    public int textOffsetX;
    public int textOffsetY;

    public int panelWidth;
    public int panelHeight;

    /**
     * The slices
     */
    public List<Slot> sliceClock = new LinkedList<>();
    public final Paint fillPaint = new Paint();
    public final Paint timePaint = new Paint();
    public final Paint labelPaint = new Paint();


    public final List<Slot> getSliceClock() {
        return this.sliceClock;
    }

    public final void setSliceClock(List<Slot> sliceClock) {
        this.sliceClock = sliceClock;
    }


    public TimeDownPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout skips onDraw by default, so without this the table is never painted.
        setWillNotDraw(false);
    }

    public TimeDownPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public TimeDownPanel(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * Relays out with the bounds stored by the last onLayout. Before the first layout they are all
     * zero, so the sizes come from a zero-size panel.
     */
    public final void setListSlice(List<? extends Slot> listSlice) {
        // The held list is cleared in place, so a list handed over through setSliceClock is
        // emptied too. If listSlice is that same list, nothing is left to copy.
        sliceClock.clear();

        //Cada segmento es convertido desde la clase Slot hasta el TimeSlot
        for (Slot obj : listSlice) {
            final TimeSlot timeSlot = new TimeSlot();
            timeSlot.setLength(obj.getLength());
            timeSlot.setStart(obj.getStart());
            timeSlot.setBusyType(obj.getBusyType());
            timeSlot.setPayload(obj.getPayload());
            sliceClock.add(timeSlot);
        }

        layoutSlices(this.left, this.top, this.right, this.bottom);
    }



    /**
     * @param panel the panel that formats the time
     * @param slice the time in units of five minutes
     * @return the time as HH:MM
     */
    public static final String formatSliceTime(TimeDownPanel panel, int slice) {
        return panel.formatTime(slice);
    }

    private final String getTimeHHMM_EndActiveLast() {
        if (this.sliceClock.isEmpty()) {
            return "Error";
        }

        int time = this.sliceClock.get(0).getStart();
        return formatTime(time);
    }

    /**
     * Time is counted in five-minute slices, 288 per day, and wraps around. 150 gives "12:30", 300
     * gives "01:00" and -1 gives "23:55". Both parts are zero-padded to two digits.
     */
    public final String formatTime(int timeToFormat) {
        int timeMinutes = (int) ((float) timeToFormat % 288);

        // Java's % keeps the sign of the dividend, so a negative time needs this to land in
        // 0..287.
        if (timeMinutes < 0) {
            timeMinutes += 288;
        }

        String minutesStr;
        float minutes = (float) (timeMinutes % 12) * 5;//Esta parte es siempre entre 0 y 55
        if (minutes % 1 > 0.5) {//Se redondea el resto por decimales direccionado hacia arriba
            minutes = minutes + 0.5f;
        }
        int minutesInt = (int) minutes;//Luego se borra todos los decimales (se convierta a entero)
        if (minutesInt > 9) {
            minutesStr = String.valueOf(minutesInt);
        } else {
            minutesStr = "0" + minutesInt;
        }

        String hourStr;
        int hour = (int) ((float) timeMinutes / 12);//Esta parte es de 0 a 23
        if (hour > 9) {
            hourStr = String.valueOf(hour);
        } else {
            hourStr = "0" + hour;
        }

        return hourStr + ":" + minutesStr;
    }

    /**
     * @param index the index of the slice
     * @return text if exists sliceClock[index]
     */
    public final String getLengthText(final int index) {
        // The length is formatted like a time of day, so a length of 18 slices reads "01:30".
        return textOrError(index, new Function0<String>() {
            @Override
            public String invoke() {
                return formatSliceTime(TimeDownPanel.this, sliceClock.get(index).getLength());
            }
        });
    }

    /**
     * @param index the index of the slice
     * @return text if exists the slice[index]
     */
    public final String getEndText(final int index) {
        return textOrError(index, new Function0<String>() {
            @Override
            public String invoke() {
                int time = sliceClock.get(index).getStart() + sliceClock.get(index).getLength();
                return formatSliceTime(TimeDownPanel.this, time);
            }
        });
    }

    /**
     * @param index the index of the slice
     * @return text if exists the slice[index]
     */
    public final String getStartText(final int index) {
        return textOrError(index, new Function0<String>() {
            @Override
            public String invoke() {
                int time = sliceClock.get(index).getStart();
                return formatSliceTime(TimeDownPanel.this, time);
            }
        });
    }


    /**
     * Either return the text from the specified callback or <code>Error</code>
     * if the index has been too big.
     *
     * @param index  the index of the slice
     * @param getter the callback to get the time text from
     * @return text if exists the slice[index]
     */
    public final String textOrError(int index, Function0<String> getter) {
        // Only indexes at or past the end give "Error". The getter runs only when the index is in
        // range.
        if (this.sliceClock.size() <= index) {
            return "Error";
        } else {
            String time = getter.invoke();
            return time;
        }
    }

    /**
     * Layout the slices in the panel.
     *
     * @param l left position
     * @param t top position
     * @param r right position
     * @param b bottom position
     */
    public final void layoutSlices(int l, int t, int r, int b) {
        if (this.sliceClock == null) {
            return;
        }

        panelWidth = r -l;
        panelHeight = b - t;

        Rect bounds = new Rect();
        // Two texts are budgeted per slice, and never fewer than 8 in total, so a short list does
        // not get oversized text. With 3 slices this gives 8, and on a 400 px panel
        // spaceForOneText is 400 - 16 = 384.
        int numSlices = sliceClock.size() *2;
        if (numSlices <= 8) numSlices = 8;
        int spaceForOneText = (panelWidth - (numSlices * 2 * 1)) ;//separador de tamaño textoX2(arriba abajo)XNumSlice


        // With no slices only the panel size is updated. The text measures keep their values from
        // the previous layout.
        if (sliceClock.size() < 1) {return;}

        //region Calculo para tener el tamaño de letra adecuado para llenar lo máximo posible el panel
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        float newTextSize  = 0;
        // The size grows one unit at a time until numSlices copies of "00:00" fill the space. In
        // the 384 px example it stops once the text is at least 48 px wide. The loop runs at least
        // once, so a panel with no room ends at size 1.
        do {
            newTextSize++;
            labelPaint.setTextSize(newTextSize);
            labelPaint.getTextBounds("00:00", 0, 5, bounds);
        }while (numSlices * bounds.width() < spaceForOneText);
        //endregion

        //La reducción de 0.85f es para tener un poco de margen
        newTextSize =  newTextSize * 0.85f;
        // Truncation turns a size of 1 into 0.
        textSize = (int) newTextSize;

        timePaint.setTextSize(textSize);
        timePaint.setColor(Color.BLACK);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // rowHeight is the text height plus a third of the text size above and below. sliceWidth
        // uses integer division, so any leftover pixels stay empty at the right.
        textPadding = textSize / 3;
        labelPaint.getTextBounds("00:00", 0, 5, bounds);
        rowHeight = bounds.height() + (2 * textPadding);
        sliceWidth = panelWidth / sliceClock.size();
        textOffsetX = (sliceWidth - bounds.width()) / 2;
        // Centres the three rows vertically. The value goes negative when the rows are taller than
        // the panel.
        textOffsetY = (panelHeight - (rowHeight * 3)) / 2;
    }

    /**
     * A LinearGradient is built for each slice on every draw, because each slice has its own
     * colour and position.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts one column to the left, so the first increment puts slice 0 at x = 0.
        int left = -sliceWidth;
        Resources resources = getResources();

        // Drawing happens only in portrait; in landscape the panel stays blank.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && this.sliceClock != null) {
            int y = 0;
            for (int i = 0; i < sliceClock.size(); i++) {
                //<editor-fold desc="Slices">
                left += sliceWidth;
                y = textOffsetY;
                // The text baseline sits textPadding above the bottom of the row.
                int cEnd = y + rowHeight - textPadding;

                int color = BusyType.companion.colorFor(sliceClock.get(i).getBusyType());

                // The top band starts half a padding above its row and fades from the slice colour
                // to light grey.
                int cStart = y - textPadding / 2;
                fillPaint.setDither(true);
                int right = left + sliceWidth;
                int bottom_NEGRO_EMPIEZA = y + rowHeight;
                fillPaint.setShader(new LinearGradient(left, cStart, left, bottom_NEGRO_EMPIEZA, color, Color.LTGRAY, Shader.TileMode.CLAMP));
                canvas.drawRect(left, cStart, right, bottom_NEGRO_EMPIEZA, fillPaint);
                // Draw time start
                canvas.drawText(getStartText(i), left + textOffsetX, cEnd, timePaint);
                //</editor-fold>

                //<editor-fold desc="Background">
                //el tiempo de horas mas el espacio siguiente
                y = y + rowHeight + 1;
                // Each row starts one pixel below the previous one, and the baseline moves down by
                // the same amount.
                cEnd = cEnd + rowHeight + 1;
                fillPaint.setColor(Color.LTGRAY);//Color del fondo
                //Rect(left +-o +derecha, top, right, bottom)
                canvas.drawRect(left, y, left + sliceWidth, y + rowHeight, fillPaint);
                canvas.drawText(getLengthText(i), left + textOffsetX, cEnd, labelPaint);//Duración
                //</editor-fold>

                //<editor-fold desc="Slices">
                y = y + rowHeight + 1;
                int end = left + sliceWidth;//Termino final del color del segmento
                // The bottom band runs half a padding past its row and fades back to the slice
                // colour.
                int cEndEnd = y + rowHeight + textPadding / 2;
                fillPaint.setDither(true);
                fillPaint.setShader(new LinearGradient(left, y, left, cEndEnd, Color.LTGRAY, color, Shader.TileMode.CLAMP));
                canvas.drawRect(left, y, end, cEndEnd, fillPaint);

                // Draw time final
                canvas.drawText(getEndText(i), left + textOffsetX, cEnd + rowHeight + 1, timePaint);
                //</editor-fold>
            }

        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Stored so setListSlice can lay out again later. layoutSlices only uses the differences,
        // so the parent offset cancels out.
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        layoutSlices(this.left, this.top, this.right, this.bottom);
    }

    public final int getNewSizeTxt() {
        return textSize;
    }

    /**
     * This value is overwritten by the next layoutSlices, so it lasts only until the next layout
     * or list change.
     */
    public final void setNewSizeTxt(int newSizeTxt) {
        this.textSize = newSizeTxt;
    }
}
