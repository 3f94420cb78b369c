package com.pelvelio.bangmang.model;

/**
 * Chat message enums: a message's delivery state, stored in t_messages by its index, and whether
 * a message was sent or received.
 */
public class MsgEnum {

	public enum MSG_STATE {
		SENDDING_MESSAGE(0), SENDDING_RESOURCE(1), ARRIVED(2), MESSAGE_FAILED(3), SOUCRCE_FAILED(4);

		private final int index;

		MSG_STATE(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/** The state stored under this index; an unknown index counts as arrived. */
		public static MSG_STATE valueOf(int index) {
			for (MSG_STATE state : values()) {
				if (state.index == index) {
					return state;
				}
			}
			return ARRIVED;
		}
	}

	public enum MSG_DERATION {
		SEND, RECEIVE
	}
}
