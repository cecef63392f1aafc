/*
 * Checks the SQLite layer. DataBaseManager is tested for stored settings and access tokens across
 * a new instance, for revoking and for clearing. SQLiteHelper is tested for saving and reading
 * objects with a primary key, a Boolean, a Date, a nested SqLiteObject and a self-typed child.
 * setUp resets the helper singleton so each test opens the database again.
 */
package com.norrovel.sdk.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.norrovel.sdk.SdkHost;
import com.norrovel.sdk.annotation.PrimaryKey;
import com.norrovel.sdk.core.api.response.ExchangeTokenResponse;
import com.norrovel.sdk.core.database.bean.AccessToken;
import com.norrovel.sdk.core.database.enums.Sort;
import com.norrovel.sdk.core.database.sql.SQLiteHelper;
import com.norrovel.sdk.core.database.sql.SqLiteObject;
import com.norrovel.sdk.core.database.sql.SqliteCommand;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.libs.utils.GSonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Date;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    /**
     * Builds a token from an exchange response with showId and access token "access-<showId>",
     * then sets its update time; for example, token("2", 2000) has token "access-2" and time 2000.
     */
    private static AccessToken token(String showId, long updated) {
        AccessToken token = AccessToken.create(GSonUtils.jsonToObject(
                "{\"showId\":\"" + showId + "\",\"sdkAccessToken\":\"access-" + showId + "\"}", ExchangeTokenResponse.class));
        token.setUpdateTimeMills(updated);
        return token;
    }

    /**
     * Base declares no fields and Leaf adds only pen, so the Leaf table is expected to lack Node's
     * columns.
     */
    public static class Base extends SqLiteObject {
    }

    public static class Leaf extends Base {
        String pen = "blue";
    }

    /**
     * Node uses id as its primary key and holds a leaf plus a child of its own type. The child's
     * default is null, so the nesting ends after one level.
     */
    public static class Node extends SqLiteObject {
        @PrimaryKey
        String id;
        Boolean open = true;
        Date day = Date.valueOf("2026-12-13");
        Leaf leaf = new Leaf();
        Node child;
    }

    @Before
    public void setUp() throws Exception {
        SdkHost.freshProcess();
    }

    @Test
    public void settingsAndTokensPersistAcrossANewManager() {
        DataBaseManager manager = new DataBaseManager();
        assertTrue(manager.writeOrUpdateDebuggable(Mode.DEBUG));
        assertTrue(manager.writeOrUpdateAccessToken(token("1", 1000)));
        assertTrue(manager.writeOrUpdateAccessToken(token("2", 2000)));

        // A new manager is expected to read back the stored mode and the token written with the
        // later time, access-2.
        DataBaseManager reopened = new DataBaseManager();
        assertEquals(Mode.DEBUG, reopened.getSetting().getDebugMode());
        assertEquals("access-2", reopened.getAccessToken().getToken());
    }

    @Test
    public void revokedTokensAreInvalidAndClearEmptiesTheDatabase() {
        DataBaseManager manager = new DataBaseManager();
        manager.writeOrUpdateAccessToken(token("1", 1000));
        // The first revoke is expected to succeed and to leave the token invalid; revoking it
        // again is expected to return false.
        assertTrue(manager.revokeAccessToken(manager.getAccessToken()));
        assertFalse(manager.getAccessToken().isValidate());
        assertFalse(manager.revokeAccessToken(manager.getAccessToken()));

        manager.writeOrUpdateDebuggable(Mode.DEBUG);
        manager.clear();
        // After clear, getAccessToken is expected to return an object with a null token rather
        // than null.
        assertNull(manager.getAccessToken().getToken());
        assertEquals(Mode.NONE, manager.getSetting().getDebugMode());
    }

    @Test
    public void objectsOfEveryFieldKindRoundTripInOrder() throws Exception {
        SQLiteHelper helper = SQLiteHelper.getHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Tables are created for Node and Leaf only, since those are the types stored.
        db.execSQL(SqliteCommand.createTableSqliteCommand(Node.class));
        db.execSQL(SqliteCommand.createTableSqliteCommand(Leaf.class));
        Node node = new Node();
        node.id = "b";
        node.child = new Node();
        node.child.id = "a";
        node.child.open = false;
        // Saving the parent is expected to store its child as a second row. Sorted by id
        // ascending, "a" (open false) comes first and "b" comes second.
        helper.copyToSQLiteOrUpdate(node);

        assertFalse(helper.findFirstAndCopyWithSort(Node.class, "id", Sort.ASC).open);
        Node last = helper.findAllAndCopyWithSort(Node.class, null, "id", Sort.ASC).get(1);
        assertTrue(last.open);
        assertEquals("2026-12-13", last.day.toString());
        assertEquals("blue", last.leaf.pen);
        assertEquals("a", last.child.id);

        // isColumnExist checks a field's column in the table for the given class: open is in
        // Node's table, and Leaf's pen is not.
        assertTrue(SqliteCommand.isColumnExist(db, Node.class, Node.class.getDeclaredField("open")));
        assertFalse(SqliteCommand.isColumnExist(db, Node.class, Leaf.class.getDeclaredField("pen")));
        helper.close();
    }
}
