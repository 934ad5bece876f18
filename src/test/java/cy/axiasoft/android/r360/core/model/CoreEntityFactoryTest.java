package cy.axiasoft.android.r360.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON the server sends for people and posts, and the date forms it uses. */
@RunWith(RobolectricTestRunner.class)
public class CoreEntityFactoryTest {

    private static Date local(int year, int month, int day, int hour, int minute, int second, int millis) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, millis);
        return c.getTime();
    }

    @Test
    public void parsesPersonAndToleratesMissingFields() throws Exception {
        Contact person = CoreEntityFactory.parsePerson(new JSONObject("{"
                + "\"id\":42,\"firstName\":\"Maria\",\"lastName\":\"Ioannou\",\"userName\":\"maria\","
                + "\"status\":\"AWAY\",\"createdDate\":\"2023-11-02 08:15:00\",\"lastActivityDate\":\"2024-01-31\","
                + "\"phones\":[{\"id\":1,\"phone\":\"99123456\",\"countryCode\":\"CY\",\"phoneCode\":\"357\",\"cellular\":true}],"
                + "\"mails\":[{\"id\":5,\"email\":\"maria@example.com\"}]}"));

        assertEquals(Long.valueOf(42), person.getId());
        assertEquals("Maria", person.getFirstName());
        assertEquals("maria", person.getUsername());
        assertEquals("maria", person.getNickname2());
        assertEquals(PresenceStatus.away, person.getPreferences());
        assertEquals(local(2023, 11, 2, 8, 15, 0, 0), person.getCreatedAt());
        assertEquals(local(2024, 1, 31, 0, 0, 0, 0), person.getDate());
        // "phone" stands in for "number"; country and dialling code are joined with "*"
        assertEquals("99123456", person.getChildren().get(0).getNumber());
        assertEquals("CY*357", person.getChildren().get(0).getCountryCode());
        assertEquals("maria@example.com", person.getEmails().get(0).getEmail());

        // an owner left out of a post gives an empty person, not null; absent fields stay unset
        Contact nobody = CoreEntityFactory.parsePerson(null);
        assertNotNull(nobody);
        assertNull(nobody.getId());
        Contact bare = CoreEntityFactory.parsePerson(new JSONObject("{\"id\":9,\"status\":\"dancing\"}"));
        assertEquals(Long.valueOf(9), bare.getId());
        assertNull(bare.getFirstName());
        assertNull(bare.getPreferences());
        assertNull(bare.getCreatedAt());
    }

    @Test
    public void parsesBlogPostFromItsWrapper() throws Exception {
        Post2 post = CoreEntityFactory.parseBlogPost(new JSONObject("{"
                + "\"blog\":{\"id\":100,\"title\":\"Derby day\",\"body\":\" \",\"content\":\"Kick-off at 8\","
                + "\"date\":\"2024-05-04 19:30:00\",\"allPostCount\":3,\"newPostCount\":1,\"groupId\":77,"
                + "\"lastReplyDate\":\"2024-05-05 10:00:00.250\","
                + "\"owner\":{\"id\":42,\"firstName\":\"Maria\",\"userName\":\"maria\"}}}"));

        // the post's fields come from the nested blog, not from the wrapper
        assertEquals(Long.valueOf(100), post.getId());
        assertEquals("Derby day", post.getText());
        // a blank body gives way to "content"
        assertEquals("Kick-off at 8", post.getBody());
        assertEquals(3, post.getReplyCount());
        assertEquals(Long.valueOf(42), post.getOwner().getId());
        assertEquals(local(2024, 5, 4, 19, 30, 0, 0), post.getCreatedDate());
        assertEquals(local(2024, 5, 5, 10, 0, 0, 250), post.getStartDate());

        // a post without title or dates: text null, no date
        Post2 bare = CoreEntityFactory.parseBlogPost(new JSONObject("{\"id\":5,\"body\":\"hi\"}"));
        assertNull(bare.getText());
        assertNull(bare.getStartDate());
        assertEquals("hi", bare.getBody());
    }

    @Test
    public void parsesServerDateForms() {
        // parseAnyDate: the longest form is tried first, so milliseconds are not dropped
        assertEquals(local(2024, 2, 29, 23, 59, 58, 123), CoreEntityFactory.parseAnyDate("2024-02-29 23:59:58.123"));
        assertEquals(local(2024, 2, 29, 23, 59, 0, 0), CoreEntityFactory.parseAnyDate("2024-02-29 23:59"));
        assertEquals(local(2024, 3, 1, 13, 5, 9, 0), CoreEntityFactory.parseAnyDate("03/01/24 01:05:09 PM"));
        assertNull(CoreEntityFactory.parseAnyDate(""));
        assertNull(CoreEntityFactory.parseAnyDate("yesterday"));

        // parseIsoDate: "Z" is UTC, an offset with a colon is honoured
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2021, Calendar.MARCH, 4, 5, 6, 7);
        assertEquals(utc.getTime(), CoreEntityFactory.parseIsoDate("2021-03-04T05:06:07Z", null));
        assertEquals(utc.getTime(), CoreEntityFactory.parseIsoDate("2021-03-04T07:06:07+02:00", null));
        assertEquals(utc.getTime(), CoreEntityFactory.parseIsoDate("2021-03-04T00:06:07-05:00", null));
        assertNull(CoreEntityFactory.parseIsoDate("not a date+01:00", null));
    }
}
