import java.util.ResourceBundle;

// The program's texts, from the resource bundle IntStr
public
class IntStr {

    public static String getStr(String key) {
        // An unknown key throws MissingResourceException.
        return strings.getString(key);
    }

    /**
     * Loaded once, when IntStr is first used.
     */
    private static final ResourceBundle strings = ResourceBundle.getBundle("IntStr");
}
