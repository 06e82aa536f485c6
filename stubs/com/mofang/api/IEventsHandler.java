// Stand-in for the Mofang game host API (com.mofang.api): the handler for the host's general game
// events, with its own event type.
package com.mofang.api;

public interface IEventsHandler {

	void onEvent(EventArgs args);

	/** A named game event with its data. */
	class EventArgs extends com.mofang.api.EventArgs {
		private final String mEventName;

		public EventArgs(String eventName) {
			mEventName = eventName;
		}

		public String getEventName() {
			return mEventName;
		}

		@Override
		public String toString() {
			return mEventName + " " + super.toString();
		}
	}
}
