/*
 * Draws the X axis of a line chart with two-line labels and with grid lines snapped to the entries
 * of an attached LineDataSet. setChart fills the chart field, which renderGridLines reads; while
 * it is null no grid line is drawn and the axis entries are emptied. renderGridLines also
 * overwrites the axis entries and their count with the entry x values it kept, so anything reading
 * them after this call sees those values.
 */
package app.chart.axis

import android.graphics.Canvas
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class SleepXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) : XAxisRenderer(viewPortHandler, xAxis, trans) {
    /**
     * Data set whose entries the grid lines snap to; read on every renderGridLines call.
     */
    @JvmField
    var chart: LineDataSet? = null

    fun setChart(lineChart: LineDataSet?) {
        chart = lineChart
    }

    override fun drawLabel(
        c: android.graphics.Canvas,
        formattedLabel: String?,
        x: kotlin.Float,
        y: kotlin.Float,
        anchor: MPPointF?,
        angleDegrees: kotlin.Float
    ) {
        // A label with exactly one newline is drawn as two stacked lines, the second lowered by
        // getAxisLabelPaint()'s text size. Any other label goes to the base method unchanged. A
        // null label throws here.
        val split = formattedLabel!!.split(Regex("\n")).toTypedArray()
        if (split.size == 2) {
            val month = split[0]
            Utils.drawXAxisValue(
                c,
                month,
                x,
                y,
                getAxisLabelPaint(),
                anchor!!,
                angleDegrees
            )
            Utils.drawXAxisValue(
                c,
                split[1],
                x,
                y + getAxisLabelPaint().textSize,
                getAxisLabelPaint(),
                anchor,
                angleDegrees
            )
        } else {
            super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees)
        }
    }

    override fun renderGridLines(c: android.graphics.Canvas) {
        if (!getXAxis().isDrawGridLinesEnabled()) return
        if (!getXAxis().isEnabled()) return
        val save = c.save()
        c.clipRect(getGridClippingRect())
        // The buffer length sets how many axis positions the loop below visits, two slots per
        // position.
        if (getRenderGridLinesBuffer().size != getAxis().getEntryCount() * 2) {
            setRenderGridLinesBuffer(FloatArray(getXAxis().getEntryCount() * 2))
        }
        val points = ArrayList<Float>()
        val drawYs = ArrayList<Float>()
        var lastDrawY = Float.MAX_VALUE
        var i = 0
        // One grid line per distinct entry value found at the axis positions
        while (i < getRenderGridLinesBuffer().size) {
            val x = getXAxis().mEntries[i / 2]
            val curveLine = chart ?: break
            // Looks up the entry nearest the axis position; the first null result ends the loop,
            // dropping every later position.
            val it: Entry = curveLine.getEntryForXValue(x, 0f) ?: break
            val y = it.getX()
            // Only consecutive repeats are dropped: positions mapping to entries at x 1, 1, 3 give
            // points 1, 1, 3, 3 and drawYs 1, 3.
            if (y != lastDrawY) {
                points.add(y)
                // The second copy fills the y slot of each (x, y) pair that pointValuesToPixel
                // converts.
                points.add(y)
                drawYs.add(y)
                lastDrawY = y
            }
            i += 2
        }
        getAxis().mEntries = drawYs.toFloatArray()
        getAxis().setEntryCount(drawYs.size)
        val ysFloats = points.toFloatArray()
        getTransformer()?.pointValuesToPixel(ysFloats)
        setupGridPaint()
        val gridClippath = getRenderGridLinesPath()
        gridClippath.reset()
        var i2 = 0
        while (i2 < ysFloats.size) {
            drawGridLine(c, ysFloats[i2], ysFloats[i2 + 1], gridClippath)
            i2 += 2
        }
        c.restoreToCount(save)
    }
}
