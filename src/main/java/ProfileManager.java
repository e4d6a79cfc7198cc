/*
 * Builds and runs the main window: a host field on top, the profile list in the middle, and a
 * folder chooser, file-name field and Upload and Save buttons below. Pressing Enter in the host
 * field stores the trimmed name in SPEMHost and hands it to the ProfileList. Upload reads the
 * named file from the chosen folder through ProfileFile, sends it with
 * SPEM_Profile_Interface.upload, then refreshes the list. Save downloads the selected profile and
 * writes it into the same folder under the profile's name. Both buttons read SPEMHost, which stays
 * null until Enter is first pressed in the host field.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// The main window: a host's profiles, and the folder that profile files are read from and saved to
public
class ProfileManager extends JFrame {

    /**
     * Swing components must be built and shown on the event dispatch thread, hence invokeLater.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ProfileManager().setVisible(true);
            }
        });
    }

    public ProfileManager() {
        super(IntStr.getStr("Title"));
        // Closing this window ends the whole program.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // A JTextField fires its action event when Enter is pressed in it.
        hostField.addActionListener(new DoHost());
        // Which of press and release is the popup trigger depends on the platform
        profiles.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent me) {
                profiles.showContextMenu(me);
            }
            public void mouseReleased(MouseEvent me) {
                profiles.showContextMenu(me);
            }
        });

        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(IntStr.getStr("HostLabel")),BorderLayout.WEST);
        top.add(hostField,BorderLayout.CENTER);

        JPanel bottom = new JPanel();
        bottom.add(folders);
        bottom.add(new JLabel(IntStr.getStr("FileLabel")));
        bottom.add(fileField);
        // The same variable is reused for the Save button once Upload has its listener.
        JButton button = new JButton(IntStr.getStr("UploadButton"));
        button.addActionListener(new DoUpload());
        bottom.add(button);
        button = new JButton(IntStr.getStr("SaveButton"));
        button.addActionListener(new DoSave());
        bottom.add(button);

        getContentPane().add(top,BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(profiles),BorderLayout.CENTER);
        getContentPane().add(bottom,BorderLayout.SOUTH);
        // pack sizes the frame from the preferred sizes, such as the 20 columns of the host field
        // and the 12 of the file field.
        pack();
    }

    private JTextField   hostField;
    private ProfileList  profiles;
    private RootComboBox folders;
    private JTextField   fileField;
    /**
     * Null until DoHost first runs; Upload and Save pass it on as it is.
     */
    private String       SPEMHost;

    {
        hostField = new JTextField(20);
        profiles  = new ProfileList(this);
        // The folder chooser starts at the working directory from the user.dir property.
        folders   = new RootComboBox(System.getProperty("user.dir"));
        fileField = new JTextField(12);
        SPEMHost  = null;
    }

    /**
     * Callers pass the file or profile name as the dialog title.
     */
    private void showError(String message,String title) {
        JOptionPane.showMessageDialog(this,message,title,JOptionPane.ERROR_MESSAGE);
    }

    class DoHost implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Trimming turns " localhost " into "localhost"; a blank field gives an empty name.
            SPEMHost = hostField.getText().trim();
            profiles.setHost(SPEMHost);
        }
    }

    class DoUpload implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String name = fileField.getText().trim();
            String profile;
            try {
                // The name is resolved against the chosen folder, so folder /tmp/x and name gamma
                // read /tmp/x/gamma. Any exception, including a ProfileFile.FormatException, shows
                // its message and stops before anything is uploaded.
                profile = new ProfileFile().read(new File(folders.getSelectedDirectory(),name));
            }
            catch (Exception e) {
                showError(e.getMessage(),name);
                return;
            }
            // A failed upload is reported, but the list is still refreshed below.
            if (!SPEM_Profile_Interface.upload(SPEMHost,name,profile)) {
                showError(IntStr.getStr("UploadErr"),name);
            }
            profiles.refresh();
        }
    }

    class DoSave implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Null when no profile is selected, and then the button does nothing.
            String name = (String)profiles.getSelectedValue();
            if (name == null) return;
            // A null download is reported, and no file is written.
            String profile = SPEM_Profile_Interface.download(SPEMHost,name);
            if (profile == null) {
                showError(IntStr.getStr("SaveErr"),name);
                return;
            }
            try {
                new ProfileFile().write(new File(folders.getSelectedDirectory(),name),profile);
            }
            catch (Exception e) {
                showError(e.getMessage(),name);
            }
        }
    }
}
