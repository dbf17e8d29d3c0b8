/*
 * Calls the app's two webservice singletons against the StationServer started for each test and
 * checks what their handlers receive. The call helper turns a handler-taking request into a
 * blocking call that returns the result, or the error wrapped in a one-element array. The tests
 * cover the menu, the side effects it leaves in DataShared, an empty menu, and sign-in with right
 * and wrong passwords. Changes to the server's data or routes are reverted in finally blocks.
 */
package be.syderel.notele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.syderel.notele.helpers.DataShared;
import be.syderel.notele.models.menu.Menu;
import be.syderel.notele.models.user.User;
import be.syderel.notele.models.user.UserRole;
import be.syderel.notele.network.webservices.NoteleUserWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;
import be.syderel.notele.stubs.StationServer;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebserviceTest {
    private StationServer server;

    @Before
    public void setUp() throws Exception {
        server = Station.start();
    }

    /** Calls the handler-taking method and waits for its answer: the result, or the error as an array. */
    private Object call(java.util.function.Consumer<NoteleWebservice.WebServicesHandler<Object>> request) throws Exception {
        // An AtomicReference lets the test thread see a value set by whichever thread runs the
        // callback.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object data) {
                answer.set(data);
            }

            @Override
            public void onError(VolleyError error) {
                // The wrapping keeps the answer non-null even when the error itself is null, so
                // the wait below still ends; a bare null error would look like no answer yet.
                answer.set(new VolleyError[]{error});
            }
        });
        // A handler getting onResult(null) would never end this wait.
        Station.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuArrivesWithTheStartAdAndTheSession() throws Exception {
        ArrayList<Menu> menus = (ArrayList<Menu>) call(NoteleWebservice.sharedInstance(RuntimeEnvironment.getApplication())::getMenu);

        assertEquals("Info", menus.get(0).getLabel());
        assertEquals("Régions", menus.get(0).getContent().get(1).getLabel());
        assertTrue(menus.get(0).getContent().get(1).isLevel3());
        // The third-level entry's URL is built on the station's base address.
        assertEquals(server.base() + "/appMobile/list/mons", menus.get(0).getContent().get(1).getContent().get(0).getUrl());
        // getMenu also stores the full-screen ad URL and the session id in DataShared, checked
        // here as side effects.
        assertEquals(server.base() + "/appMobile/pubZone/1", DataShared.sharedInstance().getFullScreenAdURL());
        assertEquals(32, DataShared.sharedInstance().getJSessionId().length());

        // A session cookie without attributes is read whole as well.
        Station.start();
        // Keeps the current nav handler, so the wrapper can delegate to it and the finally block
        // can restore it.
        StationServer.Route nav = server.route("/appMobile/nav", null);
        server.route("/appMobile/nav", request -> {
            Object answer = nav.answer(request);
            // Runs after the real handler and replaces its Set-Cookie header with the bare name
            // and session id, without any attributes.
            request.exchange.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + request.session.id);
            return answer;
        });
        try {
            call(NoteleWebservice.sharedInstance(RuntimeEnvironment.getApplication())::getMenu);
            // A 32-character id shows that the app kept the whole cookie value.
            assertEquals(32, DataShared.sharedInstance().getJSessionId().length());
        } finally {
            server.route("/appMobile/nav", nav);
        }
    }

    @Test
    public void anEmptyMenuIsAnErrorWithoutVolleyError() throws Exception {
        JSONArray menus = server.data.getJSONArray("menus");
        server.data.put("menus", new JSONArray());
        try {
            Object answer = call(NoteleWebservice.sharedInstance(RuntimeEnvironment.getApplication())::getMenu);
            // An empty menu list reaches onError with a null VolleyError rather than onResult.
            assertNull(((VolleyError[]) answer)[0]);
        } finally {
            server.data.put("menus", menus);
        }
    }

    @Test
    public void signInWithRightAndWrongPassword() throws Exception {
        NoteleUserWebservice users = NoteleUserWebservice.sharedInstance(RuntimeEnvironment.getApplication());

        User user = (User) call(handler -> users.authenticate("luc.martin@mail.example", "Reportage7", handler));
        assertEquals("Luc", user.getFirstName());
        // The returned User keeps the password it was authenticated with.
        assertEquals("Reportage7", user.getPassword());
        assertTrue(user.getUserRoles().contains(UserRole.EDITOR));

        Object wrong = call(handler -> users.authenticate("luc.martin@mail.example", "reportage7", handler));
        assertFalse(wrong instanceof User);
        // The wrong password differs only in the case of its first letter, and it also ends in
        // onError with a null error.
        assertNull(((VolleyError[]) wrong)[0]);

        // A password whose base64 holds a '+' reaches the station whole.
        server.user("marie.dupont@mail.example").put("password", "Fête>7ab");
        try {
            assertTrue(call(handler -> users.authenticate("marie.dupont@mail.example", "Fête>7ab", handler)) instanceof User);
        } finally {
            // Restores the account's previous password even when the assertion fails.
            server.user("marie.dupont@mail.example").put("password", "Tournai2024");
        }
    }
}
