/*
 * Lifecycle hooks for ad loading and display, implemented and invoked by AdsMediationBase from
 * placement status changes.
 */
package com.galbeto.core.mediation.base;

public interface AdsMediationListeners {
	void onStartLoad();

	void onClose();

	void onOpen();

	void onSuccessLoad();

	void onErrorLoad();

	void onWatched();

	void onClicked(boolean isBottomButtonClick);

	void onShown();

	void onDisplayFailed();

}
