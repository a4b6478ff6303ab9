package app.pattern.dao;

import app.sleep.cache.TimeConverter;
import app.health.data.HeartRateThreshold;

public final class HeartRateThresholdDaoImpl implements HeartRateThresholdDao {
    public final c.s.j __db;
    public final c.s.c_2<HeartRateThreshold> __insertionAdapterOfHeartRateThreshold;

    public HeartRateThresholdDaoImpl(final c.s.j __db) {
        this.__db = __db;
        this.__insertionAdapterOfHeartRateThreshold = new c.s.c_2<HeartRateThreshold>(__db) {
            @Override
            public String d() {
                // Ten columns, bound in list order from 1 to 10. A new field needs both a column
                // here and a matching bind below.
                return "INSERT OR REPLACE INTO `HEART_RATE_TRESHOLD` (`DATE`,`AEROBIC_MINS`,`AEROBIC_THRESHOLD`,`BURN_FAT_MINS`,`BURN_FAT_THRESHOLD`,`LIMIT_MINS`,`LIMIT_THRESHOLD`,`MAX_THRESHOLD`,`MIN_THRESHOLD`,`SILENT_HEART_RATE`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(c.u.a.f_2 statement, HeartRateThreshold value) {
                Long _tmp = TimeConverter.INSTANCE.toEpochMillis(value.getDate());
                // A null date binds SQL NULL, otherwise epoch milliseconds, matching HEART_RATE.
                if (_tmp == null) {
                    statement.v(1);
                } else {
                    statement.m(1, _tmp.longValue());
                }
                statement.m(2, value.getAerobicMins());
                statement.m(3, value.getAerobicThreshold());
                statement.m(4, value.getBurnFatMins());
                statement.m(5, value.getBurnFatThreshold());
                statement.m(6, value.getLimitMins());
                statement.m(7, value.getLimitThreshold());
                statement.m(8, value.getMaxThreshold());
                statement.m(9, value.getMinThreshold());
                statement.m(10, value.getSilentHeartRate());
            }
        };
    }

    @Override
    public void insertThreshold(HeartRateThreshold threshold) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfHeartRateThreshold.i(threshold);
            this.__db.r();
        } finally {
            this.__db.g();
        }
    }
}
