package com.bribenia.gnc_fitness.ui.fragments;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.bribenia.gnc_fitness.R;
import com.bribenia.gnc_fitness.database.DAO.Models.Session;
import com.bribenia.gnc_fitness.database.DAO.SessionDAO;
import com.bribenia.gnc_fitness.database.DatabaseSingleton;
import com.bribenia.gnc_fitness.ui.dialogs.AlertDialogFragment;

import java.sql.SQLException;
import java.util.List;

/**
 * Heart-rate measurement screen. HRM samples store their zone as a HeartRateType name.
 */
public class HeartRateMeasureFragment extends Fragment {

    public enum HeartRateType {Warmup, Weightloss, Aerobic, Athletic}

    /**
     * A heart-rate session with no end time is a workout still being measured. When there is one,
     * this asks whether to cancel it (OK deletes it and leaves the screen) and returns true, so
     * the back press is consumed; otherwise it returns false.
     */
    public boolean showWorkoutCancellationDialog() {
        final SessionDAO dao = DatabaseSingleton.getDAO(Session.class);
        final List<Session> running;
        try {
            running = dao.queryBuilder().where().eq("type", Session.Type.HRM)
                    .and().eq("endTimeMillis", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        if (running.isEmpty())
            return false;

        AlertDialogFragment.New(getString(R.string.btn_cancel), "Cancel the running workout?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dao.delete(running);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        getFragmentManager().popBackStack();
                    }
                }, null).show(getFragmentManager(), HeartRateMeasureFragment.class.getSimpleName());
        return true;
    }
}
