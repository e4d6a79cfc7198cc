/*
 * Static client for a profile service reached over http on port 2301 under a fixed path. Set, Get,
 * Delete and List URLs are built from that base, the operation name and the URL-encoded profile
 * name. Each call goes through CpqClient and counts as answered only when it reports no problems
 * and a 2xx code. upload and delete then look for SUCCESS in the first response line, download
 * keeps the last non-blank line, and list fills a list model with the response lines.
 */
import java.io.BufferedReader;
import java.io.StringReader;
import java.net.URLEncoder;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public
class SPEM_Profile_Interface {

    public static boolean upload(String SPEMHost,String name,String profile) {
        boolean status = true;
        // URL-encoding turns a name such as "my profile" into "my+profile".
        name = URLEncoder.encode(name);
        String url = SPEMProto + "://" + SPEMHost + ":" + SPEMPort + SPEMName + "Set/" + name;
System.out.println("url = \"" + url + "\"");
        CpqClient client = new CpqClient(url,"text/*",profile);
        // ResponseCode / 100 picks out the 2xx range: 204 / 100 is 2, while 404 / 100 is 4.
        if (client.Problems != 0 || (client.ResponseCode / 100) != 2) {
            status = false;
        }
        else {
            BufferedReader inStream = new BufferedReader(new StringReader(client.ResponseStr));
            try {
                String response = inStream.readLine();
                inStream.close();
                // An empty response gives a null first line; the resulting exception is caught and
                // counts as failure.
                status = response.indexOf("SUCCESS") > -1;
            }
            catch (Exception e) {
                status = false;
            }
        }
        return status;
    }

    // Returns the last non-blank line of the response
    public static String download(String SPEMHost,String name) {
        // Stays null after a failed request or a response holding only blank lines.
        String profile = null;
        name = URLEncoder.encode(name);
        String url = SPEMProto + "://" + SPEMHost + ":" + SPEMPort + SPEMName + "Get/" + name;
System.out.println("url = \"" + url + "\"");
        CpqClient client = new CpqClient(url);
        if (client.Problems == 0 && (client.ResponseCode / 100) == 2) {
            BufferedReader inStream = new BufferedReader(new StringReader(client.ResponseStr));
            try {
                String response;
                while (null != (response = inStream.readLine())) {
                    if (response.trim().length() > 0) profile = response;
                }
                inStream.close();
            }
            catch (Exception e) {
            }
        }
        return profile;
    }

    public static boolean delete(String SPEMHost,String name) {
        // Starts false, so a failed request or an empty response reports failure.
        boolean status = false;
        name = URLEncoder.encode(name);
        String url = SPEMProto + "://" + SPEMHost + ":" + SPEMPort + SPEMName + "Delete/" + name;
        CpqClient client = new CpqClient(url);
        if (client.Problems == 0 && (client.ResponseCode / 100) == 2) {
            BufferedReader inStream = new BufferedReader(new StringReader(client.ResponseStr));
            try {
                String response = inStream.readLine();
                status = response.indexOf("SUCCESS") > -1;
            }
            catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * The model's contents are replaced only when the request succeeds; after a failed request the
     * model is left as it was.
     */
    public static boolean list(String SPEMHost,DefaultListModel list) {
        boolean status = false;
        String url = SPEMProto + "://" + SPEMHost + ":" + SPEMPort + SPEMName + "List";
        CpqClient client = new CpqClient(url);
        if (client.Problems == 0 && (client.ResponseCode / 100) == 2) {
            BufferedReader inStream = new BufferedReader(new StringReader(client.ResponseStr));
            try {
                String response;
                list.clear();
                while (null != (response = inStream.readLine())) {
                    // Empty lines are skipped, but lines made only of spaces are kept.
                    if (response.length() > 0) list.addElement(response);
                }
                inStream.close();
                // An HTML page instead of a plain list means the request was not accepted anonymously
                if (list.size() > 0) {
                    response = ((String)list.get(0)).toLowerCase();
                    if (response.indexOf("<!doctype") != -1 || response.indexOf("<html>") != -1) {
                        JOptionPane.showMessageDialog(null,IntStr.getStr("NoAnonErr"));
                        list.clear();
                        return status;
                    }
                }
                status = true;
            }
            catch (Exception e) {
                // Any read error leaves the model empty.
                list.clear();
            }
        }
        return status;
    }

    /**
     * The base of every request URL is built from these three values, with host and path between
     * them.
     */
    private static String SPEMProto = "http";
    private static int    SPEMPort  = 2301;
    private static String SPEMName  = "/AppNtuCpqSecurePath/Profiles/";
}
