package app.chart.sleep

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Custom fill formatter for sleep chart that fills between two lines
 */
class SleepFillFormatter(
    @JvmField val lineDataSet: ILineDataSet? = null
) : IFillFormatter {

    /**
     * This is always 0, so the fill baseline is y = 0 for every data set.
     */
    override fun getFillLinePosition(
        dataSet: ILineDataSet,
        dataProvider: LineDataProvider,
    ): kotlin.Float {

        // Start from 0 (baseline)
        return 0f
    }

    fun getFillEntries(): List<Entry>? {
        // Without lineDataSet this is null. A lineDataSet that is not a LineDataSet throws
        // ClassCastException.
        return if (lineDataSet != null) (lineDataSet as LineDataSet).getValues() else null
    }
}
