/*
 * Stand-in for the ad SDK's banner view (an ad service that cannot be had here). It fetches no
 * ads: it shows a solid placeholder with the word AD, and calls adViewGeneric() on its interface
 * once it is shown.
 */
package com.selrorio;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdViewLayout extends View {
    public interface AdViewInterface {
        void adViewGeneric();
    }

    private static final int HEIGHT_DP = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdViewInterface adViewInterface;
    public final String key;

    public AdViewLayout(Activity activity, String key) {
        super(activity);
        this.key = key;
    }

    public void setAdViewInterface(AdViewInterface adViewInterface) {
        this.adViewInterface = adViewInterface;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adViewInterface != null)
            adViewInterface.adViewGeneric();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0x20, 0x40, 0x90));
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("AD", getWidth() / 2f, getHeight() * 0.75f, paint);
    }
}
