/*
 * Binds a list of Vineta entries to an adapter view, building one cell per position with the
 * entry's name over a background image. The image is a bundled placeholder until the entry reports
 * itself downloaded; after that, its thumbnail file is decoded from the thumbnails directory. The
 * list is held by reference, so callers that replace or edit it call notificarObservers to make
 * the view rebuild its cells.
 */
package com.evriren.gatos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriren.parser.Vineta;
import com.evriren.values.ResourcesMemes;

import java.util.ArrayList;

public class VinetaAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because getView needs its layout inflater.
     */
    private Activity mContext;
    private ArrayList<Vineta> vinetas;


    /**
     * The caller's list itself is kept, so later edits to it show up once notificarObservers is
     * called.
     */
    public VinetaAdapter(Activity c, ArrayList<Vineta> listaVinetas) {
        mContext = c;
        this.vinetas = listaVinetas;
    }

    public int getCount() {
        return vinetas.size();
    }

    public Object getItem(int position) {
        return vinetas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // Crea una vista nueva para cada viñeta: miniatura como fondo y nombre debajo
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LinearLayout l;
        TextView t;

        Vineta vineta = vinetas.get(position);

        LayoutInflater inflater = mContext.getLayoutInflater();
        v = inflater.inflate(R.layout.vineta, null);

        l = v.findViewById(R.id.layout_vineta);
        t = v.findViewById(R.id.vineta_texto);
        t.setText(vineta.getNombre());

        Bitmap bmp;

        // Until the entry reports the download as done, the bundled loading image stands in for
        // the thumbnail.
        if (!vineta.getDownloaded(mContext)) {
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.loading_cat);
        } else {
            String fileName = vineta.getFileName();
            // The directory path and the file name are concatenated directly, with no separator
            // added here.
            bmp = BitmapFactory.decodeFile(ResourcesMemes.getPathThumbnails(mContext) + fileName);
        }

        Drawable d = new BitmapDrawable(bmp);
        l.setBackgroundDrawable(d);
        l.invalidate();

        // Cada celda ocupa un tercio del lado más corto de la pantalla
        int l_width;
        int l_height;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        l_width = display.getWidth();
        l_height = display.getHeight();

        // Example: a 1080x1920 portrait screen takes the else branch, 1080/3 - 2 = 358, so the
        // cell is 358x358; the same screen rotated to 1920x1080 takes this branch and also gives
        // 358.
        if (l_width>l_height) {
            l_height = (display.getHeight()/3) - 2;
            l_width = l_height;
        } else {
            l_width = (display.getWidth()/3) - 2;
            l_height = l_width;
        }

        l.setLayoutParams(new LinearLayout.LayoutParams(l_width, l_height));

        return v;
    }

    public ArrayList<Vineta> getVinetas() {
        return vinetas;
    }

    public void setVinetas(ArrayList<Vineta> vinetas) {
        this.vinetas = vinetas;
    }

    /**
     * Call after setVinetas or after editing the list so the view asks for its cells again.
     */
    public void notificarObservers() {
        notifyDataSetChanged();
    }


}
