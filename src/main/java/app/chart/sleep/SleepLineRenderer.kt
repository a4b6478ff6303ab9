/*
 * Fills the area of a sleep line chart between the data set's line and a second series held by its
 * SleepFillFormatter. drawLinearFill walks the entries in chunks of 128. buildFillPath traces each
 * chunk forward along the data set and back along the second series, and drawLinearFill then
 * converts the path to pixels and paints it. A set of exactly two entries also goes through
 * drawFillBatched, which builds chunks with generateFillPath down to the formatter's fill line.
 * All paths reuse the renderer's filled-path buffer.
 */
package app.chart.sleep

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class SleepLineRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    @JvmField val smooth: kotlin.Boolean
) : LineChartRenderer(chart, animator, viewPortHandler) {

    // Build path for filling between two lines
    private fun buildFillPath(dataSet: ILineDataSet, minx: Int, maxx: Int, dst: android.graphics.Path) {
        val fillFormatter = dataSet.getFillFormatter()
        // Only a SleepFillFormatter supplies the second series; with any other formatter dst is
        // returned as it was.
        if (fillFormatter !is SleepFillFormatter) return
        val dataSet2 = fillFormatter.getFillEntries()

        // With no animator phaseY is 0; only the straight branch scales y by it.
        val phaseY = getAnimator()?.getPhaseY() ?: 0f
        dst.reset()

        val entry = dataSet.getEntryForIndex(minx) ?: return
        if (dataSet2 == null) return
        dst.moveTo(entry.getX(), entry.getY())

        // Draw curve for current line
        if (smooth) {
            // Each step of 3 adds a line to entry j and a cubic through j+1 ending at j+2: with
            // minx 0, maxx 6 and 10 entries the triplets are 0-2, 3-5, 6-8; a triplet past the
            // last entry is skipped.
            for (j in minx..maxx step 3) {
                if (j + 2 >= dataSet.getEntryCount()) continue
                val cur = dataSet.getEntryForIndex(j) ?: continue
                val next = dataSet.getEntryForIndex(j + 1) ?: continue
                val next2 = dataSet.getEntryForIndex(j + 2) ?: continue
                dst.lineTo(cur.getX(), cur.getY())
                dst.cubicTo(cur.getX(), cur.getY(), next.getX(), next.getY(), next2.getX(), next2.getY())
            }
            // Curve back along the fill entries
            var j = maxx
            // The second series is read at the same indices, each triplet reversed: with maxx 6
            // and minx 0 that is 8-6, 5-3, then 2-0.
            while (j >= minx) {
                // Triplets that run past the end of dataSet2 are skipped.
                if (j + 2 < dataSet2.size) {
                    val cur = dataSet2[j + 2]
                    val next = dataSet2[j + 1]
                    val next2 = dataSet2[j]
                    dst.lineTo(cur.getX(), cur.getY())
                    dst.cubicTo(cur.getX(), cur.getY(), next.getX(), next.getY(), next2.getX(), next2.getY())
                }
                j -= 3
            }
        } else {
            dst.lineTo(entry.getX(), entry.getY() * phaseY)

            // Draw straight lines for current line
            for (j in (minx + 1)..maxx) {
                val e = dataSet.getEntryForIndex(j) ?: continue
                dst.lineTo(e.getX(), e.getY() * phaseY)
            }
            
            // Draw straight lines back along fill line
            for (j in maxx downTo (minx + 1)) {
                // A second series with maxx or fewer entries throws here, which drawLinearFill
                // catches, ending the whole fill.
                val e = dataSet2[j]
                dst.lineTo(e.getX(), e.getY() * phaseY)
            }
        }
        
        dst.close()
    }

    // Fills between the data set and the formatter's fill entries, 128 entries at a time
    override fun drawLinearFill(canvas: android.graphics.Canvas?, dataSet: ILineDataSet, trans: Transformer, bounds: BarLineScatterCandleBubbleRenderer.XBounds) {
        val path = getGenerateFilledPathBuffer()
        var size = dataSet.getEntryCount() - 2
        var j = 0
        while (true) {
            val startFrom = j * 128 + 1
            var end = startFrom + 128
            if (end > size) {
                end = size
            }
            // Any exception while a chunk is built or drawn ends the fill; chunks already painted
            // stay.
            try {
                // Both ends are rounded down to a multiple of 3 so triplets start on index 0 mod
                // 3, and end is capped at entry count minus 2. With 10 entries chunk 0 gives 0..6
                // and chunk 1 gives the empty 129..6, which ends the loop.
                val range = (startFrom - startFrom % 3)..(end - end % 3)
                if (!range.isEmpty()) {
                    buildFillPath(dataSet, range.first, range.last, path)
                    trans.pathValueToPixel(path)

                    val drawable = dataSet.getFillDrawable()
                    if (canvas == null) return

                    if (drawable != null) {
                        // These switch highlighting and value labels off on the data set itself,
                        // so they last beyond this draw.
                        dataSet.setHighlightEnabled(false)
                        dataSet.setDrawValues(false)
                        drawFilledPath(canvas, path, drawable)
                    } else {
                        drawFilledPath(canvas, path, dataSet.getFillColor(), dataSet.getFillAlpha())
                    }
                } else if (dataSet.getEntryCount() == 2 && dataSet.isDrawFilledEnabled()) {
                    dataSet.setHighlightEnabled(false)
                    dataSet.setDrawValues(false)
                    drawFillBatched(canvas, dataSet, trans, getXBounds())
                }
                j++
                if (!range.isEmpty()) continue
            } catch (e: kotlin.Exception) {
                return
            }
            return
        }
    }

    fun drawFillColor(
        c: Canvas,
        clipPath: Path?,
        color: Int,
        skyHeight: Int
    ) {

        val previous = c.save()
        c.clipPath(clipPath!!)
        // The colour keeps its low 24 bits and takes skyHeight as alpha: 0xFF3366CC with skyHeight
        // 128 becomes 0x803366CC.
        c.drawColor(color and 16777215 or (skyHeight shl 24))
        c.restoreToCount(previous)
    }

    fun drawFillDrawable(
        c: Canvas,
        clipPath: Path?,
        drawable: Drawable
    ) {
        val previous = c.save()
        if (clipPath == null) return
        c.clipPath(clipPath)
        // The drawable is stretched over the whole content area and shows only inside the clip
        // path.
        drawable.setBounds(
            getViewPortHandler().contentLeft().toInt(),
            getViewPortHandler().contentTop().toInt(),
            getViewPortHandler().contentRight().toInt(),
            getViewPortHandler().contentBottom().toInt()
        )
        drawable.draw(c)
        c.restoreToCount(previous)
    }

    fun drawFillBatched(c: android.graphics.Canvas?,
                        dataSet: ILineDataSet, trans: Transformer, bounds: BarLineScatterCandleBubbleRenderer.XBounds) {
        var fillPath = getGenerateFilledPathBuffer()

        val from = bounds.getMin()
        // Chunks share their boundary entry. With from 0 and getRange() 200, the chunks are 0..128 and
        // 128..200, then 256 > 200 stops.
        var to = bounds.getRange() + bounds.getMin()

        var current = 0

        do {
            val chunkSize = 128

            val drawFrom = current * chunkSize + from
            var drawTo = drawFrom + chunkSize
            if (drawTo > to) {
                drawTo = to
            }

            if (drawFrom <= drawTo) {
                generateFillPath(dataSet, drawFrom, drawTo, fillPath)
                trans.pathValueToPixel(fillPath)

                val drawable = dataSet.getFillDrawable()
                if (drawable != null) {
                    drawFillDrawable(c!!, fillPath, drawable)
                } else {
                    drawFillColor(c!!, fillPath, dataSet.getFillColor(), dataSet.getFillAlpha())
                }
            }

            current++
        } while (drawFrom <= drawTo)
    }

    fun generateFillPath(
        dataSet: ILineDataSet,
        start: kotlin.Int,
        end: kotlin.Int,
        outputPath: android.graphics.Path
    ) {
        val fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, getChart())
        val phaseY = getAnimator()!!.getPhaseY()

        val isDrawSteppedEnabled = dataSet.getMode() == LineDataSet.Mode.STEPPED
        val filled = outputPath

        filled.reset()

        var e = dataSet.getEntryForIndex(start)
        if (e == null) return

        filled.moveTo(e.getX(), fillMin)
        filled.lineTo(e.getX(), e.getY() * phaseY)

        var last: Entry? = null

        // follow the entries, stepping if enabled
        for (x in start + 1..end) {
            // prev is the last entry read; a null entry is skipped and leaves it in place.
            val prev = e ?: continue
            e = dataSet.getEntryForIndex(x) ?: continue
            if (isDrawSteppedEnabled) {
                // Stepped mode first runs level at the previous y to the new x, then rises or
                // falls to the new y.
                filled.lineTo(e.getX(), prev.getY() * phaseY)
            }

            filled.lineTo(e.getX(), e.getY() * phaseY)
            last = e
        }

        // close up
        if (last != null) {
            // If no entry after start was read, this is skipped and close() runs straight back to
            // the start.
            filled.lineTo(last.getX(), fillMin)
        }
        filled.close()
    }
}
