/*
 * Stores reporter drafts in a single SQLite table whose columns mirror the Reporter fields one to
 * one. toValues flattens a Reporter into a row and fromCursor rebuilds one. The two flags are kept
 * as 0/1 integers and the remote picture as Gson JSON. The ReporterDao methods are built on these
 * helpers and on query, which returns rows ordered by id. Each method opens the database through
 * SQLiteOpenHelper's getReadableDatabase or getWritableDatabase.
 */
package be.syderel.notele.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.syderel.notele.models.reporter.RemotePicture;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.models.reporter.ReporterDao;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage of the reporter drafts, one row per report keyed by its id; the remote picture
 * is kept as JSON. Calls block, so DBManager runs them off the main thread.
 */
public class ReporterDatabase extends SQLiteOpenHelper implements ReporterDao {

    private static final String DATABASE_NAME = "reporter.db";
    /**
     * Raising this version makes onUpgrade drop and recreate the table, which deletes every stored
     * draft.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "reporter";
    private static final String COL_ID = "id";
    private static final String COL_SEQ_ID = "seq_id";
    private static final String COL_SUBJECT = "subject";
    private static final String COL_DATE = "date";
    private static final String COL_HOUR = "hour";
    private static final String COL_REGIONS = "regions";
    private static final String COL_MESSAGE = "message";
    private static final String COL_CHAPO = "chapo";
    private static final String COL_TAGS = "tags";
    private static final String COL_CATEGORIES = "categories";
    private static final String COL_ALLOW_HOME = "allow_home";
    private static final String COL_ALLOW_RUBRIQUE = "allow_rubrique";
    private static final String COL_LOCAL_PICTURE = "local_picture";
    private static final String COL_VIDEO = "video";
    private static final String COL_REMOTE_PICTURE = "remote_picture";

    private final Gson gson = new Gson();

    public ReporterDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite uses it as the row id and no two reports can share
        // one.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ID + " INTEGER PRIMARY KEY, "
                + COL_SEQ_ID + " TEXT, "
                + COL_SUBJECT + " TEXT, "
                + COL_DATE + " TEXT, "
                + COL_HOUR + " TEXT, "
                + COL_REGIONS + " TEXT, "
                + COL_MESSAGE + " TEXT, "
                + COL_CHAPO + " TEXT, "
                + COL_TAGS + " TEXT, "
                + COL_CATEGORIES + " TEXT, "
                + COL_ALLOW_HOME + " INTEGER, "
                + COL_ALLOW_RUBRIQUE + " INTEGER, "
                + COL_LOCAL_PICTURE + " TEXT, "
                + COL_VIDEO + " TEXT, "
                + COL_REMOTE_PICTURE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the old table and all its rows are discarded before onCreate
        // builds the schema again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public List<Reporter> getAll() {
        // A null selection with null arguments selects every row.
        return query(null, null);
    }

    @Override
    public List<Reporter> loadAllByIds(int id) {
        // id is the primary key, so the list holds at most one report.
        return query(COL_ID + " = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void insertReporter(Reporter reporter) {
        // insertOrThrow throws an SQLException when the id already exists. DBManager catches it
        // and calls onError instead of onResult.
        getWritableDatabase().insertOrThrow(TABLE, null, toValues(reporter));
    }

    @Override
    public void updateReporter(Reporter reporter) {
        // Rows are matched by id. If no row has it, update changes nothing and raises no error, so
        // DBManager still reports onResult.
        getWritableDatabase().update(TABLE, toValues(reporter), COL_ID + " = ?", new String[]{String.valueOf(reporter.getId())});
    }

    @Override
    public void delete(Reporter reporter) {
        // Deleting an id that has no row is not an error either.
        getWritableDatabase().delete(TABLE, COL_ID + " = ?", new String[]{String.valueOf(reporter.getId())});
    }

    private List<Reporter> query(String selection, String[] selectionArgs) {
        List<Reporter> reporters = new ArrayList<>();
        // try-with-resources closes the cursor even if fromCursor throws. COL_ID as orderBy sorts
        // by id ascending.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null, null, COL_ID)) {
            while (cursor.moveToNext()) {
                reporters.add(fromCursor(cursor));
            }
        }
        return reporters;
    }

    private ContentValues toValues(Reporter reporter) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, reporter.getId());
        values.put(COL_SEQ_ID, reporter.getSeqId());
        values.put(COL_SUBJECT, reporter.getSubject());
        values.put(COL_DATE, reporter.getDate());
        values.put(COL_HOUR, reporter.getHour());
        values.put(COL_REGIONS, reporter.getRegions());
        values.put(COL_MESSAGE, reporter.getMessage());
        values.put(COL_CHAPO, reporter.getChapo());
        values.put(COL_TAGS, reporter.getTags());
        values.put(COL_CATEGORIES, reporter.getCategories());
        // The booleans are stored as 1 and 0 in the INTEGER columns, and fromCursor turns any
        // non-zero value back into true.
        values.put(COL_ALLOW_HOME, reporter.isAllowHome());
        values.put(COL_ALLOW_RUBRIQUE, reporter.isAllowRubrique());
        values.put(COL_LOCAL_PICTURE, reporter.getLocalPicture());
        values.put(COL_VIDEO, reporter.getVideo());
        // null when there is no remote picture
        values.put(COL_REMOTE_PICTURE, reporter.getRemotePicture() == null ? null : gson.toJson(reporter.getRemotePicture()));
        return values;
    }

    private Reporter fromCursor(Cursor cursor) {
        Reporter reporter = new Reporter();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column instead of
        // returning -1 and reading a wrong index.
        reporter.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
        reporter.setSeqId(cursor.getString(cursor.getColumnIndexOrThrow(COL_SEQ_ID)));
        reporter.setSubject(cursor.getString(cursor.getColumnIndexOrThrow(COL_SUBJECT)));
        reporter.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)));
        reporter.setHour(cursor.getString(cursor.getColumnIndexOrThrow(COL_HOUR)));
        reporter.setRegions(cursor.getString(cursor.getColumnIndexOrThrow(COL_REGIONS)));
        reporter.setMessage(cursor.getString(cursor.getColumnIndexOrThrow(COL_MESSAGE)));
        reporter.setChapo(cursor.getString(cursor.getColumnIndexOrThrow(COL_CHAPO)));
        reporter.setTags(cursor.getString(cursor.getColumnIndexOrThrow(COL_TAGS)));
        reporter.setCategories(cursor.getString(cursor.getColumnIndexOrThrow(COL_CATEGORIES)));
        reporter.setAllowHome(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ALLOW_HOME)) != 0);
        reporter.setAllowRubrique(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ALLOW_RUBRIQUE)) != 0);
        reporter.setLocalPicture(cursor.getString(cursor.getColumnIndexOrThrow(COL_LOCAL_PICTURE)));
        reporter.setVideo(cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO)));
        // fromJson gives null for a null column
        reporter.setRemotePicture(gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(COL_REMOTE_PICTURE)), RemotePicture.class));
        return reporter;
    }
}
