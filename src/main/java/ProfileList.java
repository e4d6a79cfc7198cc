/*
 * Swing list showing the names of profiles stored on a remote host, fetched through
 * SPEM_Profile_Interface. setHost and refresh reload the model; when there is no host or the fetch
 * fails, the list stays disabled and shows a message line. showContextMenu records the clicked row
 * in context and offers Examine, Rename and Delete. Those actions read that index and the current
 * host, call the remote operations, and refresh the list after a change, with parent as the owner
 * of each dialog.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public
class ProfileList extends JList {

    /**
     * The list starts disabled and empty until a host is set and its profiles load.
     */
    public ProfileList() {
        super();
        setModel(model);
        setEnabled(false);
        setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public ProfileList(Component parent) {
        this();
        this.parent = parent;
    }

    /**
     * Every host change reloads the list at once, including a change to null or empty.
     */
    public void setHost(String SPEMHost) {
        this.SPEMHost = SPEMHost;
        refresh();
    }

    public void refresh() {
        setEnabled(false);
        model.clear();
        if (SPEMHost == null || SPEMHost.length() == 0) {
            model.addElement(IntStr.getStr("NamelessErr"));
            return;
        }
        // If list fails without clearing the model, the busy line stays above the not-found line.
        model.addElement(IntStr.getStr("BusyMsg"));
        if (SPEM_Profile_Interface.list(SPEMHost,model)) {
            setEnabled(true);
        }
        else {
            model.addElement("-- \"" + SPEMHost + "\" " + IntStr.getStr("NotFoundErr") + " --");
        }
    }

    /**
     * The comparison ignores case, so "Default" matches "default"; it stops at the first match and
     * also compares against any message line in the model.
     */
    public boolean profileExists(String name) {
        boolean nameMatch = false;

        for (Enumeration elements = model.elements();
             !nameMatch && elements.hasMoreElements();) {
            nameMatch = name.equalsIgnoreCase((String)elements.nextElement());
        }
        return nameMatch;
    }

    public void showContextMenu(MouseEvent me) {
        // context is overwritten on every call, even when no menu is shown, and is -1 when
        // locationToIndex finds no cell.
        context = locationToIndex(me.getPoint());
        if (!me.isPopupTrigger() || context < 0) return;
        // Selecting the row under the pointer shows which profile the menu acts on.
        setSelectedIndex(context);

        JPopupMenu contextMenu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(IntStr.getStr("ExamineMenu"));
        menuItem.addActionListener(new DoExamine());
        contextMenu.add(menuItem);

        menuItem = new JMenuItem(IntStr.getStr("RenameMenu"));
        menuItem.addActionListener(new DoRename());
        contextMenu.add(menuItem);

        menuItem = new JMenuItem(IntStr.getStr("DeleteMenu"));
        menuItem.addActionListener(new DoDelete());
        contextMenu.add(menuItem);

        contextMenu.show(me.getComponent(),me.getX(),me.getY());
    }

    private DefaultListModel model;
    private String SPEMHost;
    /**
     * Row index that the menu actions act on; -1 until a menu has been requested.
     */
    private int context;
    private Component parent;

    {
        model = new DefaultListModel();
        SPEMHost = null;
        context = -1;
        parent = null;
    }

    /**
     * Shows, in a plain dialog, the profile text that download returns: its last non-blank
     * response line.
     */
    class DoExamine implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (context < 0) return;
            String profile = (String)model.get(context);
            String text = SPEM_Profile_Interface.download(SPEMHost,profile);
            String title = IntStr.getStr("ContextTitle") + " \"" + profile + "\"";
            JOptionPane.showMessageDialog(parent,text,title,JOptionPane.PLAIN_MESSAGE);
        }
    }

    class DoRename implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (context < 0) return;

            String oldName = (String)model.get(context);
            String title   = IntStr.getStr("ContextTitle") + " \"" + oldName + "\"";

            String errPrefix    = "";
            int    messageType  = JOptionPane.QUESTION_MESSAGE;
            String newName      = null;

            // Ask again while the new name collides with an existing profile
            while (true) {
                newName = JOptionPane.showInputDialog(
                    parent,
                    errPrefix + IntStr.getStr("RenamePrompt"),
                    title,
                    messageType
                );
                // Cancel returns null and ends the loop; a colliding name turns the prompt into a
                // warning and asks again.
                if (newName == null || !profileExists(newName)) break;
                errPrefix   = IntStr.getStr("RenameWarning");
                messageType = JOptionPane.WARNING_MESSAGE;
            }
            if (newName == null) {
                JOptionPane.showMessageDialog(parent,IntStr.getStr("RenameCancel"));
                return;
            }

            // Uploading under the new name before deleting the old one means a failed upload
            // leaves the original profile in place.
            String body = SPEM_Profile_Interface.download(SPEMHost,oldName);
            boolean ok = SPEM_Profile_Interface.upload(SPEMHost,newName,body);
            if (!ok) {
                JOptionPane.showMessageDialog(parent,IntStr.getStr("RenameCreate"),title,JOptionPane.ERROR_MESSAGE);
                return;
            }

            boolean delok = SPEM_Profile_Interface.delete(SPEMHost,oldName);

            // Refreshing before reporting a failed delete lets the list show both names in that
            // case.
            refresh();

            if (!delok) {
                JOptionPane.showMessageDialog(parent,IntStr.getStr("RenameErase"),title,JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    class DoDelete implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            if (context < 0) return;
            String profile = (String)model.get(context);
            String title = IntStr.getStr("ContextTitle") + " \"" + profile + "\"";
            int verdict = JOptionPane.showConfirmDialog(parent,IntStr.getStr("DeletePrompt"),title,JOptionPane.YES_NO_OPTION);
            // The && calls delete only after Yes, and the list is refreshed only when the host
            // reports success.
            if (verdict == JOptionPane.YES_OPTION && SPEM_Profile_Interface.delete(SPEMHost,profile)) {
                refresh();
            }
        }
    }
}
