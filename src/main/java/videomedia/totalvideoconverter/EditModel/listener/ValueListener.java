/*
 * Declares one callback carrying a start volume, end volume and step.
 */
package videomedia.totalvideoconverter.EditModel.listener;

public interface ValueListener {

    void onValuesChanged(float startVol, float endVol, float step);
	
}
