package app.pattern.dao;

import app.health.data.SportGoals;
import app.health.data.UserInfo;

import java.util.List;

/**
 * insertAll and insertEntries take varargs, and calling them with no arguments is legal.
 */
public interface ActivityDao {
    void insertAll(UserInfo... userinfo);

    void insertEntries(SportGoals... survey);

    List<SportGoals> getAllEntries();

    UserInfo getLatest();

    void deleteAll();

    void refresh();
}
