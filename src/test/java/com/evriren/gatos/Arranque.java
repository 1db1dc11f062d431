/*
 * Starts the gallery against the real cover URL, waits for loading, and prints each cell's name
 * with whether it shows its thumbnail or the placeholder, plus any error toast. It asserts
 * nothing.
 */
package com.evriren.gatos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;

import com.evriren.parser.Vineta;
import com.evriren.values.ResourcesMemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Runs the app on its host, Robolectric: opens the gallery and prints one line a cell.
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Galeria a = Robolectric.setupActivity(Galeria.class);
        // Waits up to 60 s for the parse and download thread, then runs the UI-thread tasks it
        // queued.
        a.carga.join(60000);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) a.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Vineta v = (Vineta) grid.getAdapter().getItem(i);
            BitmapDrawable fondo = (BitmapDrawable) grid.getAdapter().getView(i, null, grid).findViewById(R.id.layout_vineta).getBackground();
            // A thumbnail that is missing decodes to null, and sameAs(null) is false, so that cell
            // is reported as loading_cat.
            boolean miniatura = fondo.getBitmap().sameAs(BitmapFactory.decodeFile(ResourcesMemes.getPathThumbnails(a) + v.getFileName()));
            System.out.println(v.getNombre() + ": " + (miniatura ? "miniatura" : "loading_cat"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println(ShadowToast.getTextOfLatestToast());
    }
}
