/*
 * Drives SQLiteDBHelper against a real database file under Robolectric. Each test opens a helper
 * through open(), runs statements with executeNonQuery and reads rows back through the QueryResult
 * that executeQuery returns. The tests pin how rows are paged, that an empty result or a statement
 * with no rows yields null, and that opening needs an existing file.
 */
package com.selravex.dblib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDBHelperTest {
    /**
     * The file is created and closed before the helper opens it, because openDataBase throws on a
     * missing file, as the last test shows; mkdirs covers a databases folder that does not exist
     * yet.
     */
    private SQLiteDBHelper open() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("game.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase.openOrCreateDatabase(file, null).close();
        SQLiteDBHelper helper = new SQLiteDBHelper(file.getPath());
        helper.openDataBase();
        return helper;
    }

    @Test
    public void runsStatementsAndQueriesRows() throws Throwable {
        SQLiteDBHelper helper = open();
        helper.executeNonQuery("CREATE TABLE t (name TEXT, score INTEGER)");
        helper.executeNonQuery("INSERT INTO t VALUES ('ann', 7), (NULL, 3)");
        SQLiteDBHelper.QueryResult result = (SQLiteDBHelper.QueryResult) helper.executeQuery("SELECT * FROM t");
        assertArrayEquals(new String[] {"name", "score"}, result.getColumnNames());
        // Each cell comes back as a string in the form the helper produces, and the NULL name
        // comes back as "0". Both rows fit in the first chunk, so the next fetch gives null.
        assertArrayEquals(new String[][] {{"3ann", "17"}, {"0", "13"}}, result.fetchNextRows());
        assertNull(result.fetchNextRows());
        helper.closeDataBase();
    }

    @Test
    public void rowsComeInChunksAndEmptyResultsGiveNull() throws Throwable {
        SQLiteDBHelper helper = open();
        helper.executeNonQuery("CREATE TABLE n (v INTEGER)");
        helper.executeNonQuery("WITH RECURSIVE c(x) AS (SELECT 1 UNION ALL SELECT x + 1 FROM c WHERE x < 1000) INSERT INTO n SELECT x FROM c");
        SQLiteDBHelper.QueryResult result = (SQLiteDBHelper.QueryResult) helper.executeQuery("SELECT v FROM n");
        // The recursive insert adds 1000 rows, which arrive as 450 + 450 + 100, so a chunk holds
        // at most 450 rows and the last chunk holds the rest.
        assertEquals(450, result.fetchNextRows().length);
        assertEquals(450, result.fetchNextRows().length);
        assertEquals(100, result.fetchNextRows().length);
        assertNull(result.fetchNextRows());
        // A query that matches nothing gives null at once instead of an empty array, and a
        // statement with no result set makes executeQuery itself return null.
        assertNull(((SQLiteDBHelper.QueryResult) helper.executeQuery("SELECT v FROM n WHERE v < 0")).fetchNextRows());
        assertNull(helper.executeQuery("DELETE FROM n"));
    }

    @Test
    public void openingAMissingFileThrows() {
        SQLiteDBHelper helper = new SQLiteDBHelper(new File("target/missing.db").getAbsolutePath());
        assertThrows(SQLiteException.class, helper::openDataBase);
    }
}
