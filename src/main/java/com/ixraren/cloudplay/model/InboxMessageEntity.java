/*
 * Holds one inbox message as plain mutable fields, each with a getter and a setter, and can be
 * serialized as a whole. Its read and handling states are nested enums whose getIntValue gives a
 * fixed number, so code that stores or sends a state can use that number instead of the ordinal.
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;

/**
 * Inbox message entity. The TYPE_ constants are the values meant for type.
 */
public class InboxMessageEntity implements Serializable {
	/**
	 * type is a plain int, and setType accepts any value without checking it against these
	 * constants.
	 */
	public static final int TYPE_CODE = 0;
	public static final int TYPE_SHARE = 1;

	private long id;
	private int type;
	private String content;
	private String username;
	/**
	 * status and handled stay null until set, and then print as null in toString.
	 */
	private InboxMsgState status;
	private long create_Time;
	private long uid;
	private InboxMsgHandled handled;
	private long from_uid;
	private String from_Username;
	/**
	 * isNew is left out of toString.
	 */
	private boolean isNew;

	/**
	 * Leaves every field at its default: numbers 0, references null, isNew false. So type starts
	 * equal to TYPE_CODE.
	 */
	public InboxMessageEntity() {
	}

	public String getContent() {
		return this.content;
	}

	public long getCreate_Time() {
		return this.create_Time;
	}

	public String getFrom_Username() {
		return this.from_Username;
	}

	public long getFrom_uid() {
		return this.from_uid;
	}

	public InboxMsgHandled getHandled() {
		return this.handled;
	}

	public long getId() {
		return this.id;
	}

	public InboxMsgState getStatus() {
		return this.status;
	}

	public int getType() {
		return this.type;
	}

	public long getUid() {
		return this.uid;
	}

	public String getUsername() {
		return this.username;
	}

	public boolean isNew() {
		return this.isNew;
	}

	public void setContent( String param ) {
		this.content = param;
	}

	public void setCreate_Time( long param ) {
		this.create_Time = param;
	}

	public void setFrom_Username( String param ) {
		this.from_Username = param;
	}

	public void setFrom_uid( long param ) {
		this.from_uid = param;
	}

	public void setHandled( InboxMsgHandled param ) {
		this.handled = param;
	}

	public void setId( long param ) {
		this.id = param;
	}

	public void setNew( boolean param ) {
		this.isNew = param;
	}

	public void setStatus( InboxMsgState param ) {
		this.status = param;
	}

	public void setType( int param ) {
		this.type = param;
	}

	public void setUid( long param ) {
		this.uid = param;
	}

	public void setUsername( String param ) {
		this.username = param;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null content prints as 'null'. Enum
		// fields print their constant name, such as status=UNREAD, not their number.
		return "InboxMessageEntity{id=" + this.id + ", type=" + this.type
				+ ", content='" + this.content + "', username='" + this.username
				+ "', status=" + this.status + ", create_Time="
				+ this.create_Time + ", uid=" + this.uid + ", handled="
				+ this.handled + ", from_uid=" + this.from_uid
				+ ", from_Username='" + this.from_Username + "'}";
	}

	/**
	 * Each constant stores its own number (0, 1, 2) apart from its ordinal. Reordering the
	 * constants does not change getIntValue.
	 */
	public enum InboxMsgHandled {
		UNHANDLED( 0 ), HANDLED( 1 ), INVALID( 2 );

		private int intValue;

		private InboxMsgHandled( int value ) {
			this.intValue = value;
		}

		/**
		 * Returns the number given in the constructor. For example, INVALID gives 2.
		 */
		public int getIntValue() {
			return this.intValue;
		}
	}

	/**
	 * The number is stored apart from the ordinal: 0 unread, 1 read.
	 */
	public enum InboxMsgState {
		UNREAD( 0 ), READ( 1 );

		private int intValue;

		private InboxMsgState( int value ) {
			this.intValue = value;
		}

		/**
		 * READ gives 1 and UNREAD gives 0.
		 */
		public int getIntValue() {
			return this.intValue;
		}
	}
}
