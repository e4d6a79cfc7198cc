/*
 * Combo box showing a directory's chain from its drive root down to the directory, each level
 * indented further, with the other known roots placed before or after it by locale-aware name
 * order. The roots are found on the first construction and kept in static fields shared by every
 * instance. setDirectory builds the model from FileIcon entries, which carry the File, an indent
 * level and a display name. Renderer draws each entry as its icon followed by that name.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.net.URL;
import java.text.Collator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;

class RootComboBox extends JComboBox {

    // The empty root plus every existing drive from C: to Z:
    private File[] listRoots() {
        Vector drives = new Vector();
        drives.addElement(new FileSystemRoot(this,""));
        for (char letter = 'C'; letter <= 'Z'; ++letter) {
            File drive = new FileSystemRoot(this,letter + ":\\");
            // Only drive letters whose path exists are kept, so unused letters are left out.
            if (drive.exists()) drives.addElement(drive);
        }
        File[] result = new File[drives.size()];
        drives.copyInto(result);
        return result;
    }

    public RootComboBox() {
        super();
        // Roots are built once and shared by all instances; rootCount is the number of filled
        // leading slots, which may be fewer than the array's length.
        if (roots == null) {
            File[] sysroots = listRoots();
            roots = new FileIcon[sysroots.length];
            rootCount = 0;
            for (int i = 0; i < sysroots.length; ++i) {
                if (!sysroots[i].isDirectory()) continue;
                roots[rootCount++] = new FileIcon(this,ROOT_FOLDER,sysroots[i],0);
            }
        }
        setRenderer(new Renderer(this));
    }

    public RootComboBox(File directory) {
        this();
        setDirectory(directory);
    }

    public RootComboBox(String directory) {
        this(new File(directory));
    }

    /**
     * Returns null when nothing is selected.
     */
    public File getSelectedDirectory() {
        FileIcon icon = (FileIcon)getSelectedItem();
        return icon == null ? null : icon.file;
    }

    /**
     * Fills the model with the cached roots alone, with no directory chain.
     */
    public void setDirectory() {
        DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
        model.removeAllElements();
        for (int i = 0; i < rootCount; ++i) model.addElement(roots[i]);
    }

    public void setDirectory(File directory) {
        File targ;
        // Climbs to the nearest existing ancestor; if none exists, the loop stops at the topmost
        // parent of the given path.
        for (targ = directory;;) {
            if (targ.exists()) break;
            File next = targ.getParentFile();
            if (next == null) break;
            targ = next;
        }

        Vector dirs = new Vector();
        // dirs runs from the target at index 0 up to its root at the last index.
        for (File dir = targ; dir != null; dir = dir.getParentFile()) {
            dirs.add(dir);
        }

        int indentLevel = dirs.size() - 1;

        int dircnt = dirs.size();
        File top = (File)dirs.get(dircnt - 1);
        // Upper-casing matches how FileIcon names a root whose getName is empty, so the comparison
        // below can find that root as equal.
        String topPath = top.getAbsolutePath().toUpperCase();
        dirs.setElementAt(new File(topPath),dircnt - 1);

        DefaultComboBoxModel model = (DefaultComboBoxModel)getModel();
        model.removeAllElements();

        if (indentLevel >= 0) {
            FileIcon icon;

            // Example: for C:\a\b, dirs is [C:\a\b, C:\a, C:\] and dircnt is 3, so C:\ goes in at
            // level 0, b at level 2, and a at level 1.
            icon = new FileIcon(this,ROOT_FOLDER,(File)dirs.get(dircnt - 1),0);
            model.addElement(icon);
            if (indentLevel >= 1) {
                icon = new FileIcon(this,OPEN_FOLDER,(File)dirs.get(0),dircnt - 1);
                model.addElement(icon);
                // Inserting each intermediate directory at index 1 reverses the order of dirs, so
                // the one nearest the root ends up right after it.
                for (int i = 1; i < dircnt - 1; ++i)
                    model.insertElementAt(new FileIcon(this,CLOSED_FOLDER,(File)dirs.get(i),dircnt - 1- i),1);
            }
            // The last icon made becomes the selection: the target's open folder, or the root
            // itself when the target is a root.
            setSelectedItem(icon);
        }

        int where = 0;
        for (int i = 0; i < rootCount; ++i) {
            String root = roots[i].name;
            // Roots that sort before the top path go in front, in the array's order, and later
            // ones go at the end; an equal one is skipped because the chain already shows it.
            int verdict = collator.compare(root,topPath);
            if      (verdict < 0) model.insertElementAt(roots[i],where++);
            else if (verdict > 0) model.addElement(roots[i]);
            // else duplicate
        }
    }

    /**
     * Compares names by the rules of the default locale.
     */
    private Collator collator = Collator.getInstance();

    private static FileIcon[] roots    = null;
    private static int        rootCount;

    private static final URL ROOT_FOLDER       = ClassLoader.getSystemResource("icons/root.gif");
    private static final URL CLOSED_FOLDER     = ClassLoader.getSystemResource("icons/closedfolder.gif");
    private static final URL OPEN_FOLDER       = ClassLoader.getSystemResource("icons/openfolder.gif");
    private static final URL BAD_ROOT_FOLDER   = ClassLoader.getSystemResource("icons/badroot.gif");
    private static final URL BAD_CLOSED_FOLDER = ClassLoader.getSystemResource("icons/badclosedfolder.gif");
    private static final URL BAD_OPEN_FOLDER   = ClassLoader.getSystemResource("icons/badopenfolder.gif");

    static
    class FileSystemRoot extends File {
        private final RootComboBox owner;

        public FileSystemRoot(RootComboBox box,File parent) {
            super(parent,"");
            owner = box;
        }

        public FileSystemRoot(RootComboBox box,String pathname) {
            super(pathname);
            owner = box;
        }

        public boolean isDirectory() {
            return true;
        }
    }

    static
    class FileIcon extends ImageIcon {

        File file;
        private int level;
        private int perLevel;
        private String name;
        private static final int indentSize = 10;

        private final RootComboBox owner;

        public FileIcon(RootComboBox box,URL url,File file,int level) {
            super(url);
            owner = box;
            perLevel = indentSize;
            this.file = file;
            this.level = level;
            this.name = file.getName();
            // A root such as C:\ has an empty name, so its upper-cased absolute path is shown
            // instead.
            if (name.length() == 0) this.name = file.getAbsolutePath().toUpperCase();
        }

        /**
         * With the indent disabled, every level is drawn flush left.
         */
        public void disableIndent(boolean disable) {
            perLevel = disable ? 0 : indentSize;
        }

        public int getIconWidth() {
            return level * perLevel + super.getIconWidth();
        }

        public void paintIcon(Component c,Graphics g,int x,int y) {
            super.paintIcon(c,g,level * perLevel + x,y);
        }
    }

    static
    class Renderer extends DefaultListCellRenderer {
        private final RootComboBox owner;

        Renderer(RootComboBox box) {
            owner = box;
        }

        /**
         * Every model entry is a FileIcon, so the cast holds; the text shown is its name, not its
         * full path.
         */
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus
        ) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            FileIcon icon = (FileIcon)value;
            setIcon(icon);
            setText(icon.name);

            return this;
        }
    }
}
