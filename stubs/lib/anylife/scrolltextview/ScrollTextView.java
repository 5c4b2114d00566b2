// Stand-in for the ScrollTextView library (anylife.scrolltextview.ScrollTextView), which the
// package registry does not serve. This is a stand-in, not the library: a single-line TextView
// whose text scrolls horizontally (marquee style) while its lifecycle owner is resumed.
package anylife.scrolltextview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ScrollTextView extends TextView implements LifecycleObserver {

    private int speed = 2;          // pixels per frame
    private int times = Integer.MAX_VALUE; // number of passes of the text across the view
    private int passesDone;
    private float offset;           // current horizontal scroll position
    private boolean offsetStarted;
    private boolean resumed;
    private boolean frameScheduled;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            frameScheduled = false;
            step();
            schedule();
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
        setEllipsize(null);
    }

    /** @param speed pixels the text moves per frame (values below 1 are treated as 1). */
    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    /** @param times how many passes across the view to make before stopping. */
    public void setTimes(int times) {
        this.times = Math.max(0, times);
        passesDone = 0;
        schedule();
    }

    /** Starts (or resumes) the scrolling; called when the lifecycle owner resumes. */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void startScroll() {
        resumed = true;
        schedule();
    }

    /** Stops the scrolling; called when the lifecycle owner pauses. */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopScroll() {
        resumed = false;
        unschedule();
    }

    private void step() {
        CharSequence text = getText();
        float textWidth = text == null ? 0f : getPaint().measureText(text, 0, text.length());
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (viewWidth <= 0 || textWidth <= 0f) {
            return;
        }
        if (!offsetStarted) {
            offset = -viewWidth; // text enters from the right edge
            offsetStarted = true;
        }
        offset += speed;
        if (offset > textWidth) { // text has left on the left: one pass done, wrap round
            passesDone++;
            offset = -viewWidth;
            if (passesDone >= times) { // all passes made: leave the text at rest
                offsetStarted = false;
                scrollTo(0, 0);
                return;
            }
        }
        scrollTo(Math.round(offset), 0);
    }

    private boolean shouldRun() {
        return resumed && passesDone < times && isAttachedToWindow() && isShown();
    }

    private void schedule() {
        if (frame == null) { // called from the super constructor, before fields are set
            return;
        }
        if (!shouldRun()) {
            unschedule();
            return;
        }
        if (!frameScheduled) {
            frameScheduled = true;
            postOnAnimation(frame);
        }
    }

    private void unschedule() {
        if (frame == null) {
            return;
        }
        removeCallbacks(frame);
        frameScheduled = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        unschedule();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        schedule();
    }
}
