/*
 * A view that draws three semi-transparent green bars standing on y = 70. Each bar is 20 px wide
 * with a 5 px gap between bars, at x 0–20, 25–45 and 50–70. The bar heights come from setHeight.
 * Each starts at 10.
 */
package org.mirelio.android.ringcutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MusicView extends View { 

    private Paint paint1 = new Paint(); 
    private Paint paint2 = new Paint(); 
    private Paint paint3 = new Paint();
    private static final int BAR_HEIGHT = 70;
    private int height1 = 10, height2 = 10, height3 = 10; 

    public MusicView(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        // 設置畫筆的顏色 
        paint1.setColor(Color.GREEN); 
        // 設置畫筆的透明度(範圍從0到255)，0為完全透明，255為完全不透明。 
        paint1.setAlpha(100); 
        paint2.setColor(Color.GREEN); 
        paint2.setAlpha(100);  
        paint3.setColor(Color.GREEN); 
        paint3.setAlpha(100);         
    } 

    /** 
     * 設置繪製的高度 
     */
    public void setHeight(int h1, int h2, int h3) { 
        // Only stores the heights; the bars change only when the view is next redrawn.
        height1 = h1; 
        height2 = h2; 
        height3 = h3; 
    } 

    @Override 
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas); 
        // 繪製一個直方圖
        canvas.drawRect(0, BAR_HEIGHT, 20, BAR_HEIGHT - height1, paint1); 
        canvas.drawRect(25, BAR_HEIGHT, 45, BAR_HEIGHT - height2, paint2); 
        canvas.drawRect(50, BAR_HEIGHT, 70, BAR_HEIGHT - height3, paint3); 

    } 
}
