/*
 * Exercises the static calls of SPEM_Profile_Interface (upload, list, download and delete) against
 * a fresh in-memory host from SpemHost.start() on localhost. It also covers unknown names and a
 * stopped host. The host is stopped after each test unless the test already stopped it and set the
 * field to null.
 */
import static org.junit.Assert.*;

import javax.swing.DefaultListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SPEM_Profile_InterfaceTest {
    private HttpServer host;

    @Before public void startHost() throws Exception { host = SpemHost.start(); }
    @After  public void stopHost() { if (host != null) host.stop(0); }

    @Test public void uploadListDownloadDelete() {
        String first = "HOST=alpha&POLL=60000\n", second = "HOST=beta&VIEW=disk+use\n";
        assertTrue(SPEM_Profile_Interface.upload("localhost","first",first));
        // A name with a space has to survive the round trip.
        assertTrue(SPEM_Profile_Interface.upload("localhost","second one",second));
        DefaultListModel names = new DefaultListModel();
        assertTrue(SPEM_Profile_Interface.list("localhost",names));
        // The host keeps its profiles in a TreeMap, so names come back sorted.
        assertEquals("[first, second one]",names.toString());
        // Download gives the body back without its final newline.
        assertEquals(first.trim(),SPEM_Profile_Interface.download("localhost","first"));
        assertEquals(second.trim(),SPEM_Profile_Interface.download("localhost","second one"));
        assertTrue(SPEM_Profile_Interface.delete("localhost","first"));
        // Reusing the same model gives only the remaining name, so list replaces the model's
        // contents rather than adding to them.
        assertTrue(SPEM_Profile_Interface.list("localhost",names));
        assertEquals("[second one]",names.toString());
    }

    @Test public void unknownNameIsNeitherDownloadedNorDeleted() {
        assertNull(SPEM_Profile_Interface.download("localhost","nobody"));
        assertFalse(SPEM_Profile_Interface.delete("localhost","nobody"));
    }

    @Test public void noHostAnswers() {
        host.stop(0);
        host = null;
        // With nothing listening, each call reports failure through false or null rather than
        // throwing.
        assertFalse(SPEM_Profile_Interface.list("localhost",new DefaultListModel()));
        assertFalse(SPEM_Profile_Interface.upload("localhost","first","HOST=alpha\n"));
        assertNull(SPEM_Profile_Interface.download("localhost","first"));
    }
}
