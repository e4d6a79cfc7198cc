/*
 * Checks ProfileFile in three ways: reading a text profile into a query-string profile, refusing
 * files with a wrong count of some line, and writing a profile that reads back unchanged. Each
 * case writes its text to a new file in a JUnit temporary folder.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfileFileTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private File file(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(),text.getBytes());
        return file;
    }

    @Test public void readGivesTheProfileString() throws Exception {
        // Key words match whatever their case, bare lines after the hosts line add hosts, and "not
        // a host" is left out.
        String text = "hOSTS: alpha\n  beta \nweb:8080\nnot a host\nPASSWORD: pw 1\n"
                    + "polling interval (MS): 2500\nView: disk use\nview: cpu\n";
        // The password pw 1 comes back as the hex of its bytes, 70 77 20 31, and the interval of
        // 2500 comes back as 3000.
        assertEquals("HOST=alpha&HOST=beta&HOST=web%3A8080&PASSWORD=70772031&POLL=3000&VIEW=disk+use&VIEW=cpu\n",
                     new ProfileFile().read(file(text)));
    }

    @Test public void readRefusesWrongCounts() throws Exception {
        // Each case pairs a file's text with the exact message its FormatException must carry.
        String[][] cases = {
            {"Hosts: a\nPassword: x\nPassword: y\n","2 passwords"},
            {"Hosts: a\nPolling interval (ms): 1000\nPolling interval (ms): 2000\n","2 polling intervals"},
            {"Password: x\nplain line\n","0 hosts"},
        };
        for (String[] each : cases) {
            try {
                new ProfileFile().read(file(each[0]));
                // Reached only if read returns; the case's expected message names the failure.
                fail(each[1]);
            }
            catch (ProfileFile.FormatException e) {
                assertEquals(each[1],e.getMessage());
            }
        }
    }

    @Test public void writeThenReadGivesTheSameProfile() throws Exception {
        String profile = "HOST=alpha&HOST=web%3A8080&HOST=db+1&PASSWORD=736563726574&POLL=60000&VIEW=disk+use\n";
        File file = new File(folder.getRoot(),"saved");
        new ProfileFile().write(file,profile);
        assertEquals(profile,new ProfileFile().read(file));
    }
}
