/*
 * Draws a column of 27 index letters, A to Z then "#", each in an equal slice of the view's
 * height, and turns a finger's height into one of them. dispatchTouchEvent keeps the touched slice
 * in choose, tells the listener and the dialog TextView only when the slice changes, and calls
 * invalidate so that onDraw paints that letter red. Lifting or cancelling the touch clears choose
 * and hides the dialog. Both setters are optional; with neither set, the bar still highlights.
 */
package com.lorvavio.hospital.tools.chooseCity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the city list: touching a letter reports it and shows it in the given
 * TextView while the finger is down.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index into LETTERS of the letter under the finger, or -1 when none is touched; onDraw
     * compares each index with it to pick red.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = height / (float) LETTERS.length;
        // The text size is 80% of the smaller of slice height and view width, so a letter fits its
        // slice either way; a bar 540 px tall and 40 px wide gives 20 px slices and size 16.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // y is the text baseline at the bottom edge of slice i, so letter 0 sits in
            // 0..singleHeight.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps the touch height to a slice index; on a 540 px bar, y = 100 gives (int)(100 / 540 *
        // 27) = 5, which is "F". An index outside 0..26 is skipped by the range check below.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        // Lifting or cancelling ends the selection wherever the finger is, and returns before any
        // letter is reported.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Only a change of slice is reported, so moving within one letter fires the listener once.
        if (c != choose && c >= 0 && c < LETTERS.length) {
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
