/*
 * Declares one no-argument hook, onComplete, for implementers to be notified through.
 */
package videomedia.totalvideoconverter.EditModel.listener;

public interface Callback {
	
	void onComplete();
}
