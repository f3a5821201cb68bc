/*
 * Callback for a play request: it receives the resolved URL, the available definitions with the
 * current one, or a failure.
 */
package com.milavia.xm;

import com.obrilor.video.mobile.utils.FSError;

import java.util.List;

public interface FSCallback {

	public void onReceiveUrl(String url);
	
	public void onDefinition(List<Definition> defs, Definition curDefinition);
	
	public void onFailed(FSError error);
}
