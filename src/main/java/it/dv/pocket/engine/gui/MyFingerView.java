/*
 * Lets the user draw freehand strokes over an optional background image, and records each stroke
 * as a list of segments whose coordinates are divided by the current scale, so a sketch can be
 * replayed at another size. Touch events extend a live Path. On lift, the stroke is painted into
 * the offscreen bitmap, which onDraw layers between the background and the live path. loadSketch
 * parses a '#'-separated sketch, sets the scales and redraws every stroke. It must run after
 * onSizeChanged has created the bitmap, and before any touch, since touches call maskCallback.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

import java.util.ArrayList;
import java.util.List;

import app.actions.ViewUtils;

public class MyFingerView extends View {

	public Bitmap bitmap;
	public Bitmap backgroundBitmap = null;
	public Canvas canvas;
	public Path path, cursorPath;
	/**
	 * Recorded stroke log: 'R' separates strokes, 'M' starts one, 'Q' adds a curve and 'L' ends
	 * it, each with the pen color and coordinates divided by scaleX/scaleY.
	 */
	public List<PathSegment> commands;
	public Paint bitmapPaint;
	public Paint cursorPaint;
	public Paint penPaint;
	/**
	 * scaleX and scaleY map stored coordinates to view pixels (view = stored × scale); only
	 * loadSketch sets them.
	 */
	public float lastX, lastY, scaleX, scaleY;
	public Context context;
	public MascheraAppuntiGrafici maskCallback;

    @Override
    public boolean performClick() {
		super.performClick();
		return true;
	}

	public MyFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		cursorPaint = new Paint();
		cursorPath = new Path();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(Color.BLUE);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeJoin(Paint.Join.MITER);
		cursorPaint.setStrokeWidth(4f);

        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(12);

		commands = new ArrayList<>();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, penPaint);
		}

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, penPaint);
		canvas.drawPath(cursorPath, cursorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		this.performClick();

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// pulisco...
			path.reset();
			// Each stroke opens with an 'R' marker, so replay resets the path before its 'M'.
			commands.add(new PathSegment('R', null, 0));
			
			// salvo il colore corrente...
			final int mColor = penPaint.getColor();

			path.moveTo(x, y);
			// Coordinates are stored divided by the scale: with scaleX 2, a touch at x 200 is
			// saved as 100.
			commands.add(new PathSegment('M', new float[]{x / scaleX, y / scaleY}, mColor));
			lastX = x;
			lastY = y;

            maskCallback.setSaveEnabled(true);

			break;

		case MotionEvent.ACTION_MOVE:
			// Moves shorter than 4 px on both axes are skipped, so lastX/lastY stay at the last
			// accepted point and jitter adds no segments.
			if (((Math.abs(x - lastX)) >= 4) || ((Math.abs(y - lastY)) >= 4)) {
				// The curve uses the previous point as control and ends at the midpoint between it
				// and the current point, which smooths the joints: lastX 10 and x 20 give xx 15.
				final float xx = (x + lastX) / 2, yy = (y + lastY) / 2;
				final int colore = penPaint.getColor();
				path.quadTo(lastX, lastY, xx , yy);
				commands.add(new PathSegment('Q', new float[] {lastX / scaleX, lastY / scaleY, xx / scaleX, yy / scaleY}, colore));
				lastX = x;
				lastY = y;

				cursorPath.reset();
				cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);

                maskCallback.setSaveEnabled(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			// The stroke ends with a line to the last accepted point, not to the lift position, so
			// a final movement under 4 px is not drawn.
			final float nx = lastX, ny = lastY;
			final int mNewColor = penPaint.getColor();
			path.lineTo(nx, ny);
			commands.add(new PathSegment('L', new float[]{nx / scaleX, ny / scaleY}, mNewColor));
			cursorPath.reset();
			
			// Painting into the offscreen canvas makes the stroke permanent before the live path
			// is reset.
			canvas.drawPath(path, penPaint);
			path.reset();

            // aggiungo un separatore in tutti i casi...
            commands.add(new PathSegment('R', null, 0));

            maskCallback.setSaveEnabled(true);

            break;

		default:
			return true;
		}

		invalidate();
		return true;
	}

	public void setCurrColor(int newColor) {
	    penPaint.setColor(newColor);
	}

	public int getCurrColor() {
		return penPaint.getColor();
	}

    /**
     * Replaces the background and all strokes with those in sketch; a null or empty sketch clears
     * the strokes and sets both scales to 1. The save flag ends off, and any later touch turns it
     * on.
     */
    public void loadSketch(Bitmap bckBitmap, String sketch, MascheraAppuntiGrafici maskCallback) {
        List<PathSegment> newCmd = null;

		this.maskCallback = maskCallback;

        if (bckBitmap != null) {
            int bmpWidth = 0, bmpHeight = 0;
            // The background keeps its aspect ratio, fitted to the view width on a tablet and to
            // the view height otherwise: an 800 px wide view and a 400×300 image give 800×600 on a
            // tablet.
            if (ViewUtils.isTablet(context)) {
                bmpWidth = bitmap.getWidth();
                bmpHeight = (bmpWidth * bckBitmap.getHeight()) / bckBitmap.getWidth();
            } else {
                bmpHeight = bitmap.getHeight();
                bmpWidth = (bmpHeight * bckBitmap.getWidth()) / bckBitmap.getHeight();
            }
            backgroundBitmap = ViewUtils.scaleBitmap(bckBitmap, bmpWidth, bmpHeight);
        }
        if (sketch != null && sketch.length() > 0) {
            final List<PathSegment> crdList = new ArrayList<>();

            try {
                boolean miss = true;
                final String [] ss = sketch.split("#");
                for (String s : ss) {
                    if (miss) {
                        // The first token holds the recorded width and height in fields 1 and 2,
                        // and needs backgroundBitmap, since the scale is background size over
                        // recorded size: recorded width 500 and a 1000 px background give scaleX
                        // 2. A zero size or zero result falls back to 1.
                        final String[] scala = s.split(":");
                        scaleX = Integer.parseInt(scala[1]) == 0 ? 1 : (backgroundBitmap.getWidth()) / (float)Integer.parseInt(scala[1]);
                        if (scaleX == 0) scaleX = 1;
                        scaleY = Integer.parseInt(scala[2]) == 0 ? 1 : (backgroundBitmap.getHeight()) / (float)Integer.parseInt(scala[2]);
                        if (scaleY == 0) scaleY = 1;

                        miss = false;
                    } else {
                        // Later tokens are type:color:coords, with two coordinates for M and L and
                        // four for Q; R carries nothing and unknown types are ignored.
                        final String [] vals = s.split(":");
                        switch (vals[0].charAt(0)) {
                            case 'R':
                                crdList.add(new PathSegment('R', null, 0));
                                break;
                            case 'M':
                            case 'L':
                                crdList.add(new PathSegment(vals[0].charAt(0),
                                		new float[] {Float.parseFloat(vals[2]), Float.parseFloat(vals[3])},
                                        Integer.parseInt(vals[1])));
                                break;
                            case 'Q':
                                crdList.add(new PathSegment(vals[0].charAt(0),
                                		new float[] {Float.parseFloat(vals[2]), Float.parseFloat(vals[3]), 
                                		Float.parseFloat(vals[4]), Float.parseFloat(vals[5])},
                                        Integer.parseInt(vals[1])));
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed token stops parsing, but segments read before it stay in crdList.
                ViewUtils.logError("MyFingerView.load - Error", e);
            }

			if (!crdList.isEmpty()) {
                newCmd = crdList;
            }
        } else {
            scaleX = 1;
            scaleY = 1;
        }

        // costruisco il nuovo path in funzione del nuovo sketch
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // pulizie comandi
        commands = new ArrayList<>();
        if (newCmd != null && !newCmd.isEmpty()) {
            commands.addAll(newCmd);
        }

        path = new Path(); 		// ques'è la path su cui disegno
        // Replay mirrors the touch handler: only 'L' paints the accumulated path into the bitmap,
        // in that segment's color, and 'R' resets the path. The pen color is left at the color of
        // the last replayed segment that has one.
        for (PathSegment cmd : commands) {
            switch (cmd.type) {
                case ('M'):
                    penPaint.setColor(cmd.color);
                    path.moveTo(cmd.coords[0] * scaleX, cmd.coords[1] * scaleY);
                    break;
                case ('L'):
                    penPaint.setColor(cmd.color);
                    path.lineTo(cmd.coords[0] * scaleX, cmd.coords[1] * scaleY);
                    canvas.drawPath(path, penPaint);
                    break;
                case ('Q'):
                    penPaint.setColor(cmd.color);
                    path.quadTo(
                            cmd.coords[0] * scaleX, cmd.coords[1] * scaleY,
                            cmd.coords[2] * scaleX, cmd.coords[3] * scaleY);
                    break;
                case ('R'):
                    path.reset();
                    break;
            }
        }
        postInvalidate();

		this.maskCallback.setSaveEnabled(false);
    }
}
