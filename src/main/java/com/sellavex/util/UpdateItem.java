package com.sellavex.util;

/**
 * Identity is name plus gid; count is left out of equals and hashCode so merges can add
 * counts.
 */
public final class UpdateItem {
	public String name;
	public int count;
	public int gid;

	public UpdateItem() {
	}

	public UpdateItem(final String name, int gid, int count) {
		this.name = name;
		this.gid = gid;
		this.count = count;
	}

	@Override
	public final boolean equals(final Object o) {
		if (!(o instanceof UpdateItem)) {
			return super.equals(o);
		}
		
		if (null == o) {
			return super.equals(o);
		}
		
		final UpdateItem item = (UpdateItem)o;
		// name must be non-null here and in hashCode.
		return (this.name.equals(item.name) && this.gid == item.gid);
		
	}
	
	@Override
	public final int hashCode() {
		return this.gid  + this.name.hashCode();
	}
}
