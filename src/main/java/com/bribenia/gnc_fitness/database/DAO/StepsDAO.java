/*
 * ORMLite DAO for step rows. It deletes steps inside a time window, returns low-activity steps
 * recorded during sleep sessions in a window, and finds the row that starts at a given moment.
 * Delete and lookup turn SQL errors into RuntimeException, while the sleep query passes them to
 * the caller.
 */
package com.bribenia.gnc_fitness.database.DAO;

import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class StepsDAO extends BaseDaoImpl<Steps, Integer> {
    public StepsDAO(ConnectionSource connectionSource,
                    Class<Steps> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public void deleteStepsInTimeRange(Calendar begin, Calendar end) {
        try {
            // The delete builder comes from the DAO registered in DatabaseSingleton for Steps, not
            // from this instance, and is cast to the Steps type.
            DeleteBuilder<Steps, Integer> qb = (DeleteBuilder<Steps, Integer>) DatabaseSingleton.getManager().getDAO(Steps.class).deleteBuilder();
            // Only rows lying wholly inside begin..end are removed; rows crossing either bound
            // stay. Errors are rethrown unchecked.
            qb.where().ge("startTimeMillis", begin.getTimeInMillis()).and().le("endTimeMillis", end.getTimeInMillis());
            qb.delete();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    List<Steps> getSleepStepsForPeriod(Calendar start, Calendar end) throws SQLException {
        // Joins each step row to its session and keeps rows of one session type that lie wholly
        // within the window and have fewer steps than the limit.
        String query = "SELECT steps.* FROM steps INNER JOIN session ON steps.session_id = session.id WHERE session.type = ?" +
                "AND steps.startTimeMillis >= ? " +
                "AND steps.endTimeMillis <= ?" +
                "AND steps.numberOfSteps < ?";

        Session.Type type = Session.Type.Sleep;
        // Arguments bind in order to the four placeholders: the type name, start millis, end
        // millis and the step limit 10, so a row with 9 steps is kept and one with 10 is dropped.
        GenericRawResults<Steps> result = queryRaw(query, getRawRowMapper(),
                type.toString(),
                String.valueOf(start.getTimeInMillis()),
                String.valueOf(end.getTimeInMillis()),
                String.valueOf(10));

        // The raw row mapper turns each result row into a Steps object; this reads all matching
        // rows into one list.
        return result.getResults();
    }

    public Steps getStepsForDay(Calendar startTime) {
        try {
            // Needs an exact startTimeMillis match and returns null when no row has it.
            return queryBuilder().where().eq("startTimeMillis", startTime.getTimeInMillis()).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
