package app.chart.sleep

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.data.Entry
import d.b.a.a.e.m
import d.b.a.a.h.a.g_2
import d.b.a.a.h.b.f_2
import d.b.a.a.k.l
import d.b.a.a.l.i

class SleepLineRenderer(
    chart: g_2,
    animator: d.b.a.a.a.a,
    viewPortHandler: d.b.a.a.l.l,
    @JvmField val smooth: kotlin.Boolean
) : l(chart, animator, viewPortHandler) {

    // Build path for filling between two lines
    private fun buildFillPath(dataSet: f_2, minx: Int, maxx: Int, dst: android.graphics.Path) {
        val fillFormatter = dataSet.j0()
        // Other formatters leave dst untouched, not even reset.
        if (fillFormatter !is SleepFillFormatter) return
        val dataSet2 = fillFormatter.getFillEntries()

        val phaseY = h()?.h() ?: 0f
        dst.reset()

        val entry = dataSet.u0(minx) ?: return
        if (dataSet2 == null) return
        dst.moveTo(entry.m(), entry.d())

        // Draw curve for current line
        if (smooth) {
            // Entries are consumed three at a time, and a triplet with any missing entry is
            // skipped. Heights here are not scaled by phaseY.
            for (j in minx..maxx step 3) {
                val cur = dataSet.u0(j) ?: continue
                val next = dataSet.u0(j + 1) ?: continue
                val next2 = dataSet.u0(j + 2) ?: continue
                dst.lineTo(cur.m(), cur.d())
                dst.cubicTo(cur.m(), cur.d(), next.m(), next.d(), next2.m(), next2.d())
            }
            // Curve back along the fill entries
            var j = maxx
            while (j >= minx) {
                // dataSet2 must hold at least maxx + 3 entries, or get throws. D catches that and
                // stops drawing.
                val cur = dataSet2[j + 2]
                val next = dataSet2[j + 1]
                val next2 = dataSet2[j]
                dst.lineTo(cur.m(), cur.d())
                dst.cubicTo(cur.m(), cur.d(), next.m(), next.d(), next2.m(), next2.d())
                j -= 3
            }
        } else {
            // Only this branch scales by phaseY: with phaseY 0.5, a value of 8 is drawn at 4.
            dst.lineTo(entry.m(), entry.d() * phaseY)

            // Draw straight lines for current line
            for (j in (minx + 1)..maxx) {
                val e = dataSet.u0(j) ?: continue
                dst.lineTo(e.m(), e.d() * phaseY)
            }
            
            // Draw straight lines back along fill line
            for (j in maxx downTo (minx + 1)) {
                val e = dataSet2[j]
                dst.lineTo(e.m(), e.d() * phaseY)
            }
        }
        
        dst.close()
    }

    // Fills between the data set and the formatter's fill entries, 128 entries at a time
    override fun D(canvas: android.graphics.Canvas?, dataSet: f_2, trans: i, bounds: d.b.a.a.k.c_2.a) {
        val path = I()
        // Batches of 128 are snapped down to multiples of 3. With 50 entries, size is 48 and batch
        // 0 covers 0..48. Batch 1 (129..48) is empty, which ends the loop.
        var size = dataSet.d0() - 2
        var j = 0
        while (true) {
            val startFrom = j * 128 + 1
            var end = startFrom + 128
            if (end > size) {
                end = size
            }
            try {
                val range = (startFrom - startFrom % 3)..(end - end % 3)
                if (!range.isEmpty()) {
                    buildFillPath(dataSet, range.first, range.last, path)
                    trans.k(path)

                    val drawable = dataSet.U()
                    if (canvas == null) return

                    if (drawable != null) {
                        dataSet.h(false)
                        dataSet.Z(false)
                        w(canvas, path, drawable)
                    } else {
                        v(canvas, path, dataSet.B(), dataSet.V())
                    }
                } else if (dataSet.d0() == 2 && dataSet.D0()) {
                    dataSet.h(false)
                    dataSet.Z(false)
                    drawFillBatched(canvas, dataSet, trans, q())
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
        // Keeps the RGB of color and takes alpha from the low 8 bits of skyHeight. For example,
        // 0xFF336699 with 128 gives 0x80336699.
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
        drawable.setBounds(
            a().h().toInt(),
            a().j().toInt(),
            a().i().toInt(),
            a().f().toInt()
        )
        drawable.draw(c)
        c.restoreToCount(previous)
    }

    fun drawFillBatched(c: android.graphics.Canvas?,
                        dataSet: f_2, trans: i, bounds: d.b.a.a.k.c_2.a) {
        var fillPath = I()

        val from = bounds.b()
        // Chunks share their boundary entry. With from 0 and c() 200, the chunks are 0..128 and
        // 128..200, then 256 > 200 stops.
        var to = bounds.c() + bounds.b()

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
                trans.k(fillPath)

                val drawable = dataSet.U()
                if (drawable != null) {
                    // A null canvas throws here.
                    drawFillDrawable(c!!, fillPath, drawable)
                } else {
                    drawFillColor(c!!, fillPath, dataSet.B(), dataSet.V())
                }
            }

            current++
        } while (drawFrom <= drawTo)
    }

    fun generateFillPath(
        dataSet: f_2,
        start: kotlin.Int,
        end: kotlin.Int,
        outputPath: android.graphics.Path
    ) {
        val fillMin = dataSet.j0().a(dataSet, G())
        val phaseY = h()!!.h()

        val isDrawSteppedEnabled = dataSet.Q0() == m.a.STEPPED
        val filled = outputPath

        filled.reset()

        var e = dataSet.u0(start)
        if (e == null) return

        // The path starts at the baseline under the first entry, follows the scaled values, and
        // drops back to the baseline at the last entry.
        filled.moveTo(e.m(), fillMin)
        filled.lineTo(e.m(), e.d() * phaseY)

        var last: Entry? = null

        // follow the entries, stepping if enabled
        for (x in start + 1..end) {
            val prev = e ?: continue
            e = dataSet.u0(x) ?: continue
            if (isDrawSteppedEnabled) {
                // In stepped mode the path runs flat at the previous height, then goes vertical. A
                // step from 3 to 5 passes through (x, 3), then (x, 5).
                filled.lineTo(e.m(), prev.d() * phaseY)
            }

            filled.lineTo(e.m(), e.d() * phaseY)
            last = e
        }

        // close up
        if (last != null) {
            filled.lineTo(last.m(), fillMin)
        }
        filled.close()
    }
}
