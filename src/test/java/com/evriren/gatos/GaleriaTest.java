/*
 * Robolectric tests of Galeria. One serves a cover page and stub images from a local HTTP server
 * on the port of url_portada and checks filtering, downloads, thumbnails and the menu. The other
 * runs with nothing listening and expects an empty grid and the error toast.
 */
package com.evriren.gatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.GridView;

import com.evriren.parser.Vineta;
import com.evriren.preferences.Preferencias;
import com.evriren.values.ArrayVineta;
import com.evriren.values.ResourcesMemes;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GaleriaTest {

    @Before
    public void vaciar() {
        // The singleton list outlives each test, so it is emptied first.
        ArrayVineta.getInstance().clear();
    }

    /**
     * Joins the loading thread, then idles the main looper so the queued list update, refreshes
     * and toast run before the asserts.
     */
    private static Galeria abrir() throws Exception {
        Galeria a = Robolectric.setupActivity(Galeria.class);
        a.carga.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void muestraLasVinetasConSusMiniaturasYAbrePreferencias() throws Exception {
        // The plain %s indices skip %1$s: the name fills both the href and the link text, and the
        // next %s takes the image path.
        String box = "<div class='box_content'><h2><a href='/v/%s'>%1$s</a></h2><div class='img_cont'><img src='%s'></div></div>";
        byte[] pagina = ("<html><body>" + String.format(box, "Uno", "/rojo.png") + String.format(box, "PUBLI", "/p.png")
                + String.format(box, "Gato", "/gato.gif") + String.format(box, "Dos", "i/verde.png") + "</body></html>").getBytes();
        // The server binds the port taken from url_portada; the handler returns the page only for
        // the path "/".
        int puerto = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_portada)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Image requests map to stub files, with "/i/" dropped: "/rojo.png" reads
            // stubs/sitio/rojo.png, and the relative "i/verde.png" requested as "/i/verde.png"
            // reads stubs/sitio/verde.png.
            byte[] b = path.equals("/") ? pagina : Files.readAllBytes(Paths.get("stubs/sitio" + path.replace("/i/", "/")));
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            Galeria a = abrir();
            GridView grid = (GridView) a.findViewById(R.id.grid);

            // Of the four boxes, the PUBLI one and the gif one are expected to be left out.
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Uno", ((Vineta) grid.getAdapter().getItem(0)).getNombre());
            assertEquals("Dos", ((Vineta) grid.getAdapter().getItem(1)).getNombre());
            for (String f : new String[] {"rojo.png", "verde.png"}) {
                assertTrue(new File(ResourcesMemes.getPathImages(a) + f).exists());
                assertTrue(new File(ResourcesMemes.getPathThumbnails(a) + f).exists());
            }
            BitmapDrawable fondo = (BitmapDrawable) grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout_vineta).getBackground();
            // The cell background should be the downloaded thumbnail, so a pixel inside it must
            // carry the stub image's green.
            assertEquals(Color.rgb(30, 160, 60), fondo.getBitmap().getPixel(60, 60));

            RoboMenu menu = new RoboMenu(a);
            a.onCreateOptionsMenu(menu);
            android.view.MenuItem item = menu.getItem(0);
            assertEquals(a.getString(R.string.preferencias), item.getTitle());
            // Goes through the activity's menu dispatch rather than calling onOptionsItemSelected
            // directly.
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            assertEquals(Preferencias.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so the port is freed even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void sinPortadaLaRejillaQuedaVaciaYAvisa() throws Exception {
        // No server is listening here, so parsing fails and the grid keeps the list emptied in
        // vaciar.
        Galeria a = abrir();

        assertEquals(0, ((GridView) a.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals(a.getString(R.string.error_portada), ShadowToast.getTextOfLatestToast());
    }
}
