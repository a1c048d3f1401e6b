/*
 * Declares a single callback that hands its implementer one path string.
 */
package videomedia.totalvideoconverter.EditModel.listener;

public interface PathListener {
	
    void onPathSelected(String path);
	
}
