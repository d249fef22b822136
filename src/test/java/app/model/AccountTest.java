/*
 * Checks how Account reads a uid_data-style JSON object: the uid and password are copied, and only
 * sub_status 1 on an object that has a uid sets the subscription.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountNeedsUidAndOnlyStatusOneSubscribes() throws Exception {
        // other_account and device_manager, including an empty device entry, sit beside the fields
        // that are read, and the constructor must accept them without failing.
        Account account = new Account(new JSONObject("{\"uid\":\"u1\",\"password\":\"p\",\"sub_status\":1,"
                + "\"end_expire_time\":1700000000,\"other_account\":[{\"uid\":\"u2\",\"is_vip\":1}],"
                + "\"device_manager\":[{\"device_id\":\"d1\",\"plat\":\"android\"},{}]}"));
        assertEquals("u1", account.getUid());
        assertEquals("p", account.getPassword());
        assertTrue(account.isSubscribed());
        // without a uid parsing stops before the other keys
        Account noUid = new Account(new JSONObject("{\"password\":\"p\",\"sub_status\":1}"));
        // Missing fields come back as empty strings, not null.
        assertEquals("", noUid.getUid());
        assertEquals("", noUid.getPassword());
        assertFalse(noUid.isSubscribed());
        // sub_status 2 shows that only the value 1 counts as subscribed.
        assertFalse(new Account(new JSONObject("{\"uid\":\"u\",\"sub_status\":2}")).isSubscribed());
    }
}
