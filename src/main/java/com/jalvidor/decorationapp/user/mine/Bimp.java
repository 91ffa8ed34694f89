package com.jalvidor.decorationapp.user.mine;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a feedback or comment, shared between the picker screens, and how many
 * of them may still be picked.
 */
public class Bimp {
    public static int max = 0;
    public static List<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
