/*
 * Base for behaviours attached to an EditTextParametrBase, keeping a back reference to that field.
 * It provides two database helpers: createSession stores a Session after deleting any row with the
 * same start time and device id, and getCurrentSteps returns today's Steps row, creating it and
 * its Steps session with zeroed counts when none exists.
 */
package com.bribenia.gnc_fitness.ui.View.ParametrsViews.BaseEditText;

import com.bribenia.gnc_fitness.GNCApplication;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.Models.Steps;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DAO.StepsDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.View.Converter;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Calendar;

public abstract class EditTextBehaviourBase
{
	public EditTextParametrBase editTextParametrBase;
	/**
	 * Only stored here; subclasses decide what it changes.
	 */
	protected boolean mSaveInput = false;

	public EditTextBehaviourBase(EditTextParametrBase editTextParametrBase)
	{
		this.editTextParametrBase = editTextParametrBase;
	}

	public void setSaveInput(boolean save)
	{
		mSaveInput = save;
	}

	protected Session createSession(Calendar start, Calendar end, Session.Type type)
	{
		Session session = new Session();
		session.setType(type);
		session.setStartTimeMillis(start.getTimeInMillis());
		// A null end leaves the session's end time unset.
		if(end!=null){
			session.setEndTimeMillis(end.getTimeInMillis());
		}
		try {
			SessionDAO dao = DatabaseSingleton.getManager().getDAO(Session.class);
			DeleteBuilder<Session, Integer> builder = dao.deleteBuilder();
			// Deleting first keeps at most one session per start time and device id when a day's
			// session is created again.
			builder.where().eq("startTimeMillis",session.getStartTimeMillis())
					.and()
					.eq("deviceId",session.getDeviceId());
			builder.delete();
			dao.create(session);
		} catch (Exception e) {
			// Rethrown unchecked, so no steps row is made for a session that was never stored.
			throw new RuntimeException(e);
		}

		return session;
	}

	protected Steps getCurrentSteps()
	{
		// Today's range in the default time zone, from 00:00:00.000 to 23:59:59.999.
		Calendar calendarStartDay = Converter.getBeginOfDay(Calendar.getInstance());
		Calendar calendarEndDay = Converter.getEndOfDay(Calendar.getInstance());

		long startTimeMills = calendarStartDay.getTimeInMillis();
		long endTimeMills = calendarEndDay.getTimeInMillis();

		StepsDAO dao = DatabaseSingleton.getDAO(Steps.class);

		Steps dbSteps = null;
		try {
			// Matched on start time only, so any row starting at today's midnight counts as
			// today's steps.
			dbSteps = dao.queryBuilder().where().eq("startTimeMillis", startTimeMills).queryForFirst();
		} catch (SQLException e) {
			// As in createSession, database errors propagate as unchecked exceptions.
			throw new RuntimeException(e);
		}

		if (dbSteps == null) {

			// The id embeds both range bounds as numbers, formatted with the app locale.
			String id = String.format(GNCApplication.getCurrentLocale(), "device_%d_%d", startTimeMills, endTimeMills);

			// The session is stored before the Steps row so the new row references a saved
			// session.
			Session newSession = createSession(calendarStartDay, calendarEndDay, Session.Type.Steps);

			Steps steps = new Steps();
			steps.setSession(newSession);
			steps.setId(id);
			steps.setStartTimeMillis(startTimeMills);
			steps.setEndTimeMillis(endTimeMills);
			steps.setNumberOfSteps(0);
			steps.setCalories(0);
			steps.setDistanceInMeter(0);

			try {
				dao.create(steps);
				dbSteps = steps;
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}

		}
		return dbSteps;
	}
}
