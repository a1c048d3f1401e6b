/*
 * Declares four callbacks, each passing the RangeSeekBarView, an int thumb and a float value, so
 * an implementer can react separately to a range's start, move, end and reset.
 */
package videomedia.totalvideoconverter.EditModel.listener;

import videomedia.totalvideoconverter.EditModel.View.RangeSeekBarView;

public interface RangeSeekListener {

    void onRangeStart(RangeSeekBarView rangeSeekBarView,
                      int thumb, float value);

    void onRangeMove(RangeSeekBarView rangeSeekBarView,
                     int thumb, float value);

    void onRangeEnd(RangeSeekBarView rangeSeekBarView,
                    int thumb, float value);

    void onRangeReset(RangeSeekBarView rangeSeekBarView,
                      int thumb, float value);
}
