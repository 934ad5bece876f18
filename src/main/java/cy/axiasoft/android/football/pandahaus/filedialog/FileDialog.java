/*
 * Lets the user browse the device's folders from a start folder and hand back one file path, or a
 * folder path on a long press when allowed. onCreate reads the extras, builds a bare ListView and
 * shows the start folder. showDir fills the entries list and a matching list of row names, and the
 * click handlers look up the tapped File by its position. returnPath puts the path on the result
 * and closes the screen.
 */
package cy.axiasoft.android.football.pandahaus.filedialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file from the device storage. Extras: START_PATH (the folder shown first),
 * SELECTION_MODE and CAN_SELECT_DIR (whether a folder may be returned, by a long press). The
 * chosen path comes back with RESULT_OK in RESULT_PATH; back cancels.
 */
public class FileDialog extends Activity {

    public static final String START_PATH = "START_PATH";
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
    public static final String RESULT_PATH = "RESULT_PATH";

    private ListView listView;
    private File currentDir;
    private final List<File> entries = new ArrayList<File>();
    private boolean canSelectDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the cancel result up front means that leaving by back, or any finish without a
        // choice, reports RESULT_CANCELED with the launching intent.
        setResult(RESULT_CANCELED, getIntent());

        canSelectDir = getIntent().getBooleanExtra(CAN_SELECT_DIR, false);
        String startPath = getIntent().getStringExtra(START_PATH);
        File start = startPath != null ? new File(startPath) : null;
        // A missing start path, or one that is not a folder, falls back to the filesystem root.
        if (start == null || !start.isDirectory()) {
            start = new File("/");
        }

        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with entries because showDir adds to entries and names in the
                // same order. A folder opens, including the ".." parent entry, and a file is
                // returned.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    returnPath(file);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                // Only folders may be returned this way, and only when CAN_SELECT_DIR was true.
                // Returning false leaves every other long press unhandled.
                if (file.isDirectory() && canSelectDir) {
                    returnPath(file);
                    return true;
                }
                return false;
            }
        });
        showDir(start);
    }

    /** Lists the folder: its parent ("..") first, then folders and files by name. */
    private void showDir(File dir) {
        currentDir = dir;
        entries.clear();
        List<String> names = new ArrayList<String>();
        // At the root getParentFile is null, so no ".." row is added.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be read, which leaves only the ".." row.
        if (files != null) {
            // File objects sort by path name, which within one folder means by file name.
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        setTitle(dir.getPath());
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void returnPath(File file) {
        // The result reuses the launching intent, so the caller gets back its own extras along
        // with RESULT_PATH.
        getIntent().putExtra(RESULT_PATH, file.getPath());
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
