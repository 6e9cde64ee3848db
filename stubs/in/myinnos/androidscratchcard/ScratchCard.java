// Stand-in for in.myinnos.androidscratchcard.ScratchCard (the AndroidScratchCard view library, not served
// on Maven Central): a grey cover laid over the views below it. Touch strokes scratch it away and, after
// each touch event that scratched something, the listener is told the share of the cover (0..1) that is
// now scratched off. The cover is kept as a grid of cells, so the share is exact on any graphics backend.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    private static final int CELLS = 40;
    private final boolean[][] scratched = new boolean[CELLS][CELLS];
    private final Paint cover = new Paint();
    private int scratchedCount;
    private float scratchWidth;
    private OnScratchListener listener;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cover.setColor(Color.rgb(0xB0, 0xB0, 0xB0));
        scratchWidth = 30 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int before = scratchedCount;
        for (int h = 0; h < event.getHistorySize(); h++) {
            scratchAt(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        scratchAt(event.getX(), event.getY());
        if (scratchedCount != before) {
            invalidate();
            if (listener != null) {
                listener.onScratch(this, scratchedCount / (float) (CELLS * CELLS));
            }
        }
        return true;
    }

    private void scratchAt(float x, float y) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = scratchWidth / 2;
        float cw = w / (float) CELLS;
        float ch = h / (float) CELLS;
        for (int row = 0; row < CELLS; row++) {
            for (int col = 0; col < CELLS; col++) {
                float dx = (col + 0.5f) * cw - x;
                float dy = (row + 0.5f) * ch - y;
                if (!scratched[row][col] && dx * dx + dy * dy <= radius * radius) {
                    scratched[row][col] = true;
                    scratchedCount++;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / (float) CELLS;
        float ch = getHeight() / (float) CELLS;
        for (int row = 0; row < CELLS; row++) {
            for (int col = 0; col < CELLS; col++) {
                if (!scratched[row][col]) {
                    canvas.drawRect(col * cw, row * ch, (col + 1) * cw, (row + 1) * ch, cover);
                }
            }
        }
    }
}
