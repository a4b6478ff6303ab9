package app.chart.axis

import android.graphics.Canvas
import com.github.mikephil.charting.data.Entry
import d.b.a.a.d.i
import d.b.a.a.e.m
import d.b.a.a.k.t
import d.b.a.a.l.g_2
import d.b.a.a.l.k
import d.b.a.a.l.l

class SleepXAxisRenderer(
    viewPortHandler: l,
    xAxis: i,
    trans: d.b.a.a.l.i
) : t(viewPortHandler, xAxis, trans) {
    @JvmField
    var chart: m? = null

    fun setChart(lineChart: m?) {
        chart = lineChart
    }

    override fun l(
        c: android.graphics.Canvas,
        formattedLabel: String?,
        x: kotlin.Float,
        y: kotlin.Float,
        anchor: g_2?,
        angleDegrees: kotlin.Float
    ) {
        // A label with exactly one newline is drawn as two stacked lines, the second lowered by
        // e()'s text size. Any other label goes to the base method unchanged. A null label throws
        // here.
        val split = formattedLabel!!.split(Regex("\n")).toTypedArray()
        if (split.size == 2) {
            val month = split[0]
            k.g(
                c,
                month,
                x,
                y,
                e(),
                anchor!!,
                angleDegrees
            )
            k.g(
                c,
                split[1],
                x,
                y + e().textSize,
                e(),
                anchor,
                angleDegrees
            )
        } else {
            super.l(c, formattedLabel, x, y, anchor, angleDegrees)
        }
    }

    override fun w(c: android.graphics.Canvas) {
        if (!t().P()) return
        if (!t().i()) return
        val save = c.save()
        c.clipRect(n())
        if (q().size != d().I() * 2) {
            A(FloatArray(t().I() * 2))
        }
        val points = ArrayList<Float>()
        val drawYs = ArrayList<Float>()
        // Float.MAX_VALUE as the start value means the first value found is always kept, unless it
        // equals Float.MAX_VALUE. Only consecutive repeats are dropped, so 2, 2, 5, 2 yields 2, 5,
        // 2.
        var lastDrawY = Float.MAX_VALUE
        var i = 0
        // One grid line per distinct entry value found at the axis positions
        while (i < q().size) {
            val x = t().l[i / 2]
            // The first position with no chart or no entry ends the scan, so later positions get
            // no line.
            val curveLine = chart ?: break
            val it: Entry = curveLine.L0(x, 0f) ?: break
            val y = it.m()
            if (y != lastDrawY) {
                // Each value is stored twice because the drawing loop below reads the array in
                // pairs.
                points.add(y)
                points.add(y)
                drawYs.add(y)
                lastDrawY = y
            }
            i += 2
        }
        d().l = drawYs.toFloatArray()
        d().j0(drawYs.size)
        val ysFloats = points.toFloatArray()
        i()?.m(ysFloats)
        B()
        val gridClippath = r()
        gridClippath.reset()
        var i2 = 0
        while (i2 < ysFloats.size) {
            k(c, ysFloats[i2], ysFloats[i2 + 1], gridClippath)
            i2 += 2
        }
        c.restoreToCount(save)
    }
}
