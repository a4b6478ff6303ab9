/*
 * Checks TimeAxisFormatter under UTC. With a 15-minute period and a 1-minute offset, 10:07 rounds
 * to 10:00 and shows as 09:59, and 10:08 rounds to 10:15 and shows as 10:14. Without period and
 * offset, the time is shown as given.
 */
package app.sleep.format;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

public class TimeAxisFormatterTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void axisTimesRoundToTheNearestPeriodAndMoveBackByTheOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long minute = 60_000L;
        TimeAxisFormatter quarters = new TimeAxisFormatter("HH:mm", 15 * minute, minute);

        assertEquals("09:59", quarters.getFormattedValue((10 * 60 + 7) * minute));
        assertEquals("10:14", quarters.getFormattedValue((10 * 60 + 8) * minute));
        assertEquals("10:08", new TimeAxisFormatter("HH:mm").getFormattedValue((10 * 60 + 8) * minute));
    }
}
