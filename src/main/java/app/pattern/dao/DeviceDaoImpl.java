package app.pattern.dao;

import android.database.Cursor;

import app.health.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class DeviceDaoImpl implements DeviceDao {
    public final c.s.j __db;

    public DeviceDaoImpl(final c.s.j __db) {
        this.__db = __db;
        // The write statements below are built but not kept; only the query is used.
        new c.s.c_2<UserProfile>(__db) {
            @Override
            public String d() {
                // nullif turns a bound 0 into NULL, so a heightCm of 0 stores a NULL ID.
                return "INSERT OR REPLACE INTO `Device_Ent` (`ID`,`Position`,`Name`,`Address`,`Company`,`AssNum_Is`,`UUID_HR_Val`,`AssNum_HR`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void g(c.u.a.f_2 statement, UserProfile value) {
                // Bind order: heightCm to ID, weightKg to Position, nickname to Name, avatarUrl to
                // Address, birthday to Company, notificationsEnabled to AssNum_Is, gender to
                // UUID_HR_Val, targetHeartRate to AssNum_HR. getAllDevices reverses this mapping.
                statement.m(1, value.getHeightCm());
                statement.m(2, value.getWeightKg());
                // Null strings are bound explicitly as SQL NULL, not as text.
                if (value.getNickname() == null) {
                    statement.v(3);
                } else {
                    statement.l(3, value.getNickname());
                }
                if (value.getAvatarUrl() == null) {
                    statement.v(4);
                } else {
                    statement.l(4, value.getAvatarUrl());
                }
                if (value.getBirthday() == null) {
                    statement.v(5);
                } else {
                    statement.l(5, value.getBirthday());
                }
                // The boolean is stored as 1 or 0.
                statement.m(6, value.isNotificationsEnabled() ? 1 : 0);
                if (value.getGender() == null) {
                    statement.v(7);
                } else {
                    statement.l(7, value.getGender());
                }
                statement.m(8, value.getTargetHeartRate());
            }
        };
        new c.s.b_2<UserProfile>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `Device_Ent` WHERE `ID` = ?";
            }

            @Override
            public void g(c.u.a.f_2 statement, UserProfile value) {
                statement.m(1, value.getHeightCm());
            }
        };
        new c.s.p(__db) {
            @Override
            public String d() {
                // Both shift statements move only rows whose Position equals the second argument,
                // by one.
                return "UPDATE Device_Ent SET Position =?+1 WHERE Position=?";
            }
        };
        new c.s.p(__db) {
            @Override
            public String d() {
                return "UPDATE Device_Ent SET Position =?-1 WHERE Position=?";
            }
        };
        new c.s.p(__db) {
            @Override
            public String d() {
                return "UPDATE Device_Ent SET Position =? WHERE ID=?";
            }
        };
        new c.s.p(__db) {
            @Override
            public String d() {
                return "DELETE FROM Device_Ent WHERE Position=?";
            }
        };
        new c.s.p(__db) {
            @Override
            public String d() {
                return "DELETE FROM Device_Ent";
            }
        };
    }

    @Override
    public List<UserProfile> getAllDevices() {
        // Results are sorted by Position, so list order follows Position rather than insertion
        // order.
        c.s.m acquire = c.s.m.e("SELECT `Device_Ent`.`ID` AS `ID`, `Device_Ent`.`Position` AS `Position`, `Device_Ent`.`Name` AS `Name`, `Device_Ent`.`Address` AS `Address`, `Device_Ent`.`Company` AS `Company`, `Device_Ent`.`AssNum_Is` AS `AssNum_Is`, `Device_Ent`.`UUID_HR_Val` AS `UUID_HR_Val`, `Device_Ent`.`AssNum_HR` AS `AssNum_HR` FROM Device_Ent ORDER BY Position ASC", 0);
        this.__db.b();
        Cursor _cursor = c.s.s.c_2.b(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfID = c.s.s.b_2.e(_cursor, "ID");
            int _cursorIndexOfPosition = c.s.s.b_2.e(_cursor, "Position");
            int _cursorIndexOfName = c.s.s.b_2.e(_cursor, "Name");
            int _cursorIndexOfAddress = c.s.s.b_2.e(_cursor, "Address");
            int _cursorIndexOfCompany = c.s.s.b_2.e(_cursor, "Company");
            int _cursorIndexOfAssNumIs = c.s.s.b_2.e(_cursor, "AssNum_Is");
            int _cursorIndexOfUUIDHRVal = c.s.s.b_2.e(_cursor, "UUID_HR_Val");
            int _cursorIndexOfAssNumHR = c.s.s.b_2.e(_cursor, "AssNum_HR");
            // An empty table yields an empty list.
            List<UserProfile> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UserProfile _item = new UserProfile();
                _item.setHeightCm(_cursor.getInt(_cursorIndexOfID));
                _item.setWeightKg(_cursor.getInt(_cursorIndexOfPosition));
                _item.setNickname(_cursor.getString(_cursorIndexOfName));
                _item.setAvatarUrl(_cursor.getString(_cursorIndexOfAddress));
                _item.setBirthday(_cursor.getString(_cursorIndexOfCompany));
                // Any nonzero value in AssNum_Is reads back as true, not just 1.
                _item.setNotificationsEnabled(_cursor.getInt(_cursorIndexOfAssNumIs) != 0);
                _item.setGender(_cursor.getString(_cursorIndexOfUUIDHRVal));
                _item.setTargetHeartRate(_cursor.getInt(_cursorIndexOfAssNumHR));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed in finally, so it is released even if a column read throws.
            _cursor.close();
            acquire.j();
        }
    }
}
