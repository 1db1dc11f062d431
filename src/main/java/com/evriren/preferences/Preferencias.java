/*
 * Settings screen that loads its entries from a preferences XML resource, shows the app version
 * and the space taken by leftover images, and offers to delete them or to open the About screen.
 * Space accounting and deletion share one rule: a file in the images directory is leftover only if
 * its name matches no file name of the Vineta entries in ArrayVineta's singleton. dirElements
 * measures those leftovers, PreguntarYBorrar asks for confirmation, and DeleteRecursive removes
 * them before the summary is refreshed.
 */
package com.evriren.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.evriren.gatos.R;
import com.evriren.parser.Vineta;
import com.evriren.values.ArrayVineta;
import com.evriren.values.ResourcesMemes;

import java.io.File;
import java.util.Iterator;

public class Preferencias extends SherlockPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the activity's views are built with it.
        setTheme(R.style.Theme_Sherlock);

        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        Preference borrarImagenes = getPreferenceManager().findPreference("borrar_imagenes");
        borrarImagenes.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                PreguntarYBorrar();
                return false;
            }
        });


        Preference versionApp = getPreferenceManager().findPreference("version");

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; if the
            // lookup fails, the summary stays "?".
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (NameNotFoundException e) {
        }

        String version = "?";

        if (info!=null) {
            version = info.versionName;
        }

        versionApp.setSummary(version);

        Preference preferenceUso = getPreferenceManager().findPreference("almacenamiento_usado");

        // Any failure, such as an unreadable images directory making listFiles return null, shows the
        // error summary instead. Sizes show in whole MB, truncated: 5,500,000 bytes reads as 5.
        try {
            Point p = dirElements(new File(ResourcesMemes.getPathImages(getApplicationContext())));
            String strAlmUso = getString(R.string.almacenamiento_usado_text1) + " " + p.y + " " + getString(R.string.almacenamiento_usado_text2) + " " + (p.x/1048576) + getString(R.string.almacenamiento_usado_text3);
            preferenceUso.setSummary(strAlmUso);
        } catch (Exception e) {
            preferenceUso.setSummary(getString(R.string.almacenamiento_usado_error));
        }


        Preference preferenceAbout = getPreferenceManager().findPreference("about_dev");
        preferenceAbout.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Preferencias.this, About.class);
                startActivity(i);
                return false;
            }
        });


    }


    private void PreguntarYBorrar() {
        // Counted before asking, so the dialog and the later toast report the number of files as
        // it was before deletion.
        final Point p = dirElements(new File(ResourcesMemes.getPathImages(getApplicationContext())));

        // With no leftover files, only a toast is shown and no dialog opens.
        if (p.y==0) {
            showToast(getString(R.string.novinetasantiguas));
        } else {
            String strAlmUso = getString(R.string.confirmacionborrar1) + " " + p.y + " " + getString(R.string.confirmacionborrar2) + " " + (p.x/1048576) + " MB";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) stops the back key from dismissing the dialog, so the user must
            // answer yes or no.
            builder.setMessage(strAlmUso)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            showToast(p.y + " vi\u00F1etas eliminadas");
                            DeleteRecursive(new File(ResourcesMemes.getPathImages(getApplicationContext())));

                            Preference preferenceUso = getPreferenceManager().findPreference("almacenamiento_usado");
                                // This p is recomputed after the delete and shadows the outer one,
                                // so the summary shows what is left rather than the old count.
                                Point p = dirElements(new File(ResourcesMemes.getPathImages(getApplicationContext())));
                                String strAlmUso = getString(R.string.almacenamiento_usado_text1) + " " + p.y + " " + getString(R.string.almacenamiento_usado_text2) + " " + (p.x/1048576) + getString(R.string.almacenamiento_usado_text3);
                                preferenceUso.setSummary(strAlmUso);

                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Walks the tree depth first and deletes only files whose name matches no current Vineta file
     * name; directories themselves are never removed, even when emptied.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                DeleteRecursive(child);
            }
        } else {
            // Solo se borran los archivos que no pertenecen a ninguna viñeta actual
            boolean enc = false;
            // Each file scans the singleton list until it finds a match, so the work grows with
            // the number of files times the number of entries.
            Iterator<Vineta> it_v = ArrayVineta.getInstance().iterator();

            while ((!enc) && it_v.hasNext()) {
                Vineta v = it_v.next();

                String fileName = v.getFileName();
                String localFilename = fileOrDirectory.getName();

                enc = localFilename.equals(fileName);
            }

            if (!enc) {
                fileOrDirectory.delete();

            }

        }
    }


    // Devuelve un Point con .x al total de bytes ocupados y .y el total de archivos en el directorio
    private static Point dirElements(File dir) {
        Point p = new Point();
        p.x = 0; // tamaño en bytes
        p.y = 0; // nº archivos

        File[] fileList = dir.listFiles();
        for(int i=0; i < fileList.length; i++) {
            if(fileList[i].isDirectory()) {
                // Subdirectories add only their leftover bytes and their file count is dropped, so
                // p.y counts leftover files at the top level only.
                int size = dirElements(fileList[i]).x;
                p.x += size;
            } else {
                boolean enc = false;
                Iterator<Vineta> it_v = ArrayVineta.getInstance().iterator();

                while ((!enc) && it_v.hasNext()) {
                    Vineta v = it_v.next();

                    String fileName = v.getFileName();
                    String localFilename = fileList[i].getName();

                    enc = localFilename.equals(fileName);
                }

                // Solo cuento los que no harán falta
                if (!enc) {
                    // Example: a 3,000,000-byte file and a 2,500,000-byte file, neither matching a
                    // Vineta, give x = 5,500,000 and y = 2; each length is cast to int before it
                    // is added.
                    p.x += (int) fileList[i].length();
                    p.y++;
                }
            }
        }

        return p;
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
