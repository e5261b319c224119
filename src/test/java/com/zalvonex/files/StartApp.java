package com.zalvonex.files;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import com.dropbox.standin.DropboxApiServer;
import com.dropbox.standin.DropboxSignIn;
import com.zalvonex.files.utils.HistoryUtil;
import com.zalvonex.vfs.dropbox.Dropbox;
import com.zalvonex.vfs.dropbox.DropboxLocation;
import com.zalvonex.vfs.Location;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as Android starts it, on a tablet-sized screen: FilesApplication
 * from the manifest, then FilesActivity from the launcher intent, run to resumed. The folder to
 * show is given as the home folder (system property "folder"); with the system property "dropbox"
 * naming a folder, the Dropbox stand-in server serves that folder and the browser shows its root.
 * It prints the folder shown and the rows of its listing, and saves the screen as target/start.png. It is no test: README names the
 * command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String folder = System.getProperty("folder", "");
        String dropbox = System.getProperty("dropbox", "");
        DropboxApiServer server = null;
        if (!dropbox.isEmpty()) {
            // The Dropbox stand-in serves the given folder, and the sign-in is answered for it.
            server = new DropboxApiServer(new File(dropbox), "start-token");
            System.setProperty(Dropbox.SERVER_SETTING, server.start());
            DropboxSignIn.answer("start-token");
        }
        FilesActivity activity = Host.start(folder.isEmpty() ? null : new File(folder)).get();
        if (server != null) {
            activity.getPanel().chdir(DropboxLocation.root(), 0);
            Host.idle();
        }

        Location shown = HistoryUtil.getCurrentLocation(activity);
        System.out.println("Folder: " + (shown == null ? "(none)" : shown.getDisplayName(activity, true)));
        ListAdapter adapter = activity.getContentView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println("  " + ((Location) adapter.getItem(i)).getDisplayName(activity, false));
        }
        File png = new File("target/start.png");
        save(activity, png);
        System.out.println("Screen: " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
