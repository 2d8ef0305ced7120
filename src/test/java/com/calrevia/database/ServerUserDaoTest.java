/*
 * Exercises the account table directly: save inserts a new account name and returns true, or
 * overwrites the password of an existing one and returns false; rows can then be removed by name
 * or by id.
 */
package com.calrevia.database;

import com.calrevia.bean.ServerBen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calrevia.AppTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerUserDaoTest {
    @Test
    public void savesByNameQueriesAndDeletes() {
        ServerUserDao dao = new ServerUserDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.save(account("http://a", "admin", "p1")));
        assertTrue(dao.save(account("http://b", "guest", "")));
        // Same address and username give the same name, so this updates rather than adds.
        assertFalse(dao.save(account("http://a", "admin", "p2")));

        assertEquals(2, dao.queryAll().size());
        // The name is the address followed directly by the username.
        assertEquals("p2", dao.queryByName("http://aadmin").get(0).getPassword());

        dao.deleteByName("http://aadmin");
        ServerBen left = dao.queryAll().get(0);
        assertEquals("guest", left.getUsername());
        // The id is passed as a string.
        dao.deleteById(left.get_id() + "");
        assertEquals(0, dao.queryAll().size());
    }
}
