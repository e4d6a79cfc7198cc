/*
 * Converts a profile between a one-line query-string form and a text file of "Key: value" lines.
 * write parses a string such as HOST=...&PASSWORD=...&POLL=...&VIEW=... into four shared lists and
 * writes them out as lines. read parses such a file back into the same lists, checks the counts
 * and returns format()'s string. Both start with reset() so one instance can be reused, and
 * format() empties the lists as it consumes them. Hosts and views are URL-encoded, the password is
 * written in base 16 and the polling interval is rounded to whole seconds.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

class ProfileFile {

    /**
     * Writes hosts, then passwords, intervals and views, each list in the order parse found them;
     * a name repeated in the profile string is written once per occurrence.
     */
    public void write(File file,String profile) throws IOException {
        reset();
        parse(profile);

        FileWriter writer = new FileWriter(file);
        // A host after one with a colon starts a Hosts: line again, as read ends the list there
        for (int i = 0; i < hosts.size(); ++i) {
            // Example: hosts [a, b:1, c] give "Hosts: a", "b:1", "Hosts: c"; without the second
            // key, read would see "c" after its list had closed and drop it.
            boolean key = i == 0 || ((String)hosts.get(i - 1)).indexOf(':') >= 0;
            writer.write((key ? "Hosts: " : "") + hosts.get(i) + "\n");
        }
        for (int i = 0; i < passwords.size(); ++i)
            writer.write("Password: " + passwords.get(i) + "\n");
        for (int i = 0; i < intervals.size(); ++i)
            writer.write("Polling interval (ms): " + intervals.get(i) + "\n");
        for (int i = 0; i < views.size(); ++i)
            writer.write("View: " + views.get(i) + "\n");
        writer.close();
    }

    /**
     * Thrown by read and format when the file's contents cannot become a profile string; the
     * message names the offending count or number text.
     */
    public static class FormatException extends Exception {
        private final ProfileFile owner;

        public FormatException(ProfileFile owner) {
            this.owner = owner;
        }

        public FormatException(ProfileFile owner,String message) {
            super(message);
            this.owner = owner;
        }
    }

    public String read(File file)
    throws FileNotFoundException,IOException,FormatException {
        reset();

        BufferedReader reader = new BufferedReader(new FileReader(file));
        // True while lines without a colon, or with an unknown key, still belong to the hosts list
        // opened by a Hosts: line.
        boolean inhost = false;

        try {
            String line;
            while (null != (line = reader.readLine())) {
                // Only the first colon splits, so a value may itself contain colons; keys are
                // matched trimmed and lower-cased, so "  VIEW :x" counts as view.
                int nloc = line.indexOf(':');
                if (nloc < 0) {
                    line = line.trim();
                    // Blank lines are skipped, and lines without a colon outside a hosts list are
                    // ignored.
                    if (inhost && line.length() > 0) hosts.add(line);
                    continue;
                }
                String name = line.substring(0,nloc).trim().toLowerCase();
                String value = line.substring(nloc + 1);
                if (name.equals("hosts")) {
                    // An empty "Hosts:" value adds nothing but still opens the list for the lines
                    // that follow.
                    if (value.trim().length() > 0) hosts.add(value.trim());
                    inhost = true;
                }
                else {
                    // A known key, or a host line containing a colon, ends the hosts list
                    boolean found = true;
                    // The password keeps its untrimmed value; encodeHEX later skips its leading
                    // spaces but keeps trailing ones, so "Password:  pw " encodes "pw ".
                    if      (name.equals("password"))
                        passwords.add(value);
                    else if (name.equals("polling interval (ms)"))
                        intervals.add(value.trim());
                    else if (name.equals("view"))
                        views.add(value.trim());
                    else if (inhost)
                        hosts.add(line.trim());
                    else
                        found = false;
                    // A line with an unknown key outside a hosts list is ignored and leaves inhost
                    // false.
                    if (found) inhost = false;
                }
            }
        }
        finally {
            // Closing in finally releases the file even when readLine throws.
            reader.close();
        }

        // Counts are checked only after the whole file is read; views may repeat, and at least one
        // host is required, which also keeps format's substring(1) from running on an empty
        // buffer.
        if (passwords.size() > 1)
            throw new FormatException(this,passwords.size() + " passwords");
        if (intervals.size() > 1)
            throw new FormatException(this,intervals.size() + " polling intervals");
        if (hosts.size() < 1)
            throw new FormatException(this,hosts.size() + " hosts");
        return format();
    }

    /**
     * These lists hold Strings; parse or read fill them and format consumes them.
     */
    private Vector passwords;
    private Vector intervals;
    private Vector views;
    private Vector hosts;

    {
        // Each list starts with room for one element and grows by one at a time.
        passwords = new Vector(1,1);
        intervals = new Vector(1,1);
        views     = new Vector(1,1);
        hosts     = new Vector(1,1);
    }

    /**
     * Clearing first keeps entries from an earlier read or write out of this one.
     */
    private void reset() {
        passwords.clear();
        intervals.clear();
        views.clear();
        hosts.clear();
    }

    // The reverse of format()
    private void parse(String profile) {
        // Fields without '=' and unknown names are skipped, and a repeated name adds another
        // entry; only the first '=' splits, so a value may contain '='.
        String[] fields = profile.trim().split("&");
        for (int i = 0; i < fields.length; ++i) {
            int eloc = fields[i].indexOf('=');
            if (eloc < 0) continue;
            String name = fields[i].substring(0,eloc);
            String value = fields[i].substring(eloc + 1);
            // HOST and VIEW values are URL-decoded and PASSWORD is read as base-16 pairs, undoing
            // what format applied; POLL is kept as text.
            if      (name.equals("HOST"))
                hosts.add(URLDecoder.decode(value));
            else if (name.equals("PASSWORD"))
                passwords.add(decodeHEX(value));
            else if (name.equals("POLL"))
                intervals.add(value);
            else if (name.equals("VIEW"))
                views.add(URLDecoder.decode(value));
        }
    }

    private static String xor(String string) {
        byte[] key = {};
        byte[] bytes = string.getBytes();
        int bytecount = Math.min(bytes.length,key.length);
        for (int i = 0; i < bytecount; ++i) {
            bytes[i] ^= key[i];
        }

        return new String(bytes);
    }

    // Skips leading spaces, then appends each character's code in base 16
    private String encodeHEX(String string) {
        StringBuffer s = new StringBuffer("");
        int i = 0;
        char[] chars = string.toCharArray();
        int len = chars.length;
        for (; i < len && Character.isSpaceChar(chars[i]); ++i) ;
        for (; i < len; ++i) {
            // Example: "ab" becomes "6162", since 'a' is 0x61 and 'b' is 0x62; " ab" gives the
            // same result.
            s.append(Integer.toString(chars[i], 16));
        }

        return new String(s);
    }

    // Reads back what encodeHEX makes, two base-16 digits a character
    private String decodeHEX(String string) {
        StringBuffer s = new StringBuffer("");
        // An odd trailing digit is dropped, and a pair that is not base 16 makes parseInt throw
        // NumberFormatException, which parse and write pass on.
        for (int i = 0; i + 1 < string.length(); i += 2) {
            s.append((char)Integer.parseInt(string.substring(i,i + 2),16));
        }

        return new String(s);
    }

    /**
     * Removes each element as it appends it, so after read returns the lists are empty.
     */
    private String format() throws FormatException {
        String buffer = "";

        while (hosts.size() > 0) {
            String host = (String)hosts.remove(0);
            buffer += "&HOST=" + URLEncoder.encode(host);
        }
        // Drops the '&' in front of the first HOST; read guarantees that at least one host is
        // present.
        buffer = buffer.substring(1);

        if (passwords.size() > 0) {
            String password = (String)passwords.remove(0);
            buffer += "&PASSWORD=" + encodeHEX(password);
        }

        if (intervals.size() > 0) {
            long interval;
            try {
                // Text that is not a base-10 int, such as "5s", becomes a FormatException carrying
                // parseInt's message.
                interval = Integer.parseInt((String)intervals.remove(0),10);
            }
            catch (NumberFormatException e) {
                throw new FormatException(this,e.getMessage());
            }
            // Rounds to the nearest thousand, half up: 2499 gives 2999 / 1000 = 2, so 2000, while
            // 2500 gives 3000.
            interval = ((interval + 500) / 1000) * 1000;
            buffer += "&POLL=" + interval;
        }

        while (views.size() > 0) {
            String view = (String)views.remove(0);
            buffer += "&VIEW=" + URLEncoder.encode(view);
        }

        // The string ends with a newline, and write trims it off again through parse.
        buffer += "\n";

        return buffer;
    }
}
