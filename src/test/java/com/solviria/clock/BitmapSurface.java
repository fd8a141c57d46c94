/*
 * Lets a test see what a wallpaper engine draws. attach swaps this surface into the engine's
 * holder, and every lockCanvas hands back a canvas over the same bitmap. Each frame is therefore
 * drawn over the last on one image, which the test can read at any time.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: the surface a device gives a wallpaper engine, drawing on a bitmap. Robolectric
 * never attaches an engine, so its holder has no surface to lock until this one is put in.
 */
public class BitmapSurface extends Surface {
    public final Bitmap bitmap;
    public int frames;

    private BitmapSurface(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas(Rect inOutDirty) {
        // Counts locks, so a test can tell whether the engine kept drawing.
        frames++;
        return new Canvas(bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    /** Gives the engine a surface of the service's screen size and sizes it as the host does. */
    public static BitmapSurface attach(WallpaperService.Engine engine) {
        BitmapSurface surface = new BitmapSurface(MyWallpaperService.screenWidth, MyWallpaperService.screenHeight);
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = surface;
        holder.setSurfaceFrameSize(surface.bitmap.getWidth(), surface.bitmap.getHeight());
        // The engine's holder only gives out a canvas once drawing is allowed.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Called last, once the surface and its size are in place, as the notice a host sends.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.bitmap.getWidth(), surface.bitmap.getHeight());
        return surface;
    }
}
