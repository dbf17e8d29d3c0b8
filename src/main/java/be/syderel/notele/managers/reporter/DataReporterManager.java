package be.syderel.notele.managers.reporter;

import android.content.Context;
import android.os.Handler;

import be.syderel.notele.database.DBManager;
import be.syderel.notele.models.reporter.Reporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Manager handling the data of the Report feature,
 * keeping the current report saved in the database.
 */
public class DataReporterManager {

    private static DataReporterManager INSTANCE;

    private DBManager db;

    private Handler delayHandler;

    private Reporter reporter;

    private Boolean isListeningChange = false;
    private Boolean dbInUse = false;
    private Boolean insertData = false;
    private Boolean dataChanged = false;

    public static DataReporterManager sharedInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataReporterManager();
        }
        return INSTANCE;
    }


    public DataReporterManager() {}

    void setup(Context context) {
        db = new DBManager();
        delayHandler = new Handler();
    }

    /**
     * The id is the creation time in milliseconds, for example 1700000000000. Date and time use
     * French-locale patterns such as "05/03/2024" and "14:07". The next save will insert.
     */
    void createEmptyReport() {
        reporter = new Reporter();
        Long tsLong = System.currentTimeMillis();
        reporter.setId(tsLong);

        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
        reporter.setDate(formatter.format(today));
        formatter = new SimpleDateFormat("HH:mm", Locale.FRENCH);
        reporter.setHour(formatter.format(today));
        insertData = true;
    }

    /**
     * Skips the save while a database call is in flight. Changes made in the meantime keep
     * dataChanged true for the next timer tick, because dataChanged is cleared before the call.
     */
    public void saveCurrentData() {
        if(dbInUse) return;

        dbInUse = true;
        dataChanged = false;
        if(insertData) {
            db.insertReporter(dbHandler, reporter);
        } else {
            db.updateReporter(dbHandler, reporter);
        }
    }

    public void deleteReport() {
        db.deleteReporter(dbHandler, reporter);
    }

    /**
     * Releases the busy flag on both outcomes. Only a successful result switches later saves from
     * insert to update, so a failed insert is retried as an insert; a failed save marks the data
     * as changed again, so the next timer tick retries it.
     */
    private DBManager.DatabaseHandler dbHandler = new DBManager.DatabaseHandler(){
        @Override
        public void onResult(Object object) {
            dbInUse = false;
            insertData = false;
        }

        @Override
        public void onError() {
            dbInUse = false;
            dataChanged = true;
        }
    };

    /**
     * Launch a listener that calls #saveCurrentData every 2 seconds
     * while the data has changed.
     */
    public void launchListener() {
        // Empty reports are never saved.
        if(reporter.isEmpty()) return;

        dataChanged = true;
        // Starts one self-repeating timer; further calls only mark the data as changed.
        if(!isListeningChange) {
            isListeningChange = true;
            DataReporterManager.sharedInstance().saveCurrentData();
            postSaveDataDelayed();
        }
    }

    /**
     * Saves only when something changed, then always reposts itself, so the loop runs until
     * cancelHandler.
     */
    private Runnable postDelay = new Runnable() {
        public void run() {
            if(dataChanged) {
                DataReporterManager.sharedInstance().saveCurrentData();
            }
            postSaveDataDelayed();
        }
    };

    /**
     * The 2000 ms delay sets how often changes are flushed.
     */
    public void postSaveDataDelayed() {
        delayHandler.postDelayed(postDelay, 2000);
    }

    public void cancelHandler() {
        isListeningChange = false;
        delayHandler.removeCallbacks(postDelay);
    }

    public void closeDb() {
        db.closeDB();
    }

    /** True while changes wait for the next timed save. */
    public boolean hasUnsavedChanges() {
        return dataChanged;
    }

    /**
     * A report given from outside is treated as already stored, so the next save updates it.
     */
    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
        insertData = false;
    }

    public void changeMessage(String message){
        reporter.setMessage(message);
    }

    public Reporter getReporter() {
        return reporter;
    }
}
