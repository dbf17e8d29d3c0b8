package be.syderel.notele.database;

import android.os.Handler;
import android.os.Looper;

import be.syderel.notele.application.NoteleApplication;
import be.syderel.notele.models.reporter.Reporter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous access to the stored reporter drafts: each call runs on one background thread, in
 * call order, and its answer comes back to the DatabaseHandler on the main thread.
 */
public class DBManager {

    /** Shared by all instances, so calls from an older manager still run before newer ones. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Results are always posted to the main thread, whatever thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ReporterDatabase database;

    public interface DatabaseHandler {
        void onResult(Object object);
        void onError();
    }

    public DBManager() {
        // Needs NoteleApplication.onCreate to have run. The helper holds the Application, not an
        // activity.
        database = new ReporterDatabase(NoteleApplication.getInstance());
    }

    /** onResult receives the inserted report. */
    public void insertReporter(DatabaseHandler handler, Reporter reporter) {
        run(handler, () -> {
            database.insertReporter(reporter);
            return reporter;
        });
    }

    /** onResult receives the updated report. */
    public void updateReporter(DatabaseHandler handler, Reporter reporter) {
        run(handler, () -> {
            database.updateReporter(reporter);
            return reporter;
        });
    }

    /** onResult receives every stored report, as a List of Reporter ordered by id. */
    public void getAllReporters(DatabaseHandler handler) {
        run(handler, () -> database.getAll());
    }

    /** onResult receives the deleted report. */
    public void deleteReporter(DatabaseHandler handler, Reporter reporter) {
        run(handler, () -> {
            database.delete(reporter);
            return reporter;
        });
    }

    /** Closes the database once the calls already queued have run. */
    public void closeDB() {
        // Queued like any call. A call queued after it reopens the database through
        // getWritableDatabase or getReadableDatabase.
        executor.execute(database::close);
    }

    private void run(DatabaseHandler handler, Callable<Object> task) {
        executor.execute(() -> {
            try {
                // Any exception, such as a duplicate id from insertOrThrow, goes to onError
                // instead of onResult.
                Object result = task.call();
                mainHandler.post(() -> handler.onResult(result));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(handler::onError);
            }
        });
    }
}
