/*
 * Checks that RootComboBox lists a filesystem root and then each folder down to the chosen one,
 * that a path which doesn't exist selects its nearest existing ancestor, and that setDirectory()
 * with no argument leaves only roots.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RootComboBoxTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private static List<File> files(RootComboBox box) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); ++i) files.add(((RootComboBox.FileIcon)box.getItemAt(i)).file);
        return files;
    }

    @Test public void showsTheRootThenTheFoldersDownToTheChosenOne() throws Exception {
        File dir = folder.newFolder("one","two","three");
        List<File> chain = new ArrayList<>();
        // Each parent is inserted at the front, so chain runs from the root down to dir.
        for (File each = dir; each != null; each = each.getParentFile()) chain.add(0,each);

        RootComboBox box = new RootComboBox(dir);
        // indexOfSubList needs the whole chain as consecutive items in that order; the message
        // lists the items on failure.
        assertTrue(files(box).toString(),Collections.indexOfSubList(files(box),chain) >= 0);
        assertEquals(dir,box.getSelectedDirectory());

        box = new RootComboBox(new File(dir,"gone/deeper"));
        assertEquals(dir,box.getSelectedDirectory());

        box.setDirectory();
        for (File each : files(box)) assertNull(each.getParentFile());
        // Fewer items than the chain holds shows that the folders below the root were dropped.
        assertTrue(box.getItemCount() < chain.size());
    }
}
