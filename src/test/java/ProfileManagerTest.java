/*
 * Drives a real ProfileManager window as a user would, so it needs a display, against the
 * in-memory profile host that SpemHost.start() opens on localhost. Before each test the host gets
 * profiles alpha and beta. The window is built on the event thread, its parts are found by walking
 * the component tree, the folder chooser is pointed at a temporary folder, and the host name is
 * entered. Actions that open modal dialogs are started with invokeLater, so the test thread is
 * free to find the dialog through pane() and answer it.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

// The main window as a user drives it, against the SPEM host's stand-in; needs a display
public class ProfileManagerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Download gives this text back without its final newline, so checks against the host use
     * ALPHA.trim(), while a saved file reads back in full.
     */
    private static final String ALPHA = "HOST=a&PASSWORD=7077&POLL=60000&VIEW=cpu\n";
    private HttpServer host;
    private ProfileManager window;
    private ProfileList list;
    private List<Component> fields, buttons;
    private JMenuItem item;

    /**
     * Depth first, in the order components were added, so fields.get(0) is the host field and
     * fields.get(1) the file field.
     */
    private static List<Component> find(Container container,Class<?> type) {
        List<Component> found = new ArrayList<>();
        for (Component each : container.getComponents()) {
            if (type.isInstance(each)) found.add(each);
            if (each instanceof Container) found.addAll(find((Container)each,type));
        }
        return found;
    }

    @Before public void open() throws Exception {
        host = SpemHost.start();
        SPEM_Profile_Interface.upload("localhost","alpha",ALPHA);
        SPEM_Profile_Interface.upload("localhost","beta","HOST=b\n");
        SwingUtilities.invokeAndWait(() -> {
            window = new ProfileManager();
            window.setVisible(true);
            list = (ProfileList)find(window,ProfileList.class).get(0);
            fields = find(window,JTextField.class);
            buttons = find(window,JButton.class);
            ((RootComboBox)find(window,RootComboBox.class).get(0)).setDirectory(folder.getRoot());
        });
        // Runs after invokeAndWait, because fields is only filled there.
        setHost("localhost");
    }

    @After public void close() throws Exception {
        // Null when a test has already stopped the host itself.
        if (host != null) host.stop(0);
        if (window != null) SwingUtilities.invokeAndWait(window::dispose);
    }

    private void setHost(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField)fields.get(0)).setText(name);
            ((JTextField)fields.get(0)).postActionEvent();
        });
    }

    private String names() throws Exception {
        SwingUtilities.invokeAndWait(() -> {});   // lets the action in hand end
        return list.getModel().toString();
    }

    // Right-clicks the profile and picks the context menu's entry; its dialogs answer through pane()
    private void menu(String profile,int entry) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int index = ((DefaultListModel)list.getModel()).indexOf(profile);
            Rectangle cell = list.getCellBounds(index,index);
            // A right-button press marked as a popup trigger (the true argument) makes
            // showContextMenu open the menu.
            list.dispatchEvent(new MouseEvent(list,MouseEvent.MOUSE_PRESSED,0,InputEvent.BUTTON3_DOWN_MASK,
                                              cell.x + 2,cell.y + 2,1,true,MouseEvent.BUTTON3));
            // The popup just shown is the first element of the selected path; clearing the path
            // closes it again, so only its items are kept. Entry 0 examines, 1 renames and 2
            // deletes.
            JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item = (JMenuItem)menu.getComponent(entry);
        });
        // Queued rather than run here, since the item opens a modal dialog that would block
        // invokeAndWait.
        SwingUtilities.invokeLater(item::doClick);
    }

    private void click(String label) {
        // Queued for the same reason; if no button has the label, nothing is clicked.
        for (Component each : buttons)
            if (label.equals(((JButton)each).getText())) SwingUtilities.invokeLater(((JButton)each)::doClick);
    }

    // The modal dialog that is showing
    private static JOptionPane pane() throws Exception {
        // Polls every 100 ms, up to 100 times, for about ten seconds in all, and takes the first
        // showing JDialog; a JOptionPane dialog holds its pane as the content pane's first
        // component.
        for (int tries = 0; tries < 100; ++tries, Thread.sleep(100))
            for (Window each : Window.getWindows())
                if (each.isShowing() && each instanceof JDialog)
                    return (JOptionPane)((JDialog)each).getContentPane().getComponent(0);
        throw new AssertionError("no dialog");
    }

    private static void answer(JOptionPane pane,String input,int value) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Input is given only for prompts; setting the value closes the dialog as if that
            // button had been pressed.
            if (input != null) pane.setInputValue(input);
            pane.setValue(value);
        });
    }

    @Test public void hostFieldListsTheProfiles() throws Exception {
        assertEquals("[alpha, beta]",names());
        assertTrue(list.isEnabled());
        // A blank host name leaves the NamelessErr text as the only entry and disables the list.
        setHost("");
        assertEquals("[" + IntStr.getStr("NamelessErr") + "]",names());
        assertFalse(list.isEnabled());
        // With the host stopped, the list shows BusyMsg and then a NotFoundErr line that quotes
        // the host.
        host.stop(0);
        host = null;
        setHost("localhost");
        assertEquals("[" + IntStr.getStr("BusyMsg") + ", -- \"localhost\" " + IntStr.getStr("NotFoundErr") + " --]",names());
        assertFalse(list.isEnabled());
    }

    @Test public void examineShowsTheProfile() throws Exception {
        menu("alpha",0);
        JOptionPane pane = pane();
        assertEquals(ALPHA.trim(),pane.getMessage());
        answer(pane,null,JOptionPane.OK_OPTION);
    }

    @Test public void renameAsksAgainForATakenName() throws Exception {
        menu("alpha",1);
        // "BETA" is expected to count as taken beside beta, so the warning is put before the
        // prompt.
        answer(pane(),"BETA",JOptionPane.OK_OPTION);
        JOptionPane pane = pane();
        assertEquals(IntStr.getStr("RenameWarning") + IntStr.getStr("RenamePrompt"),pane.getMessage());
        answer(pane,"gamma",JOptionPane.OK_OPTION);
        assertEquals("[beta, gamma]",names());
        // The renamed profile keeps alpha's text.
        assertEquals(ALPHA.trim(),SPEM_Profile_Interface.download("localhost","gamma"));
    }

    @Test public void renameCancelledChangesNothing() throws Exception {
        menu("alpha",1);
        // Cancelling the first prompt shows RenameCancel and renames nothing.
        answer(pane(),null,JOptionPane.CANCEL_OPTION);
        JOptionPane pane = pane();
        assertEquals(IntStr.getStr("RenameCancel"),pane.getMessage());
        answer(pane,null,JOptionPane.OK_OPTION);
        assertEquals("[alpha, beta]",names());
    }

    @Test public void deleteOnlyWhenAnsweredYes() throws Exception {
        menu("alpha",2);
        answer(pane(),null,JOptionPane.NO_OPTION);
        assertEquals("[alpha, beta]",names());
        menu("alpha",2);
        answer(pane(),null,JOptionPane.YES_OPTION);
        assertEquals("[beta]",names());
        assertNull(SPEM_Profile_Interface.download("localhost","alpha"));
    }

    @Test public void uploadReadsTheFileOfTheChosenFolder() throws Exception {
        // In gamma the bare line d becomes a second host; bad has no hosts line, so it fails with
        // "0 hosts".
        Files.write(new File(folder.getRoot(),"gamma").toPath(),"Hosts: c\nd\n".getBytes());
        Files.write(new File(folder.getRoot(),"bad").toPath(),"Password: x\n".getBytes());
        SwingUtilities.invokeAndWait(() -> ((JTextField)fields.get(1)).setText("gamma"));
        click(IntStr.getStr("UploadButton"));
        assertEquals("[alpha, beta, gamma]",names());
        assertEquals("HOST=c&HOST=d",SPEM_Profile_Interface.download("localhost","gamma"));

        SwingUtilities.invokeAndWait(() -> ((JTextField)fields.get(1)).setText("bad"));
        click(IntStr.getStr("UploadButton"));
        JOptionPane pane = pane();
        // The FormatException message becomes the dialog's text, and the list is left unchanged.
        assertEquals("0 hosts",pane.getMessage());
        answer(pane,null,JOptionPane.OK_OPTION);
        assertEquals("[alpha, beta, gamma]",names());
    }

    @Test public void saveWritesTheSelectedProfile() throws Exception {
        SwingUtilities.invokeAndWait(() -> list.setSelectedValue("alpha",false));
        click(IntStr.getStr("SaveButton"));
        // Called only to wait for the queued save to finish; its result is ignored.
        names();
        assertEquals(ALPHA,new ProfileFile().read(new File(folder.getRoot(),"alpha")));
    }
}
