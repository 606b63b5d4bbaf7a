package unnamed;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

// Define an AdjustmentListener
public class AutoScrollListener implements AdjustmentListener {

    // the last maximum range of the scrollbar
    protected int lastMaximum = -1;

    /**
     * Keeps the view at the bottom while content grows, unless the user has scrolled up.
     */
    public void adjustmentValueChanged(AdjustmentEvent aEvent) {
        Adjustable source = aEvent.getAdjustable();

        // the maximum range of the scrollbar
        int maximum = source.getMaximum();

        // locked scrolling
        if (source.getMaximum() != lastMaximum) {
            // Follows only if the view was within one unit of the old bottom. For example, value
            // 80, visible 20 and unit 1 give 101, which is at least 100. The initial -1 makes the
            // first change always follow.
            if ((source.getValue() + source.getVisibleAmount() + source.getUnitIncrement()) >= lastMaximum) {
                source.setValue(source.getMaximum());
            }

        }

        lastMaximum = maximum;
    }
}
