package app.chart.sleep

import com.github.mikephil.charting.data.Entry
import d.b.a.a.e.m
import d.b.a.a.f.d_2
import d.b.a.a.h.a.g_2
import d.b.a.a.h.b.f_2

/**
 * Custom fill formatter for sleep chart that fills between two lines
 */
class SleepFillFormatter(
    @JvmField val lineDataSet: f_2? = null
) : d_2 {

    /**
     * This is always 0, so the fill baseline is y = 0 for every data set.
     */
    override fun a(
        dataSet: f_2,
        dataProvider: g_2,
    ): kotlin.Float {

        // Start from 0 (baseline)
        return 0f
    }

    fun getFillEntries(): List<Entry>? {
        // Without lineDataSet this is null. A lineDataSet that is not an m throws
        // ClassCastException.
        return if (lineDataSet != null) (lineDataSet as m).i1() else null
    }
}
