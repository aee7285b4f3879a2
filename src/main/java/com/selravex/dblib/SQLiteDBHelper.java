/*
 * Wraps one SQLite database file, opened read-write by path, runs SQL text against it and returns
 * query results as pages of string rows. A helper is built with a path, and openDataBase must run
 * before executeNonQuery or executeQuery. closeDataBase releases the handle. All four methods are
 * synchronized on the helper. executeQuery wraps its cursor in a QueryResult, whose fetchNextRows
 * moves the cursor forward and closes it once the last row has been read.
 */
package com.selravex.dblib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public final class SQLiteDBHelper {
    private static final String LOG_TAG = "SQLiteDBHelper";
    private SQLiteDatabase mDataBase = null;
    private String mPathToDataBase;

    /**
     * Owns the cursor it is given and closes it on an empty result, after the final page, or at
     * finalization.
     */
    public final class QueryResult {
        public static final int MAX_ROWS_PER_PART = 450;
        private Cursor mCursor;
        private int mColumnCount;
        private String[] mColumnNames;
        private int mRowsFetched;
        private int mTotalRowsCount;

        private QueryResult(Cursor cursor) {
            mRowsFetched = 0;
            mCursor = cursor;
            mColumnCount = cursor.getColumnCount();
            mColumnNames = cursor.getColumnNames();
            mTotalRowsCount = cursor.getCount();
            // With zero rows the cursor is closed at once, so fetchNextRows returns null without
            // touching it.
            if (mTotalRowsCount < 1) {
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = null;
            }
        }

        public String[] getColumnNames() {
            return mColumnNames;
        }

        public String[][] fetchNextRows() {
            if (mRowsFetched >= mTotalRowsCount) {
                return null;
            }
            // A page holds the rows still unread, capped at 450: with 1000 rows the pages hold
            // 450, 450 and 100.
            String[][] stringArray = new String[Math.min(MAX_ROWS_PER_PART, mTotalRowsCount - mRowsFetched)][mColumnCount];
            for (int rowIdx = 0; rowIdx < stringArray.length; rowIdx++) {
                // The cursor starts before the first row, so each move(1) lands on the next unread
                // row.
                mCursor.move(1);
                for (int columnIdx = 0; columnIdx < mColumnCount; columnIdx++) {
                    // Each value is prefixed with its column type code; nulls become "0"
                    if (mCursor.getType(columnIdx) == Cursor.FIELD_TYPE_NULL || mCursor.isNull(columnIdx)) {
                        stringArray[rowIdx][columnIdx] = String.valueOf(Cursor.FIELD_TYPE_NULL);
                    } else {
                        // A value is its type code followed by its getString text: for example,
                        // the integer 7 becomes "17", since FIELD_TYPE_INTEGER is 1.
                        stringArray[rowIdx][columnIdx] = String.valueOf(mCursor.getType(columnIdx)) + mCursor.getString(columnIdx);
                    }
                }
                mRowsFetched++;
            }
            // Closing after the last row is safe because later calls stop at the early null return
            // above.
            if (mRowsFetched >= mTotalRowsCount) {
                mCursor.close();
                mCursor = null;
            }
            return stringArray;
        }

        @Override
        protected void finalize() throws Throwable {
            mColumnNames = null;
            if (mCursor != null) {
                if (!mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = null;
            }
            super.finalize();
        }
    }

    public SQLiteDBHelper(String pathToDataBase) {
        mPathToDataBase = pathToDataBase;
    }

    public synchronized boolean databaseIsCreatedAndOpened() {
        return mDataBase != null && mDataBase.isOpen();
    }

    public synchronized void openDataBase() throws SQLiteException {
        if (!databaseIsCreatedAndOpened()) {
            // OPEN_READWRITE without CREATE_IF_NECESSARY, so the file must already exist.
            mDataBase = SQLiteDatabase.openDatabase(mPathToDataBase, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    public synchronized void executeNonQuery(String nonQuery) throws Throwable {
        mDataBase.execSQL(nonQuery);
    }

    /**
     * Returns a QueryResult, or null when the cursor is null or has no columns. The cursor is
     * closed on that null path and when rawQuery throws.
     */
    public synchronized Object executeQuery(String query) throws Throwable {

        Cursor cursor = null;
        QueryResult result = null;

        try {
            cursor = mDataBase.rawQuery(query, null);
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }

        if (cursor == null || cursor.getColumnCount() < 1) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            result = new QueryResult(cursor);
        }
        return result;
    }

    public synchronized void closeDataBase() throws Throwable {
        if (mDataBase != null) {
            if (mDataBase.isOpen()) {
                mDataBase.close();
            }
            mDataBase = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        mPathToDataBase = null;
        // Releases the database handle if the helper is collected while still open.
        closeDataBase();
        super.finalize();
    }
}
