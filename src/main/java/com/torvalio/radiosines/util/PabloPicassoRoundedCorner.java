package com.torvalio.radiosines.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a loaded image (used for author pictures).
 */
public class PabloPicassoRoundedCorner implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // A radius of half the shorter side makes a square picture round.
        float radius = Math.min(source.getWidth(), source.getHeight()) / 2f;
        // Draws into a new bitmap of the same size; the pixels outside the rounded rectangle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso wants the source recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso puts this key in its cache key. Every instance rounds the same way, so one fixed
        // string is enough.
        return "rounded_corner";
    }
}
