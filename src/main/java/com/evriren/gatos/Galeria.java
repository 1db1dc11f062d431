/*
 * Shows a grid of comic panels backed by the shared ArrayVineta list, then fills it from the
 * network without blocking the UI. A background thread parses the cover page, swaps the list
 * contents on the UI thread, and downloads each panel that has no thumbnail yet, refreshing the
 * grid after every download. The list is changed only inside runOnUiThread blocks, because the
 * adapter reads it there. The thread is kept in a field so callers can wait for it. The options
 * menu opens Preferencias.
 */
package com.evriren.gatos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evriren.parser.CC.ParserCCJericho;
import com.evriren.parser.Vineta;
import com.evriren.preferences.Preferencias;
import com.evriren.values.ArrayVineta;
import com.evriren.values.ResourcesMemes;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class Galeria extends SherlockActivity {
    private VinetaAdapter adapter;
    Thread carga;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galeria);

        // The adapter wraps the singleton list itself, so later clear/addAll calls change what the
        // grid shows, but only after notificarObservers is called.
        adapter = new VinetaAdapter(this, ArrayVineta.getInstance());
        ((GridView) findViewById(R.id.grid)).setAdapter(adapter);

        // Package-visible so tests can join it before checking the grid.
        carga = new Thread(new Runnable() {
            public void run() {
                cargarPortada();
            }
        });
        carga.start();
    }

    // Lee la portada fuera del hilo de la interfaz y descarga las viñetas que falten
    private void cargarPortada() {
        final String url = getString(R.string.url_portada);
        final ArrayList<Vineta> vinetas;
        // On any parse failure the list is left untouched and a toast is shown; no download is
        // attempted.
        try {
            vinetas = ParserCCJericho.getVinetas(url, this);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(Galeria.this, R.string.error_portada, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Runnable refrescar = new Runnable() {
            public void run() {
                adapter.notificarObservers();
            }
        };
        // Posted before the downloads so every panel appears at once with its placeholder, then
        // gains its image as each file arrives.
        runOnUiThread(new Runnable() {
            public void run() {
                ArrayVineta.getInstance().clear();
                ArrayVineta.getInstance().addAll(vinetas);
                adapter.notificarObservers();
            }
        });

        for (Vineta v : vinetas) {
            if (!v.getDownloaded(this)) {
                try {
                    descargar(new URL(new URL(url), v.getImgUrl()), v.getFileName());
                    // A failure skips only this panel; since getDownloaded looks for the
                    // thumbnail, it is tried again on the next load.
                    runOnUiThread(refrescar);
                } catch (Exception e) {
                    // Sin imagen la viñeta sigue mostrando loading_cat
                }
            }
        }
    }

    // Guarda la imagen y una miniatura reducida con el mismo nombre de archivo
    private void descargar(URL url, String fileName) throws Exception {
        // The full image is written before the thumbnail, so a panel counts as downloaded only
        // once both exist.
        String img = ResourcesMemes.getPathImages(this) + fileName;
        try (InputStream in = url.openStream()) {
            Files.copy(in, Paths.get(img), StandardCopyOption.REPLACE_EXISTING);
        }

        Bitmap bmp = BitmapFactory.decodeFile(img);
        // Width is capped at 150 and height keeps the ratio with integer division: 600x400 becomes
        // 150x100, 300x125 becomes 150x62, and 100x80 stays as it is.
        int ancho = Math.min(150, bmp.getWidth());
        Bitmap mini = Bitmap.createScaledBitmap(bmp, ancho, bmp.getHeight() * ancho / bmp.getWidth(), true);
        try (FileOutputStream out = new FileOutputStream(ResourcesMemes.getPathThumbnails(this) + fileName)) {
            // Always saved as PNG under the source file name, whatever the original format; the
            // quality value has no effect for PNG.
            mini.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.preferencias).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item opens Preferencias, because only one item is ever added.
        startActivity(new Intent(this, Preferencias.class));
        return true;
    }
}
