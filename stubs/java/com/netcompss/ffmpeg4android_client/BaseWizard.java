// Stand-in for ffmpeg4android's BaseWizard (not served): runs its command with the machine's ffmpeg.
package com.netcompss.ffmpeg4android_client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * runTranscoing() splits the command at white space (the commands hold no quoted arguments), runs it
 * on a worker thread behind a progress dialog, then calls transcodingFinished() on the UI thread,
 * whether ffmpeg succeeded or not (subclasses check the output file).
 */
public class BaseWizard extends Activity {
    private static final String TAG = BaseWizard.class.getSimpleName();

    private String m_workingFolder;
    private String m_command;
    private String m_title;
    private String m_message;
    private String m_outputFilePath;

    public void setWorkingFolder(String folder) {
        m_workingFolder = folder;
    }

    /** There are no licence or demo files; this only makes the working folder. */
    public void copyLicenseAndDemoFilesFromAssetsToSDIfNeeded() {
        File folder = new File(m_workingFolder);
        if (!folder.isDirectory() && !folder.mkdirs())
            Log.w(TAG, "can't create working folder " + m_workingFolder);
    }

    public void setCommand(String command) {
        m_command = command;
    }

    public void setProgressDialogTitle(String title) {
        m_title = title;
    }

    public void setProgressDialogMessage(String message) {
        m_message = message;
    }

    public void setOutputFilePath(String path) {
        m_outputFilePath = path;
    }

    public void runTranscoing() {
        final String[] args = m_command.trim().split("\\s+");
        final String output = m_outputFilePath;
        final ProgressDialog dialog = ProgressDialog.show(this, m_title, m_message, true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(args, output);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        transcodingFinished();
                    }
                });
            }
        }, "ffmpeg").start();
    }

    /** Called on the UI thread when the command has ended. */
    public void transcodingFinished() {
    }

    private static void runCommand(String[] args, String output) {
        Log.i(TAG, "running " + String.join(" ", args));
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            p.getOutputStream().close();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int exit = p.waitFor();
            if (exit != 0)
                Log.e(TAG, "ffmpeg exited with " + exit + ":\n" + log);
            else
                Log.i(TAG, "ffmpeg done, output " + output);
        } catch (IOException e) {
            Log.e(TAG, "can't run ffmpeg: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
