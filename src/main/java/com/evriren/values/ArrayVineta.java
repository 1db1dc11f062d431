package com.evriren.values;

import com.evriren.parser.Vineta;

import java.util.ArrayList;

// La lista única de las viñetas actuales de la aplicación
public class ArrayVineta extends ArrayList<Vineta> {
    private static final ArrayVineta instance = new ArrayVineta();

    public static ArrayVineta getInstance() {
        return instance;
    }
}
