/*
 * Draws the ImageView's bitmap drawable clipped to an oval and strokes a ring over it. Because
 * onDraw never calls super, ImageView's own drawing is replaced. Constructors given an
 * AttributeSet call init to read the border colour and width. onDraw then runs drawRoundImage and
 * drawStroke, in that order, on every draw.
 */
package com.mivarex.circleimagelibrary

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

class CircleImageView : ImageView {

    /**
     * -1 is the same int as Color.WHITE, and the field keeps that value when the one-argument
     * constructor skips init.
     */
    private var borderColor: Int = -1
    private var borderWidth: Float = 0.toFloat()

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Missing attributes fall back to white and a zero-width border.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CircleImageView)
        borderColor = typedArray.getColor(R.styleable.CircleImageView_border_color, Color.WHITE)
        borderWidth = typedArray.getDimension(R.styleable.CircleImageView_border_width, 0f)
    }

    /**
     * The ring is drawn second so it sits on top of the image's edge.
     */
    override fun onDraw(canvas: Canvas) {
        drawRoundImage(canvas);
        drawStroke(canvas);
    }

    fun drawStroke(canvas:Canvas){
        var myPaint : Paint= Paint(Paint.ANTI_ALIAS_FLAG);
        var radius = width/2.0f;
        myPaint.setColor(borderColor);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeWidth(borderWidth);

        // The ring is centred in the view, and the radius is inset by half the stroke so the whole
        // ring stays inside it; a 100 px view with a 10 px border draws radius 45.
        canvas.drawCircle(width/2.0f, height/2.0f, radius - borderWidth/2.0f, myPaint);
    }

    fun drawRoundImage(canvas: Canvas) {
        // This throws if the drawable is not a BitmapDrawable, so only bitmap sources can be
        // shown.
        var bitmap: Bitmap = (drawable as BitmapDrawable).getBitmap()
        bitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)

        // The bitmap is scaled to the view's width while keeping its aspect ratio: a 200x100
        // bitmap in a 100 px wide view gets ratio 2 and newHeight 50.
        val ratio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val newHeight = Math.round(width / ratio)
        bitmap = Bitmap.createScaledBitmap(bitmap, width, newHeight, false)

        val bitmapShader =
            BitmapShader(bitmap as Bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF()
        rect.set(0f, 0f, width.toFloat(), newHeight.toFloat())
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = bitmapShader

        // Corner radii as large as the rect itself make the corners meet, so the image is cut to
        // an oval inscribed in rect, or a circle when rect is square.
        canvas.drawRoundRect(rect, width.toFloat(), newHeight.toFloat(), paint)
    }

}
