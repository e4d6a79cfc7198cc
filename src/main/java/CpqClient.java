import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// One HTTP exchange with the SPEM host: a GET, or a POST of a body with its Content-Type.
// Problems counts what went wrong; no exception leaves the constructor.
public
class CpqClient {

    public CpqClient(String url) {
        this(url,null,null);
    }

    /**
     * A non-null contentType makes the request a POST and needs a non-null body; a null body
     * throws here and is only counted in Problems.
     */
    public CpqClient(String url,String contentType,String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            if (contentType != null) {
                // getBytes uses the platform's default charset.
                byte[] bytes = body.getBytes();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type",contentType);
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // For a GET this call is what sends the request.
            ResponseCode = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those are read from the error
            // stream, which may be null and then leaves ResponseStr "".
            InputStream in = ResponseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ResponseStr = new String(in.readAllBytes());
                in.close();
            }
        }
        catch (Exception e) {
            // ResponseCode may already be set when a later read fails.
            ++Problems;
        }
    }

    public int    Problems;
    public int    ResponseCode;
    public String ResponseStr;

    {
        Problems     = 0;
        ResponseCode = 0;
        ResponseStr  = "";
    }
}
